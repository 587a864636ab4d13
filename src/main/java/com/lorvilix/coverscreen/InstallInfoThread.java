/*
 * Background thread that takes a package name from an intent's data string and passes it to
 * SR.uploadInstallInfo, logging any exception instead of letting it end the thread.
 */
package com.lorvilix.coverscreen;

import android.content.Context;
import android.content.Intent;

import com.lorvilix.coverscreen.support.Logger;

/**
 * 上传包安装信息线程
 *
 */
final class InstallInfoThread extends Thread
{
	private final Intent intent;
	private final Context context;
	
	private SR owner;
	
	InstallInfoThread(SR sr, Intent intent, Context context) {
		super();
		this.owner = sr;
		this.intent = intent;
		this.context = context;
	}

	@Override
	public final void run()
	{
		// Drops the first eight characters, e.g. a data string "package:a.b" yields "a.b".
		String pkgName = intent.getDataString().substring(8);
		try
		{
			SR.uploadInstallInfo(this.owner, context, pkgName);
		}
		catch (Exception e)
		{
			Logger.error("上传包安装信息失败：" + e);
		}
	}		
}
