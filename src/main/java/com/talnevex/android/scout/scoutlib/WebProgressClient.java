/*
 * Drives the help fragment's progress bar from the WebView's load progress. The bar is shown while
 * progress is below 100, and stopped and hidden at 100. Nothing happens while the fragment's bar
 * is null.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the progress bar of the help page while it loads.
 */
class WebProgressClient extends WebChromeClient {
	final HelpFragment owner;

	WebProgressClient(HelpFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (owner.progressBar == null) {
			return;
		}
		if (newProgress < 100) {
			owner.progressBar.setVisibility(View.VISIBLE);
		} else {
			owner.progressBar.progressiveStop();
			owner.progressBar.setVisibility(View.GONE);
		}
	}
}
