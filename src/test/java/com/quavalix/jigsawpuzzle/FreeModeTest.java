/*
 * Robolectric tests that drive free play from start to finish: pick a board size and a picture,
 * cut and shuffle it, move tiles, win, and store the time in a rank table. Each screen is built
 * from the intent the previous screen started, and the Board helpers reach into the game view's
 * private tile grid by reflection. The activities publish results through static state
 * (Config.level, Config.gameNum, Config.gameTime, GameView.bitmap,
 * JigsawPuzzleActivity.isGameing), so each assertion reads that state right after the action that
 * sets it. Pictures come from the built-in grid, from a gallery pick, or from a camera capture
 * followed by a crop.
 */
package com.quavalix.jigsawpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavalix.jigsawpuzzle.utils.Config;
import com.quavalix.jigsawpuzzle.utils.Photo;
import com.quavalix.jigsawpuzzle.utils.SaveGame;
import com.quavalix.jigsawpuzzle.utils.SqliteConn;
import com.quavalix.jigsawpuzzle.view.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/**
 * Native graphics give bitmaps real pixels and sizes, which the width checks after PNG encoding
 * and decoding rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeModeTest {

	@Test
	public void aPickedSizeAndPictureAreCutShuffledSolvedAndRankedUnderATypedName()
			throws Exception {
		// The saved name is what the save dialog later shows prefilled in its name box.
		new SaveGame(RuntimeEnvironment.getApplication(), "game").setString("username", "阿明");
		// freeGame picks spinner entry 4 - 3 = 1 and grid position 2, which the next line shows
		// maps to R.drawable.img3.
		JigsawPuzzleActivity game = Board.freeGame(4, 2);
		assertEquals(R.drawable.img3, game.getIntent().getIntExtra("srcImg", 0));
		assertEquals("4×4", ((TextView) game.findViewById(R.id.levelView)).getText().toString());
		// A 4×4 board has 16 cells and 15 tiles, so a null count of exactly one means the board
		// was cut and filled.
		int blanks = 0;
		for (Photo[] column : Board.map(game.gameView)) {
			for (Photo tile : column) {
				blanks += tile == null ? 1 : 0;
			}
		}
		assertEquals(1, blanks);

		// The source-image dialog must show the very bitmap the board is cut from, so the check is
		// by identity.
		game.findViewById(R.id.srcImg).performClick();
		ImageView whole = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.showSrcImg);
		assertSame(GameView.bitmap, ((BitmapDrawable) whole.getDrawable()).getBitmap());

		// One tap finishes the board, so the move counter reads 1 and the 42 set as
		// Config.gameTime shows up in the success text and in the stored score.
		Board.win(game, 42);
		assertEquals(1, Config.gameNum);
		assertFalse(JigsawPuzzleActivity.isGameing);
		Dialog success = ShadowDialog.getLatestDialog();
		assertEquals("恭喜你! 进入排行榜！用时42秒",
				((TextView) success.findViewById(R.id.success_info)).getText().toString());
		// set_name opens the save dialog, and its positive button stores whatever is in the name
		// box, here the replacement name.
		success.findViewById(R.id.set_name).performClick();
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = save.findViewById(R.id.nameEdt);
		assertEquals("阿明", name.getText().toString());
		name.setText("小红");
		save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets posted work run before the activity's finishing and the
		// stored row are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		// A 4×4 time lands in rank_two, with one row holding the typed name and 42.
		assertEquals("小红:42", Board.rows("rank_two"));
	}

	@Test
	public void aGalleryPictureStartsAGameWithSrcImg7() throws Exception {
		SelectGameActivity picker = Board.picker();
		picker.findViewById(R.id.selectPhoto).performClick();
		// The picker asks for the gallery from a worker thread, so the request is polled for
		// rather than read once.
		ShadowActivity.IntentForResult request = Board.awaitRequest(picker);
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		assertEquals("true", request.intent.getStringExtra("crop"));

		// The picker writes the cropped picture where it was asked to.
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test plays the gallery: it writes a 48×30 PNG to the output path in the request, and
		// the picker then reads that file.
		FileOutputStream file = new FileOutputStream(output.getPath());
		Bitmap.createBitmap(48, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG,
				100, file);
		file.close();
		shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, new Intent());

		Intent next = shadowOf(picker).getNextStartedActivity();
		assertEquals(JigsawPuzzleActivity.class.getName(), next.getComponent().getClassName());
		// Gallery pictures start the game with srcImg 7 rather than a drawable id, and the width
		// of 48 shows the board uses the written file.
		assertEquals(7, next.getIntExtra("srcImg", 0));
		assertEquals(48, GameView.bitmap.getWidth());
		JigsawPuzzleActivity game = Robolectric.buildActivity(JigsawPuzzleActivity.class, next)
				.setup().get();
		// The map's outer array has one entry per column, so its length equals Config.level.
		assertEquals(Config.level, Board.map(game.gameView).length);

		// A picker that ignores the output file hands back only the picture's URI.
		picker.findViewById(R.id.selectPhoto).performClick();
		request = Board.awaitRequest(picker);
		Uri picked = Uri.parse("content://media/external/images/media/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG,
				100, png);
		// The content resolver serves a 64×40 PNG for the returned URI, so a bitmap width of 64
		// proves the picture was read from that URI.
		shadowOf(picker.getContentResolver()).registerInputStream(picked,
				new ByteArrayInputStream(png.toByteArray()));
		shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().setData(picked));
		assertEquals(7, shadowOf(picker).getNextStartedActivity().getIntExtra("srcImg", 0));
		assertEquals(64, GameView.bitmap.getWidth());
	}

	/**
	 * The camera path takes two requests: a capture whose result has no data, then a crop that
	 * returns the bitmap in its "data" extra.
	 */
	@Test
	public void aCameraPictureIsCroppedThenStartsAGameWithSrcImg8() throws Exception {
		SelectGameActivity picker = Board.picker();
		picker.findViewById(R.id.makePhoto).performClick();
		ShadowActivity.IntentForResult capture = Board.awaitRequest(picker);
		assertEquals("android.media.action.IMAGE_CAPTURE", capture.intent.getAction());
		shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);

		// Nothing is polled here, so the crop request must be started while the capture result is
		// being handled.
		Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(400, crop.getIntExtra("outputX", 0));
		Bitmap photo = Bitmap.createBitmap(400, 312, Bitmap.Config.ARGB_8888);
		shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		Intent next = shadowOf(picker).getNextStartedActivity();
		assertEquals(8, next.getIntExtra("srcImg", 0));
		// The game must hold the same bitmap object the crop returned, and camera pictures are
		// marked with srcImg 8.
		assertSame(photo, GameView.bitmap);
	}

	/**
	 * The capture's output URI has to survive the picker being destroyed and rebuilt, since the
	 * crop is started from the new instance.
	 */
	@Test
	public void aCameraPictureArrivesAfterThePickerWasRecreated() throws Exception {
		ActivityController<SelectGameActivity> controller = Board.pickerController();
		controller.get().findViewById(R.id.makePhoto).performClick();
		ShadowActivity.IntentForResult capture = Board.awaitRequest(controller.get());
		Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// recreate() builds a new activity instance, so the URI can only reach it through the
		// saved state.
		SelectGameActivity picker = controller.recreate().get();
		shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);
		Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
		// The crop must read the same URI the capture wrote to.
		assertEquals(photo, crop.getData());
	}

	@Test
	public void aResizedBoardIsCutOnceAndEveryShuffleCanBeSolved() throws Exception {
		JigsawPuzzleActivity game = Board.freeGame(3, 0);
		GameView view = (GameView) game.gameView;
		// Halving the layout changes the view's size; a board cut again on that change and added
		// to the old tiles would hold 16 tiles, not 8.
		view.layout(0, 0, view.getWidth() / 2, view.getHeight() / 2);
		assertEquals(8, Board.tiles(view).size());
		// Each reshuffle must leave an even inversion count; on a 3×3 board that parity decides
		// whether the puzzle can be solved.
		for (int k = 0; k < 20; k++) {
			view.breakPhotos();
			assertTrue(Board.solvable(view));
		}
	}

	@Test
	public void onlyATileBesideTheBlankMovesAndOnlyOnceTheGameBegan() throws Exception {
		JigsawPuzzleActivity game = Board.freeGame(3, 0);
		View view = game.gameView;
		Board.oneMoveFromSolved(view); // the blank is at (2, 1)
		Photo[][] map = Board.map(view);
		Photo corner = map[2][2];
		// Before the game begins, a tap on (2, 2), which is beside the blank, does not move it.
		Board.tap(view, 2, 2);
		assertSame(corner, map[2][2]);

		game.findViewById(R.id.beginGame).performClick();
		Photo far = map[0][0];
		// (0, 0) is not next to the blank at (2, 1), so nothing moves and the move counter stays
		// 0.
		Board.tap(view, 0, 0);
		assertSame(far, map[0][0]);
		assertEquals(0, Config.gameNum);

		Photo beside = map[1][1];
		// (1, 1) shares a row with the blank at (2, 1) and is one column away, so its tile slides
		// into (2, 1) and leaves (1, 1) blank.
		Board.tap(view, 1, 1);
		assertNull(map[1][1]);
		assertSame(beside, map[2][1]);
		assertEquals(1, Config.gameNum);
		assertTrue(JigsawPuzzleActivity.isGameing);
		// That move does not solve the board, so play goes on and no dialog appears.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void restartSavesTheTimeAndReshufflesTheBoard() throws Exception {
		JigsawPuzzleActivity game = Board.freeGame(3, 1);
		Board.win(game, 30);
		// Restart stores the time before resetting, under an empty name because none was saved in
		// this test.
		ShadowDialog.getLatestDialog().findViewById(R.id.restart).performClick();
		assertEquals(":30", Board.rows("rank_one"));
		assertEquals("开始游戏", JigsawPuzzleActivity.beginGame.getText().toString());
		assertEquals(0, Config.gameNum);
		Photo[][] map = Board.map(game.gameView);
		boolean solved = true;
		// The cells are read in the same column-major order oneMoveFromSolved uses: k = 5 is
		// map[1][2], which must hold tile 5 for the board to count as solved.
		for (int k = 0; k < 8; k++) {
			solved &= map[k / 3][k % 3] != null && map[k / 3][k % 3].getId() == k;
		}
		assertFalse(solved);
	}

	/**
	 * rank_one is filled to ten rows, 10 to 100, then two times are played against it: 55 replaces
	 * the slowest row and 95 is dropped.
	 */
	@Test
	public void aRankingTimeAddsUnderTenRowsElseOverwritesTheSlowestAndASlowTimeIsNotKept()
			throws Exception {
		SQLiteDatabase db = new SqliteConn(RuntimeEnvironment.getApplication())
				.getWritableDatabase();
		for (int k = 1; k <= 10; k++) {
			ContentValues row = new ContentValues();
			row.put("name", "r" + k);
			row.put("score", k * 10);
			db.insert("rank_one", null, row);
		}
		db.close();

		JigsawPuzzleActivity game = Board.freeGame(3, 0);
		// 55 beats the slowest time, 100, so that row goes; sorted by score, 55 falls between 50
		// and 60 and the table still holds ten rows.
		Board.win(game, 55);
		ShadowDialog.getLatestDialog().findViewById(R.id.game_back).performClick();
		assertEquals("r1:10,r2:20,r3:30,r4:40,r5:50,:55,r6:60,r7:70,r8:80,r9:90",
				Board.rows("rank_one"));

		game = Board.freeGame(3, 0);
		Board.win(game, 95);
		// The slowest time is now 90, so 95 does not rank and the dialog hides the name button.
		Dialog passed = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, passed.findViewById(R.id.set_name).getVisibility());
		passed.findViewById(R.id.game_back).performClick();
		// Leaving with game_back stores nothing for a time that did not rank.
		assertFalse(Board.rows("rank_one").contains(":95"));
	}
}
