/*
 * Times the 60 s time round under a paused Choreographer, so frames and the fish line's animation
 * move only as wait() advances the clock. The tests check three things. The round ends on Scores
 * and saves the time record. Pausing, by Play/Pause or by leaving the screen, holds both the clock
 * and the fish line and ignores touches. After New Game, the round runs on a single clock.
 */
package com.gallanor.catfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TimeModeTest {

	/* Frames, and so the fish line, move only as the clock runs: otherwise Robolectric runs the line's 60 s at once */
	@Before
	public void framesFollowTheClock() {
		ShadowChoreographer.setPaused(true);
	}

	/* Lets the clock run, a frame every tenth of a second */
	private static void wait(int seconds) {
		// Ten 100 ms steps per second give the animation a frame at each step instead of one jump.
		for (int i = 0; i < seconds * 10; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	private static void playPause(Main main) {
		main.findViewById(R.id.btnPlayPause).performClick();
	}

	@Test
	public void timeRoundEndsOnScoresAndKeepsTheTimeRecord() {
		Main main = Play.game("timeMode").get();
		Set<Ball.Colors> colors = new HashSet<Ball.Colors>();
		for (Ball b : main.balls) {
			colors.add(b.color);
		}
		// A fresh time board uses all six colours.
		assertEquals(6, colors.size());

		Play.paint(main, Play.noPairs(1, 31));
		Play.touch(main, 1);
		assertEquals("Score: 20", Play.text(main, R.id.score));
		// After a move every cat is NORMAL, so the cleared pair leaves no DELETED cell.
		for (Ball b : main.balls) {
			assertEquals(Ball.Status.NORMAL, b.status);
		}
		List<Ball> before = new ArrayList<Ball>(main.balls);
		main.findViewById(R.id.btnReset).performClick();
		// Reset deals new Ball views, yet the 20 already scored stays with the round.
		assertFalse(main.balls.contains(before.get(0)));

		// At 59 s there is no Scores; by 61 s the round has ended and saved 20 and one match as
		// the time record.
		wait(59);
		assertNull(Play.scores(main));
		wait(2);
		Scores scores = Play.scores(main);
		assertEquals(20, scores.getIntent().getIntExtra("score", -1));
		assertEquals("timeMode", scores.getIntent().getStringExtra("gameType"));
		assertEquals(20, Play.settings().getInt("timeScores", 0));
		assertEquals(1, Play.settings().getInt("matchNumScores", 0));
	}

	/* How far the fish line has run: its whole width, 280, over the round's 60 s */
	private static float fishLine(Main main) {
		Transformation t = new Transformation();
		main.findViewById(R.id.fishLine).getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
		float[] values = new float[9];
		t.getMatrix().getValues(values);
		// Matrix entry 2 is the x translation, which CustomAnimation sets to minus size times
		// progress, so the sign is flipped: 15 s of 60 gives 280·15/60 = 70.
		return -values[2];
	}

	@Test
	public void pauseHoldsTheClockAndTheFishLineAndTakesNoMove() {
		ActivityController<Main> game = Play.game("timeMode");
		Main main = game.get();
		wait(15);
		assertEquals(70f, fishLine(main), 1f);
		game.pause().resume();	// leaving the screen pauses the round
		// Paused at 15 s, the round lets 61 s pass with no Scores and the line still at 70;
		// Play/Pause resumes it, and 15 s later the line is at 140.
		wait(61);
		assertNull(Play.scores(main));
		assertEquals(70f, fishLine(main), 1f);
		playPause(main);
		wait(15);
		assertEquals(140f, fishLine(main), 1f);

		playPause(main);
		// Paused again at 30 s, a touch on a pair and a Reset leave the same Balls in place, with
		// cell 1 still NORMAL.
		Play.paint(main, Play.noPairs(1, 31));
		List<Ball> board = new ArrayList<Ball>(main.balls);
		Play.touch(main, 1);
		main.findViewById(R.id.btnReset).performClick();
		assertEquals(board, main.balls);
		assertEquals(Ball.Status.NORMAL, main.balls.get(1).status);
		wait(61);
		assertNull(Play.scores(main));
		assertEquals(140f, fishLine(main), 1f);

		playPause(main);
		// Resumed with 30 s left, the round has not ended at 29 s and shows Scores after 31 s.
		wait(29);
		assertNull(Play.scores(main));
		wait(2);
		assertNotNull(Play.scores(main));
	}

	@Test
	public void secondRoundAfterNewGameRunsOneClock() {
		ActivityController<Main> game = Play.game("timeMode");
		Main main = game.get();
		wait(61);
		Scores scores = Play.scores(main);
		game.pause().stop();
		Play.choose(scores, "newGame", main);
		// New Game reaches Main while it is stopped, and the round starts when Main comes back.
		game.restart().start().resume();

		playPause(main);
		// After the first press, 61 s pass without Scores, so no clock from the first round runs
		// on; after the second press, the round ends.
		wait(61);
		assertNull(Play.scores(main));
		playPause(main);
		wait(61);
		assertNotNull(Play.scores(main));
	}
}
