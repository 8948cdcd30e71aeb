// Stand-in for DroidParts' async result listener (not served by any registry).
package org.droidparts.concurrent.a;

public interface b<R> {

	void b(R result);

	void b(Exception e);

}
