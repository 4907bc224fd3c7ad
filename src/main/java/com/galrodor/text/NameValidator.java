/*
 * Checks names against ASCII lookup tables: the first character may be a letter, a digit, an
 * underscore or one of * ? | !, later characters may also be a dot, and an empty string passes.
 */
package com.galrodor.text;

public class NameValidator {
	private static boolean[] whitespaceFlags = null;
	private static boolean[] nameStartFlags = null;
	private static boolean[] namePartFlags = null;

	static {
		whitespaceFlags = new boolean[255];
		nameStartFlags = new boolean[255];
		namePartFlags = new boolean[255];
		for (int i = 0; i < whitespaceFlags.length; i++)
			whitespaceFlags[i] = " \t\n\r".indexOf(i) >= 0;
		for (int i = 0; i < nameStartFlags.length; i++)
			nameStartFlags[i] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqurstuvwxyz_0123456789*?|!".indexOf(i) >= 0;
		for (int i = 0; i < namePartFlags.length; i++)
			namePartFlags[i] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqurstuvwxyz_0123456789*?|!.".indexOf(i) >= 0;
	}

	public static final boolean isValidName(String s) {
		int len = s.length();
		for (int i = 0; i < len; i++) {
			// For example, a.b passes while .a fails at its first character.
			char ch = s.charAt(i);
			// characters outside the lookup tables are never valid
			if (ch >= namePartFlags.length || (i != 0 ? !(namePartFlags[ch]) : !(nameStartFlags[ch])))
				return false;
		}
		return true;
	}
}
