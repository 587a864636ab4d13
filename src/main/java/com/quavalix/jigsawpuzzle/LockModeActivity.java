package com.quavalix.jigsawpuzzle;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.quavalix.jigsawpuzzle.utils.Config;
import com.quavalix.jigsawpuzzle.view.LockModeGameView;

/**
 * Lock-mode game screen: as free mode, but the clock counts down from the stage's time, and at 0
 * the game is over.
 */
public class LockModeActivity extends JigsawPuzzleActivity {

	public static int lock; // 当前关卡
	public static int time; // 本关限时，单位秒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, which calls startTime and needs time already set. The
		// defaults are 120 seconds and stage 1.
		time = getIntent().getIntExtra("time", 120);
		lock = getIntent().getIntExtra("lock", 1);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Bitmap currentPicture() {
		return LockModeGameView.bitmap;
	}

	@Override
	protected SurfaceView createGameView(Bitmap picture) {
		LockModeGameView.bitmap = picture;
		return new LockModeGameView(this);
	}

	@Override
	protected int startTime() {
		return time;
	}

	@Override
	protected void tick() {
		Config.gameTime--;
		// <= also ends a game whose limit was 0 or less. With == the clock would pass 0 and never
		// stop.
		if (Config.gameTime <= 0) {
			gameOver();
		}
	}

	/**
	 * 时间到，游戏失败
	 */
	private void gameOver() {
		// Stops both timers so that no further tick reaches gameOver and opens a second dialog.
		timer.cancel();
		timer2.cancel();
		task.cancel();
		task2.cancel();
		isGameing = false;

		final Dialog dialog = new Dialog(this, R.style.myDialogTheme);
		dialog.setContentView(R.layout.gameover_dialog);
		((TextView) dialog.findViewById(R.id.fail_info)).setText("时间到！第" + lock
				+ "关挑战失败");
		dialog.findViewById(R.id.game_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.findViewById(R.id.restart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restart resets the moves and the clock and reshuffles the tiles. It leaves
				// isGameing false and starts no timer, so the start button begins the new game.
				Config.gameNum = 0;
				Config.gameTime = time;
				beginGame.setText("开始游戏");
				showClock();
				// The cast holds because createGameView here always builds a LockModeGameView.
				LockModeGameView view = (LockModeGameView) gameView;
				view.breakPhotos();
				view.draw();
				dialog.dismiss();
			}
		});
		// The dialog can be left only through its two buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
}
