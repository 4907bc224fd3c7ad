/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.talnevex.android.scout.core;

class Placeholder {
	
}
