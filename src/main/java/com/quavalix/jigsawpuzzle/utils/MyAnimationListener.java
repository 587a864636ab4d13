package com.quavalix.jigsawpuzzle.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.quavalix.jigsawpuzzle.IndexActivity;
import com.quavalix.jigsawpuzzle.WelcomeActivity;

/**
 * Splash sequence: when anim1 ends anim2 starts; when anim2 ends the menu opens and the splash
 * finishes.
 */
public class MyAnimationListener implements Animation.AnimationListener {

	private Activity activity;
	private ImageView imageView;

	public MyAnimationListener(Activity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Compared by identity with the splash's static animations. Any animation other than anim1
		// ends the splash.
		if (animation == WelcomeActivity.anim1) {
			imageView.startAnimation(WelcomeActivity.anim2);
		} else {
			activity.startActivity(new Intent(activity, IndexActivity.class));
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			// Finishing takes the splash off the back stack, so Back from the menu does not return
			// to it.
			activity.finish();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
