/*
 * Animation listener that sets its view to VISIBLE when the animation ends; start and repeat
 * events do nothing, so the view shows only after a finished animation.
 */
package com.lorvilix.coverscreen;

import android.view.View;
import android.view.animation.Animation;

final class VisibilityAnimListener implements Animation.AnimationListener
{
	private final View view;
	
	VisibilityAnimListener(BannerLayout layout, View view) {
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.view.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		
	}
}
