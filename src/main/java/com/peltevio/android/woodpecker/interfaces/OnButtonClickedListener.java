/*
 * Callback that reports a button click, identified by an integer id.
 */
package com.peltevio.android.woodpecker.interfaces;

public interface OnButtonClickedListener {

	public void onButtonClicked(int id);
}
