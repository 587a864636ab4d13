/*
 * Tests for the staged mode: choose an unlocked stage, play it against a countdown, raise the
 * saved progress under "lock", share the result, go on to the next stage, and fail when time runs
 * out. Config.getLockData() is a list of maps with "lock", "level" and "time", where entry k
 * describes stage k + 1. The helpers build a stage's game directly from that table and finish the
 * board with one tap, as the free-mode tests do.
 */
package com.quavalix.jigsawpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quavalix.jigsawpuzzle.utils.Config;
import com.quavalix.jigsawpuzzle.utils.SaveGame;
import com.quavalix.jigsawpuzzle.view.LockModeGameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Native graphics let the game views cut real bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockModeTest {

	/**
	 * This store is the one the screens read the progress from, so setting "lock" here decides
	 * which stages open.
	 */
	private final SaveGame saveGame = new SaveGame(RuntimeEnvironment.getApplication(), "game");

	/**
	 * Builds the game for a stage with no menu in front of it, using row lock - 1 of the table and
	 * picture img1.
	 */
	private static LockModeActivity stage(int lock) {
		Map<String, Integer> stage = Config.getLockData().get(lock - 1);
		// The board size and the tap in solve both read Config.level, so it is set before the
		// activity is built.
		Config.level = stage.get("level");
		Intent intent = new Intent().putExtra("time", stage.get("time"))
				.putExtra("lock", lock).putExtra("srcImg", R.drawable.img1);
		return Robolectric.buildActivity(LockModeActivity.class, intent).setup().get();
	}

	/**
	 * Unlike Board.win, this leaves Config.gameTime at whatever the stage set it to.
	 */
	private static void solve(LockModeActivity game) throws Exception {
		game.findViewById(R.id.beginGame).performClick();
		Board.oneMoveFromSolved(game.gameView);
		Board.tap(game.gameView, Config.level - 1, Config.level - 1);
	}

	@Test
	public void anOpenStageIsPickedPlayedSavedAndLeadsToTheNext() throws Exception {
		// With progress 2 saved, grid position 2 (stage 3) opens and position 3 (stage 4) is
		// refused.
		saveGame.setInt("lock", 2);
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.lock_mode).performClick();
		Activity stages = Robolectric.buildActivity(SelectLockActivity.class,
				shadowOf(index).getNextStartedActivity()).setup().get();
		GridView grid = stages.findViewById(R.id.lock_gridView);
		// One grid cell for each of the 30 stages.
		assertEquals(30, grid.getAdapter().getCount());

		// A locked stage shows a toast and starts nothing.
		grid.performItemClick(null, 3, 3);
		assertEquals("请先完成前面的关卡！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(stages).getNextStartedActivity());

		// The pick carries the stage number, board size and time limit from table entry 2.
		grid.performItemClick(null, 2, 2);
		Intent pick = shadowOf(stages).getNextStartedActivity();
		Map<String, Integer> third = Config.getLockData().get(2);
		assertEquals(3, pick.getIntExtra("lock", 0));
		assertEquals((int) third.get("level"), pick.getIntExtra("level", 0));
		int time = third.get("time");
		assertEquals(time, pick.getIntExtra("time", 0));

		// In this mode the picker shows the stage text with its time limit and hides the size
		// selector, because the stage fixes the size.
		Activity picker = Robolectric.buildActivity(SelectGameActivity.class, pick).setup().get();
		assertEquals("第3关:简单(3×3)，请在" + time + "秒之内完成...",
				((TextView) picker.findViewById(R.id.lockInfo)).getText().toString());
		assertEquals(View.GONE, picker.findViewById(R.id.selectlevel).getVisibility());
		((GridView) picker.findViewById(R.id.image_gridView)).performItemClick(null, 4, 4);
		Intent play = shadowOf(picker).getNextStartedActivity();
		assertEquals(R.drawable.img5, play.getIntExtra("srcImg", 0));

		LockModeActivity game = Robolectric.buildActivity(LockModeActivity.class, play).setup()
				.get();
		// The countdown label starts at the stage's time limit.
		assertEquals(time + "秒", LockModeActivity.gameTime.getText().toString());
		solve(game);
		// Winning stage 3 raises the saved progress from 2 to 3.
		assertEquals(3, saveGame.getInt("lock"));

		Dialog success = ShadowDialog.getLatestDialog();
		// Share opens a chooser that wraps an intent whose text names the stage.
		success.findViewById(R.id.geme_share).performClick();
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("第3关"));

		// Next reopens the picker for stage 4 with the time from table entry 3, and the finished
		// game closes.
		success.findViewById(R.id.next_lock).performClick();
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(SelectGameActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(4, next.getIntExtra("lock", 0));
		assertEquals((int) Config.getLockData().get(3).get("time"), next.getIntExtra("time", 0));
		assertTrue(game.isFinishing());
	}

	@Test
	public void theLastStageShowsBackAndShareButNoNext() throws Exception {
		solve(stage(30));
		Dialog success = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, success.findViewById(R.id.game_back).getVisibility());
		assertEquals(View.VISIBLE, success.findViewById(R.id.geme_share).getVisibility());
		// Stage 30 has no stage after it, so only back and share show.
		assertEquals(View.GONE, success.findViewById(R.id.next_lock).getVisibility());
	}

	@Test
	public void stagesRiseFromThreeToSixAndSavedProgressOnlyGrows() throws Exception {
		assertEquals(3, (int) Config.getLockData().get(0).get("level"));
		assertEquals(30, (int) Config.getLockData().get(29).get("lock"));
		assertEquals(6, (int) Config.getLockData().get(29).get("level"));

		// Progress is 5, so winning stage 3 must leave it at 5 rather than lower it to 3.
		saveGame.setInt("lock", 5);
		solve(stage(3));
		assertEquals(5, saveGame.getInt("lock"));
	}

	@Test
	public void aResizedBoardIsCutOnceAndEveryShuffleCanBeSolved() throws Exception {
		LockModeGameView view = (LockModeGameView) stage(1).gameView;
		// Stage 1 is 3×3, so eight tiles means the resize did not cut the picture a second time.
		view.layout(0, 0, view.getWidth() / 2, view.getHeight() / 2);
		assertEquals(8, Board.tiles(view).size());
		for (int k = 0; k < 20; k++) {
			view.breakPhotos();
			assertTrue(Board.solvable(view));
		}
	}

	/**
	 * Expects the game to end when one second is left and one tick runs.
	 */
	@Test
	public void runningOutOfTimeEndsTheGameAndRestartResetsTheClock() throws Exception {
		LockModeActivity game = stage(1);
		// The stage's time limit, which restart must put back.
		int time = LockModeActivity.time;
		game.findViewById(R.id.beginGame).performClick();
		Config.gameTime = 1;
		// With one second left, this single tick ends the game and opens the fail dialog naming
		// stage 1.
		game.tick();

		assertFalse(LockModeActivity.isGameing);
		Dialog over = ShadowDialog.getLatestDialog();
		assertEquals("时间到！第1关挑战失败",
				((TextView) over.findViewById(R.id.fail_info)).getText().toString());

		// Restart sets the clock and its label back to the stage time and closes the dialog
		// without leaving the activity.
		over.findViewById(R.id.restart).performClick();
		assertEquals(time, Config.gameTime);
		assertEquals(time + "秒", LockModeActivity.gameTime.getText().toString());
		assertFalse(over.isShowing());

		game.findViewById(R.id.beginGame).performClick();
		Config.gameTime = 1;
		game.tick();
		// After a second timeout, back closes the game.
		ShadowDialog.getLatestDialog().findViewById(R.id.game_back).performClick();
		assertTrue(game.isFinishing());
	}
}
