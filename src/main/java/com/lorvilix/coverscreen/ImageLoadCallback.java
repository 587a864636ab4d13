package com.lorvilix.coverscreen;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.lorvilix.coverscreen.support.ImageLoader;

/**
 * Shows a loaded ad image, unless the view has meanwhile asked for another address; with
 * showStatus the image fades in.
 */
final class ImageLoadCallback implements ImageLoader.Callback
{
	private final BannerLayout layout;
	private final ImageView view;
	private final String url;
	private final boolean showStatus;

	ImageLoadCallback(BannerLayout layout, ImageView view, String url, boolean showStatus) {
		this.layout = layout;
		this.view = view;
		this.url = url;
		this.showStatus = showStatus;
	}

	@Override
	public final void onImageLoaded(Bitmap image)
	{
		// A null image means loading failed. The tag holds the address this view asked for last,
		// so an older, slower load must not replace a newer image.
		if(image == null || !url.equals(view.getTag()))
			return;
		view.setImageBitmap(image);
		if(showStatus)
		{
			// Fades from fully transparent to opaque over half a second.
			AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
			fadeIn.setDuration(500);
			fadeIn.setAnimationListener(new VisibilityAnimListener(layout, view));
			view.startAnimation(fadeIn);
		}
	}
}
