/*
 * Country codes with display labels; NONE, labelled "-", stands for no country.
 */
package com.peltevio.android.woodpecker.enums;

public enum CommonCountry {

	NONE("-"),
	A("Österreich"), D("Deutschland"), CH("Schweiz"), CZ("Tschechei");
		
	private final String _value;

	CommonCountry() {
		this._value = this.name();
	}
	
	CommonCountry(final String value) {
		this._value = value;
	}

	/**
	 * Tries the codes D, A, CH and CZ first, then the labels, so both "CH" and "Schweiz" give CH.
	 * Anything else gives NONE, and null throws at the switch.
	 */
	public static CommonCountry fromValue(final String v) {
		switch(v){
			case "D": 	return CommonCountry.D;
			case "A": 	return CommonCountry.A;
			case "CH":  return CommonCountry.CH;
			case "CZ":	return CommonCountry.CZ;
		}
			
		for (final CommonCountry c : CommonCountry.values()) {
			if (c._value.equals(v)) {
				return c;
			}
		}
		return CommonCountry.NONE;
	}

	public String getDisplayName() {
		return this._value;
	}

	public String value() {
		return this._value;
	}
}
