package com.lorvilix.coverscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorvilix.coverscreen.server.CoverAdServer;
import com.lorvilix.coverscreen.support.AppInfo;

import java.util.List;

/**
 * 插屏广告入口：init 记下应用的 key 并开始收听应用安装，showAd 向广告服务器取这个 key 的广告并在 SA
 * 中显示，destory 停止收听。
 */
public class CoverAdComponent
{
	static String appKey;

	/** The ads SA shows; BannerLayout removes an ad from it once it is downloaded. */
	static List<AppInfo> ads;

	private static SR receiver;

	public static void init(Context context, String key)
	{
		appKey = key;
		// The receiver is registered only once. A second init only replaces the key, so later
		// installs are reported under the new key.
		if(receiver == null)
		{
			receiver = new SR();
			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			// Package broadcasts carry a package: data URI. Without this scheme the filter matches
			// none of them.
			filter.addDataScheme("package");
			context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		}
	}

	public static void showAd(Activity activity)
	{
		ads = CoverAdServer.getAds(appKey, activity.getPackageName());
		if(!ads.isEmpty())
			activity.startActivity(new Intent(activity, SA.class));
	}

	public static void destory(Activity activity)
	{
		if(receiver != null)
		{
			activity.getApplicationContext().unregisterReceiver(receiver);
			// Clearing the field lets a later init register again.
			receiver = null;
		}
	}
}
