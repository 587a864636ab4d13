package com.lorvilix.coverscreen.support;

/**
 * One ad: its name, what a tap does ("download" fetches url, anything else opens url as a page),
 * its image address, and whether a download may start without asking, on Wi-Fi (type 4) and on
 * other networks ("false" asks first).
 */
public class AppInfo {

	/**
	 * All fields are fixed when the ad is built.
	 */
	private final String name;
	private final String actionType;
	private final String imageUrl;
	private final String url;
	/**
	 * These are strings, not booleans. "false" means ask first on that kind of network, and type 4
	 * is Wi-Fi as NetworkUtil returns it.
	 */
	private final String directDownloadType4;
	private final String directDownloadOther;

	public AppInfo(String name, String actionType, String imageUrl, String url,
			String directDownloadType4, String directDownloadOther) {
		this.name = name;
		this.actionType = actionType;
		this.imageUrl = imageUrl;
		this.url = url;
		this.directDownloadType4 = directDownloadType4;
		this.directDownloadOther = directDownloadOther;
	}

	public String getName() {
		return name;
	}

	public String getActionType() {
		return actionType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getDirectDownloadType4() {
		return directDownloadType4;
	}

	public String getDirectDownloadOther() {
		return directDownloadOther;
	}
}
