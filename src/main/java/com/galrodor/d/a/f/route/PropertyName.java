/*
 * Header property name with its index and per-query selection mark.
 */
package com.galrodor.d.a.f.route;

class PropertyName {
	int index = -1;
	String name = null;
	boolean marked = false;
}
