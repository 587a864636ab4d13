package com.quavalix.jigsawpuzzle.utils;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.quavalix.jigsawpuzzle.R;

import java.util.List;
import java.util.Map;

/**
 * Rank row adapter: the keys img, name and score fill rankIv, nameTv and scoreTv.
 */
public class MyAdapter extends SimpleAdapter {

	public MyAdapter(Context context, List<Map<String, Object>> list) {
		// The three keys pair in order with the three views. img is shown as an image, name and
		// score as text.
		super(context, list, R.layout.rankitem, new String[] { "img", "name", "score" },
				new int[] { R.id.rankIv, R.id.nameTv, R.id.scoreTv });
	}
}
