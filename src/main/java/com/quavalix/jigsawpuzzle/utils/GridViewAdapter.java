package com.quavalix.jigsawpuzzle.utils;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.quavalix.jigsawpuzzle.R;

import java.util.List;
import java.util.Map;

/**
 * Picture grid adapter; each item's "image" key holds the drawable shown in game_image.
 */
public class GridViewAdapter extends SimpleAdapter {

	public GridViewAdapter(Context context, List<Map<String, Integer>> list) {
		// SimpleAdapter takes the Integer under "image" as a drawable resource id for the
		// ImageView.
		super(context, list, R.layout.img_gridview_item, new String[] { "image" },
				new int[] { R.id.game_image });
	}
}
