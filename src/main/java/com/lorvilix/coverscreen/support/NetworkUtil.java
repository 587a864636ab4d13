package com.lorvilix.coverscreen.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/**
	 * 网络类型：0 无网络，1 移动网络，4 Wi-Fi
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one that is not connected yet, counts as none (0).
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Every connected network type other than Wi-Fi counts as mobile (1).
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 4 : 1;
	}
}
