/*
 * Shows the stage grid for lock mode and starts SelectGameActivity with the chosen stage's level,
 * time and lock numbers from Config.getLockData. The lock value stored in the game preferences
 * limits which stages can be opened. A bottom banner is added unless the status_hengfu preference
 * is 1.
 */
package com.quavalix.jigsawpuzzle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adsmogo.adview.AdsMogoLayout;
import com.quavalix.jigsawpuzzle.utils.Config;
import com.quavalix.jigsawpuzzle.utils.LockGridViewAdapter;
import com.quavalix.jigsawpuzzle.utils.SaveGame;

import java.util.List;
import java.util.Map;

public class SelectLockActivity extends Activity {

	private GridView gridView;

	/**
	 * Stored progress; stages up to one past this value can be opened.
	 */
	private int lockNum = 1;

	private SaveGame saveGame;

	private List<Map<String, Integer>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_lock);

		saveGame = new SaveGame(this, "game");
		lockNum = saveGame.getInt("lock");

		if (saveGame.getInt("status_hengfu") != 1) {
			init();
		}

		gridView = (GridView) findViewById(R.id.lock_gridView);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		list = Config.getLockData();

		LockGridViewAdapter adapter = new LockGridViewAdapter(this, list,
				lockNum);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: with lockNum 3, stages 1 to 4 open and tapping stage 5 only shows a
				// toast.
				int lock = list.get(position).get("lock");

				if (lock > lockNum + 1) {
					Toast.makeText(SelectLockActivity.this, "请先完成前面的关卡！",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(SelectLockActivity.this,
							SelectGameActivity.class);

					intent.putExtra("level",
							list.get(position).get("level"));
					intent.putExtra("time",
					list.get(position).get("time"));
					intent.putExtra("lock",
							list.get(position).get("lock"));
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					// This screen closes once a stage opens.
					finish();
				}

			}
		});

	}

	  AdsMogoLayout adsMogoLayoutCode;
		 
	private void init(){
		// Overlays a full-screen RelativeLayout on the content view, with the banner anchored to
		// its bottom.
		adsMogoLayoutCode = new AdsMogoLayout(this, Config.mogoID);
		RelativeLayout parentLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams parentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);//或得适应広告条大小的参数
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);//得到适应底部的layoutparams	
		parentLayout.addView(adsMogoLayoutCode,layoutParams);
		addContentView(parentLayout,parentLayoutParams);
	}
	

	@Override
    protected void onDestroy() {
		// The field is set only by init, so it is null when the banner was skipped.
		if(adsMogoLayoutCode!=null){
			adsMogoLayoutCode.clearThread();
		}
        super.onDestroy();
    }
	
}
