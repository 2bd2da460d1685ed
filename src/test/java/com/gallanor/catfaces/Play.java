package com.gallanor.catfaces;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/* Drives the game as a player does: from the menu, by touching cats and buttons */
class Play {
	/* Every player created since listen(), in order */
	static List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	static void listen() {
		players.clear();
		// Every source reports 1000 ms with no preparation delay, so music ends on the test clock.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/* The raw resources that the players were created for */
	static List<Integer> sounds() {
		List<Integer> sounds = new ArrayList<Integer>();
		for (ShadowMediaPlayer player : players) {
			sounds.add(player.getSourceResId());
		}
		return sounds;
	}

	/* Presses a menu button and starts the game it asks for */
	static ActivityController<Main> game(String tag) {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		start.findViewById(android.R.id.content).findViewWithTag(tag).performClick();
		// setup runs create, start and resume.
		return Robolectric.buildActivity(Main.class, shadowOf(start).getNextStartedActivity()).setup();
	}

	static void touch(Main main, int position) {
		main.gridview.performItemClick(main.balls.get(position), position, position);
		// Runs the work posted after the touch (falls, sounds, Scores) before the caller checks.
		ShadowLooper.idleMainLooper();
	}

	/* Paints the board: colour c of Colors, row after row */
	static void paint(Main main, int... colors) {
		for (int i = 0; i < colors.length; i++) {
			// A colour index above the last Colors value throws; cells past colors.length keep
			// their colours.
			main.balls.get(i).color = Ball.Colors.values()[colors[i]];
		}
	}

	/* A board of five colours in which no two neighbours match, but across each row's end;
	   each cell named takes the colour of its left neighbour, and the two make a group */
	static int[] noPairs(int... pairs) {
		int[] colors = new int[64];
		for (int i = 0; i < 64; i++) {
			// Row neighbours differ by 1 and column neighbours by 2, mod 5. For example, cell 1 is
			// 1, cell 2 is 2 and cell 9 is 3.
			colors[i] = (i % 8 + 2 * (i / 8)) % 5;
		}
		for (int p : pairs) {
			// p of 0 throws. At a row start (p % 8 == 0) the two cells are not neighbours, and two
			// adjacent names make a group of three.
			colors[p] = colors[p - 1];
		}
		return colors;
	}

	/* The settings that the activities share */
	static SharedPreferences settings() {
		// The name the default shared preferences of this package use.
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.gallanor.catfaces_preferences", Context.MODE_PRIVATE);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/* Opens the Scores that the game asked for, or null if it asked for none */
	static Scores scores(Main main) {
		// getNextStartedActivity takes the intent off the queue, so a second call for the same
		// game gives null.
		Intent asked = shadowOf(main).getNextStartedActivity();
		return asked == null ? null : Robolectric.buildActivity(Scores.class, asked).setup().get();
	}

	/* Presses a button on Scores and hands its result back to the game */
	static void choose(Scores scores, String tag, Main main) {
		scores.findViewById(android.R.id.content).findViewWithTag(tag).performClick();
		// Gives Scores' result to Main as if it had been started for a result.
		shadowOf(main).receiveResult(scores.getIntent(), shadowOf(scores).getResultCode(), shadowOf(scores).getResultIntent());
		ShadowLooper.idleMainLooper();
	}
}
