package com.lorvilix.coverscreen.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image off the main thread and answers on it: http(s) addresses over the network, any
 * other (file, content, android.resource) through the ContentResolver.
 */
public class ImageLoader {

	public interface Callback {
		void onImageLoaded(Bitmap image);
	}

	private static final ImageLoader instance = new ImageLoader();

	public static ImageLoader getInstance() {
		return instance;
	}

	public void loadImage(final Context context, final String url, final Callback callback) {
		// The handler is created on the calling thread but bound to the main looper, so the
		// callback runs on the main thread whoever calls.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Bitmap image = null;
				try {
					// Any address starting with http, https included, goes over the network.
					// Everything else goes through the ContentResolver.
					InputStream in = url.startsWith("http") ? new URL(url).openStream()
							: context.getContentResolver().openInputStream(Uri.parse(url));
					// Data that cannot be decoded gives null, and the callback receives that null
					// too.
					image = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					Logger.error("加载图片失败：" + url + " " + e);
				}
				final Bitmap loaded = image;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(loaded);
					}
				});
			}
		}.start();
	}
}
