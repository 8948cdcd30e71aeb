package com.obneza.pro.model.misc;

/**
 * NOT BACKED BY DB TABLE.
 * Holds keywords and category ids.
 * */
public class SearchFilter {

	/**
	 * Arrays start null, unlike the array fields in the JSON models.
	 */
	public boolean isEnabled;
	public boolean isSaved;
	public String[] keywords;
	public int[] categoryIds;

}
