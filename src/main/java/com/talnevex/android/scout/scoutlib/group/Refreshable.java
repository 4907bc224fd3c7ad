/*
 * Contract for views that can redraw their content or clear it.
 */
package com.talnevex.android.scout.scoutlib.group;

public interface Refreshable
{
	// ---------------------------------------------------------
	// METHODS
	public void refreshView();

	public void clearView();
}
