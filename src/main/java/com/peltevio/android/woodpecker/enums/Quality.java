package com.peltevio.android.woodpecker.enums;

/**
 * Timber quality grades. Each constant carries the German label shown to users, and toString
 * returns that label, so valueOf needs name() rather than toString() to turn a value back into a
 * constant. Labels of CH_ grades keep the prefix, e.g. CH_AB shows "CH_AB - AB".
 */
public enum Quality {
	/** Ohne Güte. */
	O("Ohne Güte"),
	/** Normal. */
	IN("Normal"),
	/** Fehlerhaft. */
	IF("Fehlerhaft"),
	/** Krank. */
	IK("Krank"),
	/** Normal und Fehlerhaft. */
	NF("Normal/Fehlerhaft"),
	/** Fehlerhaft und krank. */
	FK("Fehlerhaft/Krank"),
	/** Normal, fehlerhaft und krank. */
	NFK("Normal/Fehlerhaft/Krank"),

	/** A/EWG. */
	A("A/EWG"),
	/** B. */
	B("B"),
	/** B-. */
	B_MINUS("B-"),
	/** B Rotkern. */
	BK("B Rotkern"),
	/** C/EWG. */
	C("C/EWG"),
	/** D/EWG. */
	D("D/EWG"),
	/** B/C Mischgüte. */
	B_C("B/C Mischgüte"),
	/** C/D Mischgüte. */
	C_D("C/D Mischgüte"),
	/** B/C/D Mischgüte. */
	B_C_D("B/C/D Mischgüte"),
	/** B/C/CGW Mischgüte. */
	B_C_CGW("B/C/CGW Mischgüte"),
	/** C geringwertig. */
	CGW("C geringwertig"),

	/** Güte F. */
	F("Güte F"),
	/** Güte TF. */
	TF("Güte TF"),
	/** A mit TF index. */
	ATF("A mit TF Index"),
	/** B mit TF Index. */
	BTF("B mit TF Index"),
	/** C mit TF Index. */
	CTF("C mit TF Index"),
	/** Schälfurnier. */
	SS("Schälfurnier"),
	/** Schälteilfurnier. */
	TS("Schälteilfurnier"),

	/** Stangen. */
	P("Stangen"),
	/** Masten. */
	M("Masten"),
	/** Rammpfähle. */
	R("Rammpfähle"),
	/** Schwellenholz. */
	SW("Schwellenholz"),

	/** Furnierholz. */
	A_FU("Furnierholz"),
	/** Schleifholz. */
	A_IS("Schleifholz"),
	/** Faserholz. */
	A_IF("Faserholz"),
	/** Sekunda. */
	A_I_2("Sekunda"),
	/** Industriedünnholz. */
	A_ID("Industriedünnholz"),
	/** Manipulationsholz. */
	A_IM("Manipulationsholz"),
	/** Splitterholz. */
	A_SP("Splitterholz"),
	/** Braunbloche. */
	A_Y("Braunbloche"),
	/** C-Kreuz. */
	A_X("C-Kreuz"),
	/** Ausschuss. */
	A_Z("Ausschuss"),
	/** Brennholz. */
	A_BH("Brennholz"),

	/** Käferholz. */
	CH_K("Käferholz"),

	/** AB - AB. */
	CH_AB("CH_AB - AB"),
	/** BC - BC. */
	CH_BC("CH_BC - BC"),
	/** CD - CD. */
	CH_CD("CH_CD - CD"),
	/** ABC - ABC. */
	CH_ABC("CH_ABC - ABC"),

	/** R - Rotholz. */
	CH_R("CH_R - Rotholz"),
	/** 1 - 1. Klasse. */
	CH_1("CH_1 - 1. Klasse"),
	/** 2 - 2. Klasse. */
	CH_2("CH_2 - 2. Klasse"),
	/** BK - Braunkern. */
	CH_BK("CH_BK - Braunkern"),
	/** SK - Spritzkern. */
	CH_SK("CH_SK - Spritzkern");

    private String displayName;

	private Quality() {
        displayName = name();
    }

    private Quality(String displayName) {
        this.displayName = displayName;
    }

	/**
	 * Same text as toString; either can be used for display.
	 */
	public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
