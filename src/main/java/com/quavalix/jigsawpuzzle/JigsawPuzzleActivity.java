package com.quavalix.jigsawpuzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavalix.jigsawpuzzle.utils.Config;
import com.quavalix.jigsawpuzzle.view.GameView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Free-mode game screen: the chosen picture in a GameView; beginGame starts the clock (seconds
 * up) and lets the tiles move. The statics are read by the game view.
 */
public class JigsawPuzzleActivity extends Activity implements View.OnClickListener {

	/**
	 * These are static so the game view can read them. Each onCreate overwrites them, so they
	 * belong to the newest game screen.
	 */
	public static boolean isGameing;
	public static Timer timer, timer2; // timer计时，timer2刷新步数
	public static TimerTask task, task2;
	public static Button beginGame;
	public static TextView gameNum, gameTime;
	public static DisplayMetrics metrics;

	protected SurfaceView gameView;
	private Bitmap picture;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Screen size, read by the game view.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		beginGame = (Button) findViewById(R.id.beginGame);
		gameNum = (TextView) findViewById(R.id.gameNum);
		gameTime = (TextView) findViewById(R.id.gameTime);
		((TextView) findViewById(R.id.levelView)).setText(Config.level + "×" + Config.level);

		// Reset before showClock so a new game does not show the previous game's moves and time.
		// startTime lets lock mode start from its limit.
		isGameing = false;
		Config.gameNum = 0;
		Config.gameTime = startTime();
		showClock();

		// srcImg 7 (gallery) and 8 (camera) mean the picture is already in the view's bitmap.
		int srcImg = getIntent().getIntExtra("srcImg", R.drawable.img1);
		// Any other value is taken as a drawable id. With no extra, img1 is used.
		picture = srcImg == 7 || srcImg == 8 ? currentPicture()
				: BitmapFactory.decodeResource(getResources(), srcImg);
		// A subclass hook: lock mode builds its own view class, which also holds its own static
		// bitmap.
		gameView = createGameView(picture);
		((ViewGroup) findViewById(R.id.gameView)).addView(gameView);

		beginGame.setOnClickListener(this);
		findViewById(R.id.srcImg).setOnClickListener(this);
	}

	protected Bitmap currentPicture() {
		return GameView.bitmap;
	}

	protected SurfaceView createGameView(Bitmap picture) {
		GameView.bitmap = picture;
		return new GameView(this);
	}

	/**
	 * 开局时钟的读数：自由模式从0秒开始计时
	 */
	protected int startTime() {
		return 0;
	}

	/**
	 * 每秒一次：自由模式加一秒
	 */
	protected void tick() {
		Config.gameTime++;
	}

	/**
	 * Runs every 200 ms during a game, so moves made in the game view show up within that time.
	 */
	protected void showClock() {
		gameNum.setText(String.valueOf(Config.gameNum));
		gameTime.setText(Config.gameTime + "秒");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.srcImg) {
			// 查看原图
			View show = getLayoutInflater().inflate(R.layout.srcimg, null);
			((ImageView) show.findViewById(R.id.showSrcImg)).setImageBitmap(picture);
			new AlertDialog.Builder(this).setTitle("原图").setView(show)
					.setPositiveButton("我知道了", null).show();
		} else if (!isGameing) {
			startGame();
		}
	}

	private void startGame() {
		isGameing = true;
		beginGame.setText("游戏中");
		// Timers run on their own threads. Their tasks post to the handler, which was made on the
		// main thread, so views are touched only there.
		timer = new Timer();
		timer2 = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the main thread: a tick queued before the game stopped
						// must not move the clock.
						if (isGameing) {
							tick();
							showClock();
						}
					}
				});
			}
		};
		task2 = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						showClock();
					}
				});
			}
		};
		// The first tick comes one second after the start and then every second. The display
		// refresh starts at once and repeats every 200 ms.
		timer.schedule(task, 1000, 1000);
		timer2.schedule(task2, 0, 200);
	}

	@Override
	protected void onDestroy() {
		// Both timers are created together, so one check covers both. Cancelling stops their
		// threads from posting to a destroyed screen.
		if (timer != null) {
			timer.cancel();
			timer2.cancel();
		}
		super.onDestroy();
	}
}
