/*
 * Forwards web page load progress to the activity's progress and status text, clearing the status
 * once loading reaches 100.
 */
package com.lorvilix.coverscreen;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 跟踪页面加载进度的 WebChromeClient
 *
 */
final class ProgressChromeClient extends WebChromeClient
{
	private WA activity;

	ProgressChromeClient(WA activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		// Scaled by 100, so 50 percent is passed as 5000.
		activity.setProgress(progress * 100);
		WA.showStatus(this.activity, "已加载 >> " + progress + "%");

		if(progress >= 100)
			WA.showStatus(this.activity, null);
	}
}
