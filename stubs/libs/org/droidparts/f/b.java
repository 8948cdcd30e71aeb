// Stand-in for DroidParts' JSON model base (not served by any registry).
package org.droidparts.f;

import java.io.Serializable;

public class b implements Serializable {

	private static final long serialVersionUID = 1L;
}
