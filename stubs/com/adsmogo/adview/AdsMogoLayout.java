package com.adsmogo.adview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * STAND-IN for the AdsMogo banner SDK, which no registry serves: a plain grey bar that says it is
 * an ad, so the screens that add it run and show where the banner goes.
 */
public class AdsMogoLayout extends FrameLayout {

	public AdsMogoLayout(Activity activity, String appKey) {
		super(activity);
		TextView text = new TextView(activity);
		text.setText("广告");
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(Color.DKGRAY);
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (50 * getResources().getDisplayMetrics().density)));
	}

	/** The real SDK stops its refresh thread here; the stand-in has none. */
	public void clearThread() {
	}
}
