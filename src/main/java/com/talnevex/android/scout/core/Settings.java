package com.talnevex.android.scout.core;

/**
 * Unit conversion settings and access to parameters held by the native code.
 */
public abstract class Settings {
	
	public static native void setParameterInt(String key, int value);
	public static native void setParameterString(String key, String value);
	public static native String getParameterString(String key);
	
	/**
	 * Shared by all conversions; only the value 2 selects yards and miles, and every other value
	 * is treated as metric.
	 */
	private static int unit = 0;
	
	/**
	 * Sets the unit in which to express lengths
	 * @param value 2=yd/mi, any other value=m/km
	 */
	public static void setUnit(int value) {
		unit=value;
	}
	
	
	/**
	 * Returns the abbreviations for the unit
	 * @param unitType 0 for the small unit, 1 for the large unit
	 * @return short label, empty for other unit types
	 * 
	 */
	public static String getUnitLabel(int unitType) {
		switch (unit) {
			case 2:
			// An unitType other than 0 or 1 falls through into the metric switch, which also
			// misses, so "" is returned.
			switch (unitType) {
			case 0:
				return "yd";
			case 1:
				return "mi";
			}
		default: // Metric
			switch (unitType) {
			case 0:
				return "m";
			case 1:
				return "km";
			}			
		}
		return "";
	}
	

	/**
	 * Converts a value given in metric units to the selected units, then returns it
	 * @param value Value in meters
	 * @param unitType 0 for the small unit, 1 for the large unit
	 * @return Value in the configured units
	 */
	public static double convertToUnit(double value, int unitType) {
		
		switch (unit) {
			case 2: // Imperial
				// Worked example: 1000 m gives 1093.6 yd for unitType 0 and 0.621 mi for unitType
				// 1.
				switch (unitType) {
				case 0:
					return 1.0936133*value;
				case 1:
					return 0.000621371192*value;
				}

			default: // Metric
				switch (unitType) {
				case 0:
					return value;
				case 1:
					return value/1000.0;
				}
		}
		// Reached only for an unitType other than 0 or 1, after falling through the metric switch;
		// the value is returned unchanged.
		return value;
	}

	
	/**
	 * Converts a value represented in the configured unit to metric units (reverse of convertToUnit)
	 * @param value Value in the configured units
	 * @param unitType 0 for the small unit, 1 for the large unit
	 * @return Value in meters
	 */
	public static double convertFromUnit(double value, int unitType) {
		
		switch (unit) {
			case 2: // Imperial
				// Divides by the same factors convertToUnit multiplies by, so converting there and
				// back returns the input.
				switch (unitType) {
				case 0:
					return value/1.0936133;
				case 1:
					return value/0.000621371192;
				}

			default: // Metric
				switch (unitType) {
				case 0:
					return value;
				case 1:
					return 1000*value;
				}
		}
		return value;
	}

}
