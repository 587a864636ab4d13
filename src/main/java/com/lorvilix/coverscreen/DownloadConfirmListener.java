/*
 * Handles the confirm button of the download dialog by removing the item from the banner and then
 * starting its download, the same two steps onItemClick takes when it skips the dialog.
 */
package com.lorvilix.coverscreen;

import android.content.DialogInterface;
import android.view.View;

import com.lorvilix.coverscreen.support.AppInfo;

final class DownloadConfirmListener implements DialogInterface.OnClickListener
{
	private BannerLayout layout;
	private final View view;
	private final AppInfo item;
	
	DownloadConfirmListener(BannerLayout layout, View view, AppInfo item) {
		this.layout = layout;
		this.view = view;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		this.layout.removeItem(this.view, this.item);
		this.layout.activity.download(this.item);
	}	
}
