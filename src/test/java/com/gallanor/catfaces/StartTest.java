/*
 * Drives the Start menu: the intent each button starts, the music and sound toggles with their
 * icons and saved settings, and the dialogs the back key brings up. Started activities are read
 * from the shadow rather than launched. A new Start is built wherever a test needs state that
 * outlives one instance, such as the toggles or the vote already having been asked.
 */
package com.gallanor.catfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static int icon(Start start, int id) {
		// Returns the drawable resource the ImageView's current image was created from, so the
		// test can tell the on and off icons apart.
		return shadowOf(((ImageView) start.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void menuStartsEachModeAndFlipsMusicAndSound() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.gallanor.catfaces");
		// The package's launch intent must resolve to Start.
		assertEquals(Start.class.getName(), launch.getComponent().getClassName());
		Start start = Robolectric.buildActivity(Start.class, launch).setup().get();
		String[] modes = { "timeMode", "arcadeMode" };
		int[] buttons = { R.id.btnTimeMode, R.id.btnArcadeMode };
		for (int i = 0; i < 2; i++) {
			// Each mode button starts Main and puts its mode in the game extra.
			start.findViewById(buttons[i]).performClick();
			Intent game = shadowOf(start).getNextStartedActivity();
			assertEquals(Main.class.getName(), game.getComponent().getClassName());
			assertEquals(modes[i], game.getStringExtra("game"));
		}
		start.findViewById(R.id.btnHighScore).performClick();
		assertEquals(HighScore.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		// More Games opens the url_more_games link with ACTION_VIEW.
		start.findViewById(R.id.btnMoreGames).performClick();
		Intent more = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals(start.getString(R.string.url_more_games), more.getDataString());

		// One click each turns music and sound off: the icons change, and music is saved as false.
		start.findViewById(R.id.btnMusic).performClick();
		start.findViewById(R.id.btnSound).performClick();
		assertEquals(R.drawable.music_off, icon(start, R.id.btnMusic));
		assertEquals(R.drawable.sound_off, icon(start, R.id.btnSound));
		assertFalse(Play.settings().getBoolean("music", true));

		// A fresh Start reads the saved flags and shows both off icons; another click turns music
		// back on.
		Start again = Robolectric.buildActivity(Start.class).setup().get();
		assertEquals(R.drawable.music_off, icon(again, R.id.btnMusic));
		assertEquals(R.drawable.sound_off, icon(again, R.id.btnSound));
		again.findViewById(R.id.btnMusic).performClick();
		assertEquals(R.drawable.music_on, icon(again, R.id.btnMusic));
	}

	private static Dialog back(Start start) {
		// Sends a full back press, down then up, runs the looper, and returns the dialog that was
		// shown last.
		start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void backAsksForAVoteOnceThenToQuit() {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		// The first back shows the vote dialog; its positive button opens url_vote and keeps the
		// menu open.
		AlertDialog vote = (AlertDialog) back(start);
		assertTrue(vote.isShowing());
		vote.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(start.getString(R.string.url_vote), shadowOf(start).getNextStartedActivity().getDataString());
		assertFalse(start.isFinishing());
		// Dialog 0 shows the vote again, and its negative button finishes Start.
		start.showDialog(0);
		vote.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(start.isFinishing());

		start = Robolectric.buildActivity(Start.class).setup().get();
		// A second Start no longer asks for the vote: back now shows the quit dialog with a
		// three-item list.
		Dialog quit = back(start);
		assertTrue(quit.isShowing());
		assertFalse(start.isFinishing());
		ListView list = (ListView) quit.findViewById(R.id.list);
		// populateItems makes the ListView create its rows, so getChildAt can find them.
		shadowOf(list).populateItems();
		assertEquals(3, list.getChildCount());
		int[] images = { R.drawable.cat11, R.drawable.cat1, R.drawable.glowpuzzle };
		for (int i = 0; i < 3; i++) {
			ImageView image = (ImageView) list.getChildAt(i).findViewById(R.id.lviImage);
			assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
		// Item 1 closes the dialog without quitting, item 2 opens g0_promolink and keeps Start
		// open, and item 0 finishes Start.
		list.getChildAt(1).findViewById(R.id.lviTitle).performClick();
		assertFalse(quit.isShowing());
		list.getChildAt(2).findViewById(R.id.lviTitle).performClick();
		assertEquals(start.getString(R.string.g0_promolink), shadowOf(start).getNextStartedActivity().getDataString());
		assertFalse(start.isFinishing());
		list.getChildAt(0).findViewById(R.id.lviTitle).performClick();
		assertTrue(start.isFinishing());

	}
}
