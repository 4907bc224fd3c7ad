/*
 * Fragment that shows the online help page in a WebView, with a progress bar that is handed to the
 * page's WebProgressClient through this fragment.
 */
package com.talnevex.android.scout.scoutlib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class HelpFragment extends Fragment {
    /**
     * Assigned in onCreateView before the progress client is attached and the page starts loading.
     */
    SmoothProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.help_layout, container, false);
        WebView myWebView = (WebView) view.findViewById(R.id.webPage);
        progressBar = (SmoothProgressBar) view.findViewById(R.id.progressbar);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The help page is always fetched from the network rather than the cache, so it reflects
        // the current online content.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setBuiltInZoomControls(true);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.setWebChromeClient(new WebProgressClient(this));
        // The URL comes from a string resource, so it can differ per locale.
        myWebView.loadUrl(getString(R.string.online_help));
        return view;
    }
}
