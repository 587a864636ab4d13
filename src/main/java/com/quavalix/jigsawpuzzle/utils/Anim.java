/*
 * Slides the view left along the x axis by 200 times the interpolated time, so at the halfway
 * point (0.5) it is shifted by -100.
 */
package com.quavalix.jigsawpuzzle.utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Anim extends Animation {

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		t.getMatrix().setTranslate(-200 * interpolatedTime, 0);
		super.applyTransformation(interpolatedTime, t);
	}
}
