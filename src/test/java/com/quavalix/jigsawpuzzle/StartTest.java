/*
 * Splash and menu tests. The splash runs two animations back to back, then opens the menu and
 * finishes. Each menu button starts its own screen with a plain intent, and exit closes the menu.
 */
package com.quavalix.jigsawpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashFadesInAndDownThenOpensMenu() {
		// The package's launch intent is the launcher entry from the manifest, so the splash
		// starts the way the launcher would start it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.quavalix.jigsawpuzzle");
		long start = SystemClock.uptimeMillis();
		Activity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		// Idling runs the queued work that plays both animations and then starts the menu.
		shadowOf(Looper.getMainLooper()).idle();

		// anim1 (2 s) ran, then anim2 (1 s), then the menu opened and the splash finished.
		assertTrue(WelcomeActivity.anim1.hasEnded() && WelcomeActivity.anim2.hasEnded());
		// Timed from just before the splash was built, 3000 ms is 2 s plus 1 s, so the animations
		// ran one after the other rather than together.
		assertTrue(SystemClock.uptimeMillis() - start >= 3000);
		Intent menu = shadowOf(splash).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), menu.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Activity index = Robolectric.buildActivity(IndexActivity.class, menu).setup().get();
		// Only prints the button labels and asserts nothing about them.
		for (int id : new int[] { R.id.beginGame, R.id.lock_mode, R.id.ranked, R.id.playedInfo,
				R.id.exitGame }) {
			System.out.println("menu: " + ((Button) index.findViewById(id)).getText());
		}
	}

	@Test
	public void menuButtonsOpenTheirScreensAndExitCloses() {
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		int[] buttons = { R.id.beginGame, R.id.lock_mode, R.id.ranked, R.id.playedInfo };
		Class<?>[] screens = { SelectGameActivity.class, SelectLockActivity.class,
				RankedActivity.class, SetGameActivity.class };
		// Buttons and screens are paired by index, and null extras show that each intent carries
		// no data.
		for (int k = 0; k < buttons.length; k++) {
			index.findViewById(buttons[k]).performClick();
			Intent next = shadowOf(index).getNextStartedActivity();
			assertEquals(screens[k].getName(), next.getComponent().getClassName());
			assertEquals(null, next.getExtras());
		}
		// The playedInfo button, which opens SetGameActivity, is labelled with the setGame string.
		assertEquals(index.getString(R.string.setGame),
				((Button) index.findViewById(R.id.playedInfo)).getText().toString());
		index.findViewById(R.id.exitGame).performClick();
		assertTrue(index.isFinishing());
	}
}
