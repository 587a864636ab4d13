/*
 * Web view callbacks that unblock network images once a page finishes, and on a load error always
 * update the status text, replacing the page with an error message only for the main URL.
 */
package com.lorvilix.coverscreen;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ErrorWebViewClient extends WebViewClient
{
	private WA activity;

	ErrorWebViewClient(WA activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		this.activity.webView.getSettings().setBlockNetworkImage(false);
		super.onPageFinished(view, url);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Comparing with and without a trailing slash matches the main URL either way; errors for
		// other URLs only change the status.
		if (activity.url.equalsIgnoreCase(failingUrl) || (activity.url + "/").equalsIgnoreCase(failingUrl)) {
			this.activity.webView.loadData("<h1>Page load Error !</h1>", "text/html", "UTF-8");
			activity.loadFailed = true;
		}
		WA.showStatus(activity, "加载失败");
	}
}
