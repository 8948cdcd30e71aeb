/*
 * Immutable id and name pair whose equality and hash depend on id alone, so two items with the
 * same id but different names count as equal.
 */
package com.obneza.pro.model;

public class NamedItem extends org.droidparts.model.Model {

	public final int id;
	public final String name;

	public NamedItem(int id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public boolean equals(Object object) {
		boolean sameId = false;
		if (this == object) {
			sameId = true;
		} else if (object instanceof NamedItem) {
			NamedItem that = (NamedItem) object;
			sameId = (this.id == that.id);
		}
		return sameId;
	}

	@Override
	public int hashCode() {
		return id;
	}

	/**
	 * Returns the bare name, which may be null.
	 */
	@Override
	public String toString() {
		return name;
	}

}
