/*
 * Checks that a free-mode win shows up on the rank screen under the tab for its board size, and
 * that the settings screen shows a banner unless a saved switch turns it off.
 */
package com.quavalix.jigsawpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adsmogo.adview.AdsMogoLayout;
import com.quavalix.jigsawpuzzle.utils.SaveGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankedTest {

	/**
	 * The first tab opens empty with its empty-state view showing; the 5×5 time appears only under
	 * select_btn_2.
	 */
	@Test
	public void aFreeModeWinIsListedUnderItsSizesTab() throws Exception {
		new SaveGame(RuntimeEnvironment.getApplication(), "game").setString("username", "阿明");
		// Back leaves the dialog without naming, so the row takes the name saved beforehand.
		Board.win(Board.freeGame(5, 0), 77);
		ShadowDialog.getLatestDialog().findViewById(R.id.game_back).performClick();

		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.ranked).performClick();
		ActivityController<RankedActivity> controller = Robolectric.buildActivity(
				RankedActivity.class, shadowOf(index).getNextStartedActivity()).setup();
		RankedActivity ranked = controller.get();
		View noRanked = ranked.findViewById(R.id.noRanked);
		ListView list = ranked.findViewById(R.id.ranklistView);
		assertEquals(View.VISIBLE, noRanked.getVisibility());
		assertEquals(0, list.getAdapter().getCount());

		ranked.findViewById(R.id.select_btn_2).performClick();
		assertEquals(View.GONE, noRanked.getVisibility());
		// The list is looked up again, so the check reads whichever list view sits under that id
		// after the switch.
		list = ranked.findViewById(R.id.ranklistView);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("阿明", ((TextView) row.findViewById(R.id.nameTv)).getText().toString());
		// The score cell shows the time followed by a trailing space.
		assertEquals("77 ", ((TextView) row.findViewById(R.id.scoreTv)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.rankIv)).getDrawable());
		// Destroying the controller closes the activity once the checks are done.
		controller.destroy();
	}

	@Test
	public void theBannerShowsUnlessSwitchedOff() {
		assertNotNull(banner(Robolectric.buildActivity(SetGameActivity.class).setup().get()));
		// Saving 1 under status_hengfu turns the banner off for screens built afterwards.
		new SaveGame(RuntimeEnvironment.getApplication(), "game").setInt("status_hengfu", 1);
		assertNull(banner(Robolectric.buildActivity(SetGameActivity.class).setup().get()));
	}

	/**
	 * Returns the first direct child of the content frame whose own first child is the ad banner
	 * layout, or null when there is none.
	 */
	private static View banner(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int k = 0; k < content.getChildCount(); k++) {
			View child = content.getChildAt(k);
			if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof AdsMogoLayout) {
				return child;
			}
		}
		return null;
	}
}
