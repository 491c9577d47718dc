/*
 * Applies one fixed set of WebSettings to a WebView and passes URLs to it. setBrower is meant to
 * run before the first loadUrl, so that the first page already uses these settings.
 */
package dordario.tools.basicphone;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up a WebView as an in-app browser and loads pages into it. The screens set their own
 * WebViewClient / WebChromeClient afterwards to show and end their loading state.
 */
public class KWebViewState {

	/**
	 * Browser settings: JavaScript and DOM storage on, pages fitted to the width, zoom
	 * controls without the on-screen buttons, links opened inside the view.
	 */
	public void setBrower(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		// LOAD_DEFAULT lets the normal HTTP cache rules decide between cache and network.
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Used only for pages that declare no charset.
		settings.setDefaultTextEncodingName("UTF-8");
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient());
	}

	public void loadUrl(String url, WebView webView) {
		webView.loadUrl(url);
	}
}
