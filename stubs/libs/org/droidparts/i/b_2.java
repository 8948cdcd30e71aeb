// Stand-in for DroidParts' array helpers (not served by any registry): int[] <-> Integer[].
package org.droidparts.i;

public class b_2 {

	public static int[] a(Integer[] arr) {
		int[] res = new int[arr.length];
		for (int i = 0; i < arr.length; i++) {
			res[i] = arr[i];
		}
		return res;
	}

	public static Integer[] a(int[] arr) {
		Integer[] res = new Integer[arr.length];
		for (int i = 0; i < arr.length; i++) {
			res[i] = arr[i];
		}
		return res;
	}

}
