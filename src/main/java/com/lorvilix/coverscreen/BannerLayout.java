/*
 * Full-screen linear layout that holds a list of app items, draws one indicator dot per item and
 * passes the selected item to activity.showItem. Clicking an item either opens a confirmation
 * dialog or goes straight to removeItem and activity.download, depending on the network type and
 * the item's direct-download flags. removeItem and updateIndicator share the items list and keep
 * the highlighted index inside it after removals. Images come from a soft-reference cache keyed by
 * URL, and misses are handed to ImageLoader.
 */
package com.lorvilix.coverscreen;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvilix.coverscreen.support.AppInfo;
import com.lorvilix.coverscreen.support.ImageLoader;
import com.lorvilix.coverscreen.support.NetworkUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 横幅布局
 *
 */
class BannerLayout extends LinearLayout
{
	/**
	 * Stored as passed in, so removals made here also change the caller's list.
	 */
	List<AppInfo> items;
	
	SA activity;
	
	/**
	 * Soft references let the garbage collector reclaim bitmaps, so an entry can exist after its
	 * bitmap is gone.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public BannerLayout(SA activity, List<AppInfo> items) {
		super(activity);
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT);
		setLayoutParams(params);
		setGravity(Gravity.CENTER);
		
		this.activity = activity;
		this.items = items;
	}
	
	private void showConfirmDialog(final View view, final AppInfo item)
	{
		// 提示弹出下载选择框
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        // Not cancelable, so the dialog closes only through a button; the negative button has no
        // listener and just dismisses.
        dialog.setCancelable(false);
        dialog.setTitle("提示");
        dialog.setMessage("确定下载 " + item.getName() + " ？");
        dialog.setPositiveButton("确定", new DownloadConfirmListener(this, view, item));
        dialog.setNegativeButton("取消", null);       
        dialog.show();
	}
	
	protected void onBeforeRefresh()
	{
		
	}
	
	protected final void refresh()
	{
		onBeforeRefresh();
		
		this.onAfterRefresh();
	}
	
	protected void onAfterRefresh()
	{
		
	}

	public int removeItem(View view, AppInfo item)
	{
		int currentIndex = 0;
		// The index is taken before removal; -1 means the item was absent, and then 0 is returned
		// with no redraw.
		int itemIndex = this.items.indexOf(item);
		this.items.remove(item);

		if(itemIndex >= 0)
		{
			currentIndex = itemIndex;
			
			// Removing the last item steps back one, e.g. [A,B,C] minus C gives 1, while removing
			// B keeps 1, which now points at C; an emptied list gives -1, which updateIndicator
			// skips.
			if(itemIndex >= this.items.size())
			{
				currentIndex = itemIndex - 1;
				updateIndicator(currentIndex);
			}
			else
			{
				// 更新指示器
				updateIndicator(itemIndex);
			}
		}
		return currentIndex;
	}	

	protected final void updateIndicator(int position)
	{
		getContainer().removeAllViews();
		if(!this.items.isEmpty())
		{
			int itemCount = this.items.size();
			int size = getItemSize();
			// Eight radii, an x and y pair per corner, all equal to the dot size, so each dot is
			// drawn fully round.
			float[] outerRadii = new float[] { size, size, size, size, size, size, size, size };
			for(int i = 0; i < itemCount; i++)
			{
				FrameLayout view = new FrameLayout(getContext());
				LayoutParams params = new LayoutParams(getItemSize(), getItemSize());
				// Each dot after the first is spaced one dot width from the previous one.
				if(i != 0)
					params.leftMargin = getItemSize();
				view.setLayoutParams(params);
				
				ShapeDrawable hover = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
				if(i == position)
				{
					hover.getPaint().setColor(Color.parseColor("#90EF0000"));
				}
				else
				{
					hover.getPaint().setColor(Color.parseColor("#90000000"));
				}				
				view.setBackgroundDrawable(hover);
				getContainer().addView(view);
			}
			
			// When the list is non-empty, position must be a valid index into it.
			AppInfo currentItem = this.items.get(position);
			activity.showItem(currentItem);
		}
	}
	
    protected int getItemSize()
    {
    	return 32;
    }
    
    protected ViewGroup getContainer()
    {
    	return null;
    }

    protected final void loadImage(final ImageView view, final String url, final boolean showStatus)
	{
		// 在视图中保存URL
		view.setTag(url);
		
		// 尝试从缓存中加载图片
		Bitmap image = null;
		// A hit needs both a cache entry and a bitmap not yet cleared; otherwise ImageLoader is
		// called with a callback holding this layout, the view, the URL and showStatus.
		SoftReference<Bitmap> ref = imageCache.get(url);
		if(ref != null)
			image = ref.get();
		
		if(image != null)
		{
			// 缓存命中
			view.setImageBitmap(image);
		}
		else
		{
			ImageLoader.getInstance().loadImage(getContext(), url, new ImageLoadCallback(this, view, url, showStatus));
		}
	}
	
    protected final void onItemClick(View view, AppInfo item)
    {
    	int netType = NetworkUtil.getNetworkType(getContext());
    	if("download".equals(item.getActionType()))
    	{
    		boolean askForDown = true;
    		// Network type 4 reads getDirectDownloadType4, others getDirectDownloadOther; only the
    		// exact string "false" asks first, so null or any other value downloads at once.
    		if(netType == 4)
    		{
    			if( "false".equals(item.getDirectDownloadType4()))
    				askForDown = true;
    			else
    				askForDown = false;
    		}
    		else
    		{
    			if( "false".equals(item.getDirectDownloadOther()) )
    				askForDown = true;
    			else
    				askForDown = false;
    		}
    		
    		if(askForDown)
    		{
    			showConfirmDialog(view, item);
    			return;
    		}
    	}
    	// Action types other than "download" also reach here, removing the item and downloading
    	// with no prompt.
    	removeItem(view, item);
    	this.activity.download(item);
    }
    
    protected final void close()
    {
    	activity.finish();
    }
}
