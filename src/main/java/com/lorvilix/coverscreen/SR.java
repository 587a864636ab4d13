package com.lorvilix.coverscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvilix.coverscreen.server.CoverAdServer;

/**
 * 收听应用安装，把安装的包名报给广告服务器
 */
public class SR extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// onReceive runs on the main thread, so the report is sent from a separate thread.
		new InstallInfoThread(this, intent, context).start();
	}

	static void uploadInstallInfo(SR sr, Context context, String pkgName)
	{
		// Uses the key that the last init stored.
		CoverAdServer.reportInstall(CoverAdComponent.appKey, pkgName);
	}
}
