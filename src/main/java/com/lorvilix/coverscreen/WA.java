package com.lorvilix.coverscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 广告网页：上方一行显示加载状态，下面是网页
 */
public class WA extends Activity
{
	WebView webView;
	String url;
	boolean loadFailed;

	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		status = new TextView(this);
		layout.addView(status);
		webView = new WebView(this);
		// Height 0 with weight 1 gives the page all the height below the status line.
		layout.addView(webView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);

		// Images are not fetched from the network, so the page loads without them.
		webView.getSettings().setBlockNetworkImage(true);
		webView.setWebViewClient(new ErrorWebViewClient(this));
		webView.setWebChromeClient(new ProgressChromeClient(this));
		webView.loadUrl(url);
	}

	/**
	 * Shows text in the status line; null hides it.
	 */
	static void showStatus(WA activity, String text)
	{
		activity.status.setText(text);
		// GONE, unlike INVISIBLE, gives the line's height back to the page.
		activity.status.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}
}
