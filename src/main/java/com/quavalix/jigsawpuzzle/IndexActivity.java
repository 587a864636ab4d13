package com.quavalix.jigsawpuzzle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Main menu: free mode, lock mode, ranking, settings and exit.
 */
public class IndexActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);

		findViewById(R.id.beginGame).setOnClickListener(this);
		findViewById(R.id.lock_mode).setOnClickListener(this);
		findViewById(R.id.ranked).setOnClickListener(this);
		findViewById(R.id.playedInfo).setOnClickListener(this);
		findViewById(R.id.exitGame).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Class<?> target;
		switch (v.getId()) {
		case R.id.beginGame:
			target = SelectGameActivity.class;
			break;
		case R.id.lock_mode:
			target = SelectLockActivity.class;
			break;
		case R.id.ranked:
			target = RankedActivity.class;
			break;
		case R.id.playedInfo:
			target = SetGameActivity.class;
			break;
		// Of the five registered ids, only exitGame reaches this branch, and it closes the menu.
		default:
			// 退出游戏
			finish();
			return;
		}
		startActivity(new Intent(this, target));
		// This must follow startActivity. It replaces the default transition with a fade.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
