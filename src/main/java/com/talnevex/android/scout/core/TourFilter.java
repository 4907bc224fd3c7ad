package com.talnevex.android.scout.core;

/**
 * Decides whether a tour passes a filter.
 */
public interface TourFilter {
	/**
	 * Single abstract method, so a lambda can implement it.
	 */
	boolean matches(Tour tour);
}
