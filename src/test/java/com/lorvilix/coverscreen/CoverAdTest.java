package com.lorvilix.coverscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvilix.coverscreen.server.CoverAdServer;
import com.lorvilix.coverscreen.support.AppInfo;
import com.quavalix.jigsawpuzzle.IndexActivity;
import com.quavalix.jigsawpuzzle.R;
import com.quavalix.jigsawpuzzle.RankedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/**
 * Native graphics give decoded bitmaps their real sizes, which the 240-pixel width check relies
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoverAdTest {

	private static int downloads() {
		DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.DOWNLOAD_SERVICE);
		// Counts the requests enqueued so far in the shadowed DownloadManager.
		return shadowOf(manager).getRequestCount();
	}

	/** Waits up to 5 s for the ad image loaded off the main thread. */
	private static ImageView loadedImage(SA sa) throws Exception {
		// Child 1 of the banner is the image. Child 0 is the close button and child 2 the dots.
		ImageView image = (ImageView) banner(sa).getChildAt(1);
		// 250 tries of 20 ms make the 5 s. Idling the main looper runs the posted callback.
		for (int k = 0; k < 250 && image.getDrawable() == null; k++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return image;
	}

	private static BannerLayout banner(SA sa) {
		return (BannerLayout) ((ViewGroup) sa.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void theRankingScreenShowsTheCoverAdWhoseAdsDownloadOrOpenAPage() throws Exception {
		// The cover ad is reached the way a user reaches it: menu, ranking screen, then the ad it
		// starts.
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.ranked).performClick();
		ActivityController<RankedActivity> ranked = Robolectric.buildActivity(
				RankedActivity.class, shadowOf(index).getNextStartedActivity()).setup();
		Intent cover = shadowOf(ranked.get()).getNextStartedActivity();
		assertEquals(SA.class.getName(), cover.getComponent().getClassName());

		SA sa = Robolectric.buildActivity(SA.class, cover).setup().get();
		BannerLayout banner = banner(sa);
		// Three dots, so this key has three ads.
		assertEquals(3, banner.getContainer().getChildCount());
		ImageView image = loadedImage(sa);
		assertEquals(240, image.getDrawable().getIntrinsicWidth());

		// The first ad asks first on a mobile network; confirming removes it and downloads it.
		image.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(0, downloads());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the confirm button before the downloads are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, downloads());
		assertEquals(2, banner.getContainer().getChildCount());

		// Now the page ad shows: it opens WA.
		image.performClick();
		Intent page = shadowOf(sa).getNextStartedActivity();
		assertEquals(WA.class.getName(), page.getComponent().getClassName());
		WA wa = Robolectric.buildActivity(WA.class, page).setup().get();
		// The page loads exactly the url that SA passed in.
		assertEquals(page.getStringExtra("url"), shadowOf(wa.webView).getLastLoadedUrl());

		((ViewGroup) banner).getChildAt(0).performClick();
		assertTrue(sa.isFinishing());

		// A fake install. The receiver reports it from another thread, hence the wait below.
		Intent installed = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
		RuntimeEnvironment.getApplication().sendBroadcast(installed);
		shadowOf(Looper.getMainLooper()).idle();
		for (int k = 0; k < 250 && CoverAdServer.installs.isEmpty(); k++) {
			Thread.sleep(20);
		}
		// Reported as key:package, with the key that init received.
		assertEquals("jigsawpuzzle-cover:com.example.game", CoverAdServer.installs.get(0));
		ranked.destroy();
	}

	@Test
	public void aDownloadAsksFirstOnlyWhereItsNetworksFlagIsFalse() throws Exception {
		// Sets the statics directly instead of going through init and showAd, so no receiver is
		// registered.
		CoverAdComponent.appKey = "k";
		CoverAdComponent.ads = CoverAdServer.getAds("k", "com.quavalix.jigsawpuzzle");
		SA sa = Robolectric.buildActivity(SA.class).setup().get();
		BannerLayout banner = banner(sa);
		// This ad's flag for other networks is false. Its Wi-Fi flag is not.
		AppInfo asksOnMobile = (AppInfo) banner.items.get(0);

		ConnectivityManager manager = (ConnectivityManager) sa
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		// On Wi-Fi it downloads at once and leaves the list.
		banner.onItemClick(null, asksOnMobile);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, downloads());
		assertEquals(2, banner.items.size());

		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.CONNECTED));
		banner.onItemClick(null, (AppInfo) banner.items.get(1)); // never asks
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, downloads());
	}

	@Test
	public void removeItemGivesTheIndexToShowNext() {
		CoverAdComponent.ads = CoverAdServer.getAds("k", "com.quavalix.jigsawpuzzle");
		SA sa = Robolectric.buildActivity(SA.class).setup().get();
		BannerLayout banner = banner(sa);
		List items = banner.items;
		// An ad that is not in the list leaves the list unchanged and gives 0.
		AppInfo outside = new AppInfo("x", "page", "", "", "", "");
		assertEquals(0, banner.removeItem(null, outside));
		assertEquals(3, items.size());
		assertEquals(1, banner.removeItem(null, (AppInfo) items.get(1))); // the next one moves up
		assertEquals(0, banner.removeItem(null, (AppInfo) items.get(1))); // the last: back one
		assertEquals(1, banner.getContainer().getChildCount());
		// Gives -1 once the list is empty, because nothing is left to show.
		assertEquals(-1, banner.removeItem(null, (AppInfo) items.get(0)));
		assertEquals(0, banner.getContainer().getChildCount());
	}

	@Test
	public void thePageShowsItsProgressAndAnErrorPageWhenItFails() {
		Intent intent = new Intent().putExtra("url", "http://localhost/ad");
		WA wa = Robolectric.buildActivity(WA.class, intent).setup().get();
		WebView web = wa.webView;
		TextView status = (TextView) ((ViewGroup) web.getParent()).getChildAt(0);
		// Calls the client directly, so nothing is actually loaded.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals("已加载 >> 40%", status.getText().toString());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, status.getVisibility());

		// A failing image below the page does not count as a page failure. Only the page's own url
		// does.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", "http://localhost/ad/img.png");
		assertEquals(false, wa.loadFailed);
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", "http://localhost/ad/");
		assertTrue(wa.loadFailed);
		assertEquals("加载失败", status.getText().toString());
	}
}
