/*
 * The eight compass directions, each with a German display name that toString returns, so lists
 * and adapters show that name.
 */
package com.peltevio.android.woodpecker.enums;

public enum Orientation {
	N("Nord"), NO("Nordost"), O("Ost"), SO("Südost"), S("Süd"), SW("Südwest"), W("West"), NW("Nordwest");

	private String displayName;

	Orientation(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	@Override
	public String toString() {
		return this.displayName;
	}

}
