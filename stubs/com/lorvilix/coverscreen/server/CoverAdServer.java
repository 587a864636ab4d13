package com.lorvilix.coverscreen.server;

import com.lorvilix.coverscreen.support.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the cover-ad server, which can't be had here: it answers in-process. It hands out a
 * short list of ads (two "download" ads, one asking first on mobile networks and one that never
 * asks, and one page ad) whose images are the host app's own pictures and whose page is inline,
 * so every address resolves on this machine; the downloads point at this machine. It keeps the
 * install reports it is sent.
 */
public class CoverAdServer {

	/** Install reports received, each "appKey:packageName". */
	public static final List<String> installs = new ArrayList<String>();

	public static List<AppInfo> getAds(String appKey, String packageName) {
		String images = "android.resource://" + packageName + "/drawable/";
		List<AppInfo> ads = new ArrayList<AppInfo>();
		ads.add(new AppInfo("拼图大师", "download", images + "img2",
				"http://localhost/apps/puzzlemaster.apk", "true", "false"));
		ads.add(new AppInfo("每日一图", "page", images + "img5",
				"data:text/html;charset=utf-8,<h1>每日一图</h1>", "false", "false"));
		ads.add(new AppInfo("数独", "download", images + "img9",
				"http://localhost/apps/sudoku.apk", "true", "true"));
		return ads;
	}

	public static synchronized void reportInstall(String appKey, String packageName) {
		installs.add(appKey + ":" + packageName);
	}
}
