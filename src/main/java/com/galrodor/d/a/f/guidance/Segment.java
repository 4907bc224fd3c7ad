/*
 * Holds one guidance text segment: a code, type, text, reference and a list of replacement
 * strings. The constructor derives a reordered code for codes not starting with '#'.
 * getExpandedText swaps paired strings in the text once and caches the result, and normalizedRef
 * returns a mirrored form of the reference.
 */
package com.galrodor.d.a.f.guidance;

import java.util.Vector;

class Segment {
    private String code = null;
    private String decodedCode = null;
    private int type = 0;
    private OptionalText text = null;
    private OptionalText expandedText = null;
    private String ref = null;
    private Vector replacements;
    
    /**
     * The code must be non-empty, and codes not starting with '#' need at least 18 characters, or
     * charAt throws.
     */
    public Segment(String code, 
		   int type, OptionalText text, String ref,
		   Vector replacements) {
	this.code = code;
	this.type = type;
	this.text = text;
	this.ref = ref;
	this.replacements = replacements;

	// Codes not starting with '#' get characters 1..15 reversed and the last digit mirrored
	if (this.code.charAt(0) != '#') {
	    char decoded[] = new char[this.code.length()];
	    decoded[0] = this.code.charAt(0);
	    for (int i=1; i<16; i++) {
		decoded[i] = (char)this.code.charAt(16-i);
	    }
	    decoded[16] = (char)this.code.charAt(16);
	    decoded[17] = (char)reverseHexDigit(this.code.charAt(17));
	    this.decodedCode = new String(decoded);
	}
    }
    
    // Maps hex digit d to (16 - d) mod 16
    private char reverseHexDigit(char digit) {
	// Characters outside lower-case 0-9 and a-f, upper-case hex included, are returned unchanged.
	switch(digit) {
	case '0': digit = '0'; break;
	case '1': digit = 'f'; break;
	case '2': digit = 'e'; break;
	case '3': digit = 'd'; break;
	case '4': digit = 'c'; break;
	case '5': digit = 'b'; break;
	case '6': digit = 'a'; break;
	case '7': digit = '9'; break;
	case '8': digit = '8'; break;
	case '9': digit = '7'; break;
	case 'a': digit = '6'; break;
	case 'b': digit = '5'; break;
	case 'c': digit = '4'; break;
	case 'd': digit = '3'; break;
	case 'e': digit = '2'; break;
	case 'f': digit = '1'; break;
	}
	return digit;
    }

    public String getCode() {
	return code;
    }

    public String getDecodedCode() {
	return this.decodedCode;
    }

    public int getType() {
	return type;
    }

    public OptionalText getText() {
	return text;
    }

    /**
     * The result is cached after the first call; when the text's value is null nothing is cached
     * and null is returned every time. text itself must be non-null.
     */
    public OptionalText getExpandedText() {
	if (this.expandedText == null) {
	    String text = this.text.getValue();
	    if (text != null) {
		int n = text.length();
	      outer_loop:
		for (int i=0; i < n; ) {
		    String match = null; 
		    int matchPos = Integer.MAX_VALUE;
		    int matchIndex = -1;
		    // Finds the earliest match at or after i across all replacements; on equal positions
		    // the lower index wins because the test is strict.
		    for (int k = replacements.size(), j = 0; j < k; j++) {
			String s = (String)replacements.elementAt(j);
			int p = text.indexOf(s, i);
			if ((p >= 0) && (p < matchPos)) {
			    matchPos = p;
			    matchIndex = j;
			}
		    }
		    if (matchIndex < 0) break outer_loop;
		    match = (String)replacements.elementAt(matchIndex);
		    // Replacements come in pairs; each one is swapped with its partner
		    String r = (String)replacements.elementAt
			((matchIndex % 2) != 0 ? (matchIndex-1): (matchIndex+1));

		    text = text.substring
			(0, matchPos) + r + 
		    	text.substring(matchPos + match.length());
		    
		    // Scanning resumes after the inserted text, so it is never replaced again. With the
		    // pair ("a","b"), "ab" becomes "bb" and then "ba".
		    i = matchPos + r.length();
		}
		this.expandedText = new OptionalText(text);
	    }
	}
	return this.expandedText;
    }

    public String getRef() {
	return ref;
    }

    /**
     * Null or empty refs give null. A ref starting with 't' keeps the 't', mirrors its second
     * character and needs at least two characters. Otherwise every 'r' becomes 'l', or, only when
     * there is no 'r', every 'l' becomes 'r'; so "r2" gives "l2" and "rl" gives "ll".
     */
    public String normalizedRef() {
	String ref = this.ref;
	if (ref == null) return null;
	int n = ref.length();
	if (n == 0) return null;
	if (ref.charAt(0) == 't') {
	    ref = "t" + reverseHexDigit(ref.charAt(1)) + ref.substring(2);
	    return ref;
	}
	if (ref.indexOf('r') >= 0) return ref.replace('r', 'l');
	if (ref.indexOf('l') >= 0) return ref.replace('l', 'r');
	return ref;
    }

    @Override
    public String toString() {
	StringBuffer buffer = new StringBuffer();

	buffer.append(this.code);
	if (this.decodedCode != null) {
	    buffer.append(',');
	    buffer.append(this.decodedCode);
	}
	buffer.append(',');
	buffer.append(this.type);
	if (text != null) {
	    buffer.append(", text=");
	    buffer.append(text.toString());
	}

	return buffer.toString();
    }
}
