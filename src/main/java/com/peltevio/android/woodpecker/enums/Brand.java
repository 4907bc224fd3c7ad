/*
 * Timber assortment codes, each constant paired with a German label. getDisplayName and toString
 * both return that label, so anything that prints a Brand shows the label, while valueOf still
 * expects the constant name.
 */
package com.peltevio.android.woodpecker.enums;

public enum Brand {
	ST("Stammholz normal"), FL("Standardlängen"), SL("Schwachholz lang"), PA(
			"Palettenholz"), PK("Parkett"), IL("Industrieholz lang"), GL(
			"Grubenholz lang"), GS("Grubenholz kurz"), BL("Brennholz lang"), DS(
			"Derbholz im Reisig"), BS("Brennschichtholz"), IS(
			"Industrieschicht-/-kurzholz"), S("Schichtholz"), P("Stangen"), M(
			"Masten"), R("Rammpfähle"), SW("Schwellen"), SO("Sonstiges Holz"), NH(
			"Nicht z. Verkauf, Derbholz"), SS("Sägespäne"), FS("Frässpäne"), SM(
			"Sägemehl"), HS("Hackschnitzel"),

	A_WH("Wertholz"),
	A_BL("Blochholz"),
	A_DB("Doppelbloch"),
	A_LH("Langholz"),
	A_SB("Schwachbloch"),
	A_HB("Hoblerbloch"),
	A_KB("Kurzbloch"),
	A_ZB("Zerspanerbloch"),

	CH_R("Rundholz"), CH_E("Energieholz"), CH_I("Industrieholz");

	private String displayName;

	/**
	 * No constant uses this constructor; it would make the label equal to the constant name.
	 */
	Brand() {
		this.displayName = this.name();
	}

	Brand(String displayName) {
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
