package com.quavalix.jigsawpuzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's stand-in for the screen: Robolectric's SurfaceView holder gives no canvas, so this
 * one draws into a Bitmap of the view's size.
 */
@Implements(SurfaceView.class)
public class ShadowScreenSurfaceView extends ShadowSurfaceView {

	public Bitmap screen;

	private final SurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			// The bitmap is made on the first lock at the view's size then, and later locks reuse
			// it. createBitmap throws if the view still has zero width or height.
			if (screen == null) {
				screen = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(),
						Bitmap.Config.ARGB_8888);
			}
			return new Canvas(screen);
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		// Every call hands back this same holder, so all draws land in one screen bitmap.
		return holder;
	}
}
