package com.talnevex.android.scout.core;

/**
 * Checks a password typed in against the stored one.
 */
public class PasswordUtils {
	
	public static boolean matches(String password, String stored) {
		return password != null && stored != null && stored.equals(password);
	}
}
