/*
 * Lists measurement units, each with a German display label. toString returns that label instead
 * of the constant name, so a unit can be shown directly in text or list adapters without calling
 * getDisplayName.
 */
package com.peltevio.android.woodpecker.enums;

public enum VolumeUnit {
	/** Festmeter. */
	FM("Festmeter"),
	/** Raummeter. */
	RM("Raummeter"),
	/** Tonne atro. */
	TOATRO("Tonne atro"),
	/** Tonne lutro. */
	TOLUTRO("Tonne lutro"),
	/** Kubikfuß. */
	FT3("Kubikfuß"),
	/** Schüttraummeter. */
	SRM("Schüttraummeter"),
	/** Stück. */
	STK("Stück"),
	/** Laufmeter. */
	LFM("Laufmeter"),
	/** Kubikmeter. */
	M3("Kubikmeter");

	private String displayName;

	private VolumeUnit(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
