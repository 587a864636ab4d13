/*
 * Click listener that closes the banner screen through layout.close, which calls finish on its
 * activity.
 */
package com.lorvilix.coverscreen;

import android.view.View;

final class FinishClickListener implements View.OnClickListener
{
	private BannerLayout layout;
	
	FinishClickListener(BannerLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		layout.close();
	}
}
