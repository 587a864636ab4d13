/*
 * Settings-screen tests: the nickname and its use in rank rows, sharing, resetting all four rank
 * tables, the about dialog, and the shop. The shop's two switches save a new status only when
 * enough stages are cleared; otherwise the switch springs back. Every state change is read back
 * through the same SaveGame store or the rank tables.
 */
package com.quavalix.jigsawpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavalix.jigsawpuzzle.utils.SaveGame;
import com.quavalix.jigsawpuzzle.utils.SqliteConn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	/**
	 * This is the store the screens write to, so reads here see their changes.
	 */
	private final SaveGame saveGame = new SaveGame(RuntimeEnvironment.getApplication(), "game");

	/**
	 * Opens settings through the playedInfo button on the menu.
	 */
	private static Activity settings() {
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.playedInfo).performClick();
		return Robolectric.buildActivity(SetGameActivity.class,
				shadowOf(index).getNextStartedActivity()).setup().get();
	}

	@Test
	public void theSavedNicknameShowsAndNamesTheRankRow() throws Exception {
		Activity settings = settings();
		// The nick dialog's save button writes the name to the label and to "username".
		settings.findViewById(R.id.nick).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.nickEdit)).setText("老王");
		dialog.findViewById(R.id.save).performClick();
		assertEquals("老王", ((TextView) settings.findViewById(R.id.my_nick)).getText().toString());
		assertEquals("老王", saveGame.getString("username"));

		// A 6×6 time is stored in rank_four, named with the saved nickname.
		Board.win(Board.freeGame(6, 0), 300);
		ShadowDialog.getLatestDialog().findViewById(R.id.game_back).performClick();
		assertEquals("老王:300", Board.rows("rank_four"));
	}

	@Test
	public void shareResetAboutAndShop() {
		Activity settings = settings();
		settings.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND,
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// One row goes into each of the four tables, so the reset has something to clear in each.
		SQLiteDatabase db = new SqliteConn(settings).getWritableDatabase();
		String[] tables = { "rank_one", "rank_two", "rank_three", "rank_four" };
		for (String table : tables) {
			ContentValues row = new ContentValues();
			row.put("score", 9);
			db.insert(table, null, row);
		}
		db.close();
		// Reset asks for confirmation first, and only reset_set empties the tables.
		settings.findViewById(R.id.reset).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.reset_set).performClick();
		for (String table : tables) {
			assertEquals("", Board.rows(table));
		}
		assertEquals("游戏已重置！", ShadowToast.getTextOfLatestToast());

		// About reuses the dialog layout with showSrcImg and puts an image in it.
		settings.findViewById(R.id.about).performClick();
		assertNotNull(((ImageView) ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(R.id.showSrcImg)).getDrawable());

		settings.findViewById(R.id.shop).performClick();
		assertEquals(ShopActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachShopSwitchSavesOnlyOnceItsStageIsReachedElseSpringsBack() {
		// With 14 stages cleared, the chaping switch is refused: a toast shows, it stays on, and
		// its status stays 0.
		saveGame.setInt("lock", 14);
		Activity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		assertEquals("关卡模式闯到了第14关",
				((TextView) shop.findViewById(R.id.mysocre)).getText().toString());
		OnOff chaping = shop.findViewById(R.id.set_chaping);
		chaping.performClick();
		assertEquals("先去闯关吧！", ShadowToast.getTextOfLatestToast());
		assertTrue(isOn(chaping));
		assertEquals(0, saveGame.getInt("status_chaping"));

		// At 15 the chaping switch works: off saves 1, on again saves 2, each time with a toast.
		saveGame.setInt("lock", 15);
		shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		chaping = shop.findViewById(R.id.set_chaping);
		OnOff hengfu = shop.findViewById(R.id.set_hengfu);
		chaping.performClick();
		assertFalse(isOn(chaping));
		assertEquals(1, saveGame.getInt("status_chaping"));
		chaping.performClick();
		assertEquals(2, saveGame.getInt("status_chaping"));
		assertEquals("插屏广告已开启！", ShadowToast.getTextOfLatestToast());
		// The banner switch is still refused at 15, so status_hengfu stays 0.
		hengfu.performClick();
		assertEquals(0, saveGame.getInt("status_hengfu"));

		// At 25 the banner switch saves 1, which RankedTest shows hides the banner.
		saveGame.setInt("lock", 25);
		shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		((OnOff) shop.findViewById(R.id.set_hengfu)).performClick();
		assertEquals(1, saveGame.getInt("status_hengfu"));
		assertEquals("横幅广告已关闭！", ShadowToast.getTextOfLatestToast());
	}

	/** The slider is drawn at the right end when the switch is on. */
	private static boolean isOn(OnOff onOff) {
		// The switch is drawn into a 96×40 bitmap; (76, 20) is on the middle row, 20 pixels from
		// the right edge.
		Bitmap drawn = Bitmap.createBitmap(96, 40, Bitmap.Config.ARGB_8888);
		onOff.draw(new Canvas(drawn));
		return drawn.getPixel(76, 20) == Color.WHITE;
	}
}
