// Stand-in for DroidParts' DB entity base (not served by any registry): the row id.
package org.droidparts.f;

import org.droidparts.annotation.sql.Column;

public class a extends b {

	private static final long serialVersionUID = 1L;

	@Column(name = "_id")
	public long id;
}
