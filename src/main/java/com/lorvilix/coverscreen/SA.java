package com.lorvilix.coverscreen;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvilix.coverscreen.support.AppInfo;

import java.util.List;

/**
 * 插屏广告：关闭按钮、当前广告的图片和每条广告一个圆点
 */
public class SA extends Activity
{
	private CoverBanner banner;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Shows the list that showAd fetched last. The banner removes downloaded ads from this
		// same list.
		banner = new CoverBanner(this, CoverAdComponent.ads);
		setContentView(banner);
		banner.updateIndicator(0);
	}

	final void showItem(AppInfo item)
	{
		banner.show(item);
	}

	/**
	 * A "download" ad is fetched by the DownloadManager; any other ad opens its page in WA.
	 */
	final void download(AppInfo item)
	{
		if("download".equals(item.getActionType()))
		{
			DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			// The title is what the download's notification shows.
			manager.enqueue(new DownloadManager.Request(Uri.parse(item.getUrl()))
					.setTitle(item.getName()));
		}
		else
		{
			startActivity(new Intent(this, WA.class).putExtra("url", item.getUrl()));
		}
	}

	static final class CoverBanner extends BannerLayout
	{
		private final ImageView image;
		private final LinearLayout dots;
		private AppInfo current;

		CoverBanner(SA activity, List<AppInfo> items) {
			super(activity, items);
			setOrientation(VERTICAL);

			Button close = new Button(activity);
			close.setText("关闭");
			close.setOnClickListener(new FinishClickListener(this));
			addView(close);

			image = new ImageView(activity);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// current is the ad passed to show last. A tap before any show passes null.
					onItemClick(v, current);
				}
			});
			// Height 0 with weight 1 gives the image all the height that the button and the dots
			// leave.
			addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

			dots = new LinearLayout(activity);
			dots.setGravity(Gravity.CENTER);
			addView(dots);
		}

		@Override
		protected ViewGroup getContainer()
		{
			// BannerLayout fills the dots row with one indicator per ad.
			return dots;
		}

		void show(AppInfo item)
		{
			current = item;
			// true asks for the fade-in.
			loadImage(image, item.getImageUrl(), true);
		}
	}
}
