/*
 * Holds four fixed integer resource ids as constants, to be referenced by name.
 */
package com.talnevex.android.scout.scoutlib;

public final class ResourceIds3 {

	public static final int offtrack = 2131165184;
	public static final int ontrack = 2131165185;
	public static final int treasure_found = 2131165187;
	public static final int ormlite_config = 2131165186;
	
	
}
