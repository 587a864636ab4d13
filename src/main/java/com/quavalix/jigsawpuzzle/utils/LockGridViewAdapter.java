/*
 * Supplies grid cells for level selection, where each list entry is a map holding a level number
 * under "lock". Each cell shows that number with a locked icon if it is above lockNum, the highest
 * level reached, and an unlocked icon otherwise. Item ids are simply the list positions.
 */
package com.quavalix.jigsawpuzzle.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavalix.jigsawpuzzle.R;

import java.util.List;
import java.util.Map;

public class LockGridViewAdapter extends BaseAdapter {
	private Context mContext;
	List<Map<String, Integer>> list;
	private int lockNum;
	public LockGridViewAdapter(Context c,
			List<Map<String, Integer>> list,int lockNum) {
		mContext = c;
		this.list = list;
		this.lockNum=lockNum;
		
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new item view is inflated for every position rather than reusing convertView.
		View view = View.inflate(mContext, R.layout.select_lock_item,null);
		ImageView image = (ImageView) view.findViewById(R.id.lock_img);
		TextView textView=(TextView) view.findViewById(R.id.lock_num);

		// Every map must contain "lock"; a missing key returns null, and unboxing it throws
		// NullPointerException.
		int lock = list.get(position).get("lock");
		textView.setText(String.valueOf(lock));
		
		// With lockNum 5, level 6 is shown as locked while level 5 and below are shown as
		// unlocked.
		if(lock > lockNum) {
			image.setImageResource(R.drawable.lock);
		} else {
			image.setImageResource(R.drawable.unlock);
		}
	
	return view;
	}
    
}
