/*
 * Checks what surrounds the board rather than the play itself: the exit dialog, the Help screen,
 * and which MediaPlayers the game creates under the music and sound settings. Sounds are observed
 * through Play.listen and Play.sounds, which record the resource of each player created, so each
 * test clears that list before the actions it counts.
 */
package com.gallanor.catfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class GameExtrasTest {

	private static void settings(boolean music, boolean sound) {
		// Writes the two flags that the menu toggles keep, before the game under test is built.
		Play.settings().edit().putBoolean("music", music).putBoolean("sound", sound).commit();
	}

	@Test
	public void backButtonAndBackKeyAskBeforeLeavingTheGame() {
		Main main = Play.game("arcadeMode").get();
		main.findViewById(R.id.btnBack).performClick();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		// Negative closes the dialog, and the game stays open.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());

		// A full back-key press, down then up, shows the same dialog again.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(exit.isShowing());
		assertFalse(main.isFinishing());
		// Positive finishes the game.
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}

	@Test
	public void helpOpensFromTheGameAndItsBackButtonClosesIt() {
		Main main = Play.game("timeMode").get();
		main.findViewById(R.id.btnHelp).performClick();
		Help help = Robolectric.buildActivity(Help.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The Help activity is built from the intent Main started, and it shows the help_text
		// string.
		assertEquals(main.getString(R.string.help_text), Play.text(help, R.id.help_text));
		help.findViewById(R.id.btnBack).performClick();
		assertTrue(help.isFinishing());
	}

	/* The sounds of one short arcade round: the menu button, a group removed, Reset, Scores, and High Scores' back button */
	private static List<Integer> soundsOfARound() {
		// Play.listen clears the earlier players, so the list holds only this round's sounds.
		Play.listen();
		Main main = Play.game("arcadeMode").get();
		Play.paint(main, Play.noPairs(1));
		Play.touch(main, 1);
		main.findViewById(R.id.btnReset).performClick();
		Play.scores(main);
		Robolectric.buildActivity(HighScore.class).setup().get().findViewById(R.id.btnBack1).performClick();
		ShadowLooper.idleMainLooper();
		return Play.sounds();
	}

	@Test
	public void soundsPlayOnlyWithSoundOn() {
		settings(false, true);
		List<Integer> sounds = soundsOfARound();
		assertTrue(sounds.contains(R.raw.click));
		assertTrue(sounds.contains(R.raw.applause));
		// Of the five cat sounds only one plays, for the one group removed, alongside click and
		// applause.
		sounds.retainAll(Arrays.asList(R.raw.cat1, R.raw.cat2, R.raw.cat3, R.raw.cat4, R.raw.cat5));
		assertEquals(1, sounds.size());

		settings(false, false);
		// With both sound and music off, no player is created at all.
		assertEquals(new ArrayList<Integer>(), soundsOfARound());
	}

	@Test
	public void musicPlaysInTheGameOverAndOverUntilItIsLeft() {
		settings(true, false);
		Play.listen();
		ActivityController<Main> game = Play.game("arcadeMode");
		assertEquals(Arrays.asList(R.raw.music_gp), Play.sounds());
		assertEquals(State.STARTED, Play.players.get(0).getState());
		// Play.listen gives every source 1000 ms, so after 1100 ms the first track has ended and a
		// second music_gp player has started.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		assertEquals(Arrays.asList(R.raw.music_gp, R.raw.music_gp), Play.sounds());
		assertEquals(State.STARTED, Play.players.get(1).getState());
		game.pause();
		// Pausing the game ends the current player, and no new player is made in the next 2 s.
		assertEquals(State.END, Play.players.get(1).getState());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(2, Play.sounds().size());

		settings(false, false);
		Play.listen();
		// With music off, a time round creates no player.
		Play.game("timeMode");
		assertEquals(0, Play.sounds().size());
	}
}
