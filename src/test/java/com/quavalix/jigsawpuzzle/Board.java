package com.quavalix.jigsawpuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import com.quavalix.jigsawpuzzle.utils.Config;
import com.quavalix.jigsawpuzzle.utils.Photo;
import com.quavalix.jigsawpuzzle.utils.SqliteConn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: walks from the menu to a free-mode game, lays out and taps a game view's tiles
 * (photosMap[column][row]), tells whether a shuffle can be solved, and reads a rank table.
 */
final class Board {

	static SelectGameActivity picker() {
		return pickerController().get();
	}

	/**
	 * Returns the controller rather than the activity so a test can recreate the picker. The
	 * picker is started from the intent the menu's beginGame click fired.
	 */
	static ActivityController<SelectGameActivity> pickerController() {
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.beginGame).performClick();
		return Robolectric.buildActivity(SelectGameActivity.class,
				shadowOf(index).getNextStartedActivity()).setup();
	}

	/** From the menu: the spinner's size and the grid's picture start a game. */
	static JigsawPuzzleActivity freeGame(int size, int picture) {
		SelectGameActivity picker = picker();
		((Spinner) picker.findViewById(R.id.spinner_btn)).setSelection(size - 3);
		// Setting the spinner to size - 3 makes position 0 mean a 3×3 board. Idling runs the
		// queued main-thread work, such as the spinner's selection callback, before the grid click
		// reads the size.
		shadowOf(Looper.getMainLooper()).idle();
		((GridView) picker.findViewById(R.id.image_gridView)).performItemClick(null, picture, picture);
		return Robolectric.buildActivity(JigsawPuzzleActivity.class,
				shadowOf(picker).getNextStartedActivity()).setup().get();
	}

	/** Begins the game and solves it with one tap after time seconds. */
	static void win(JigsawPuzzleActivity game, int time) throws Exception {
		game.findViewById(R.id.beginGame).performClick();
		// This is set after the begin click so that click cannot overwrite it. The win then
		// reports this value as its time.
		Config.gameTime = time;
		oneMoveFromSolved(game.gameView);
		tap(game.gameView, Config.level - 1, Config.level - 1);
	}

	/** The activity a worker thread asks for, waited for up to 5 s. */
	static ShadowActivity.IntentForResult awaitRequest(Activity activity) throws Exception {
		// 250 tries of 20 ms give the 5 s limit. Each call takes a request off the queue, and one
		// with a negative code is passed over.
		for (int k = 0; k < 250; k++) {
			ShadowActivity.IntentForResult request = shadowOf(activity)
					.getNextStartedActivityForResult();
			if (request == null) {
				Thread.sleep(20);
			} else if (request.requestCode >= 0) {
				return request;
			}
		}
		throw new AssertionError("no activity was started for a result");
	}

	/** A rank table's rows, fastest first, as "name:score,…". */
	static String rows(String table) {
		// Sorting by score ascending puts the fastest first. Column 1 is read as the name and
		// column 2 as the score; an empty table gives "".
		Cursor cursor = new SqliteConn(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.query(table, null, null, null, null, null, "score");
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			rows.append(rows.length() == 0 ? "" : ",").append(cursor.getString(1)).append(':')
					.append(cursor.getInt(2));
		}
		cursor.close();
		return rows.toString();
	}

	/**
	 * This is the view's live array, indexed [column][row], so writes to it move tiles on the
	 * board.
	 */
	static Photo[][] map(View view) throws Exception {
		return (Photo[][]) field(view, "photosMap");
	}

	static List<Photo> tiles(View view) throws Exception {
		return (List<Photo>) field(view, "photos");
	}

	/** On an odd-sized board: solvable when the tiles, read cell by cell, have even inversions. */
	static boolean solvable(View view) throws Exception {
		// Ids are read column by column, skipping the one blank cell.
		List<Integer> ids = new ArrayList<Integer>();
		for (Photo[] column : map(view)) {
			for (Photo tile : column) {
				if (tile != null) {
					ids.add(tile.getId());
				}
			}
		}
		int inversions = 0;
		for (int a = 0; a < ids.size(); a++) {
			for (int c = a + 1; c < ids.size(); c++) {
				inversions += ids.get(a) > ids.get(c) ? 1 : 0;
			}
		}
		return inversions % 2 == 0;
	}

	/**
	 * Every tile at home but the last, which sits in the bottom-right cell beside the blank
	 * above it: one tap on (level-1, level-1) solves the board.
	 */
	static void oneMoveFromSolved(View view) throws Exception {
		List<Photo> photos = tiles(view);
		int n = Config.level;
		Photo[][] map = map(view);
		// Since k / n is the column and k % n the row, with n = 3 tile 5 goes to map[1][2]. The
		// n²-1 tiles fill every cell but the bottom-right.
		for (int k = 0; k < photos.size(); k++) {
			map[k / n][k % n] = photos.get(k);
		}
		// The last tile drops one cell down. Its old cell becomes the only null.
		map[n - 1][n - 1] = map[n - 1][n - 2];
		map[n - 1][n - 2] = null;
	}

	static void tap(View view, int i, int j) {
		// The touch is one ACTION_DOWN at the centre of cell (column i, row j). With photoWidth
		// 100 and i = 2, x is 250.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				(i + 0.5f) * Config.photoWidth, (j + 0.5f) * Config.photoHeight, 0);
		view.dispatchTouchEvent(event);
	}

	private static Object field(View view, String name) throws Exception {
		// getDeclaredField looks only at the view's own class, so the field must be declared there
		// and not in a superclass.
		Field field = view.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(view);
	}
}
