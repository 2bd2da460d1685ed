/*
 * Plays arcade rounds end to end through Play. Each test paints a chosen board, touches cells, and
 * checks the score, the match count, the board and the Scores activity the game opens. The
 * expected scores follow n·(n−1)·10 for a group of n cats, so a pair gives 20 and a column of
 * eight gives 560. A round that ends with five or fewer cats left adds 200. Records are read back
 * from the settings that Play shares with the activities.
 */
package com.gallanor.catfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.gallanor.catfaces.Ball.Status;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ArcadeTest {

	/**
	 * Each call builds a new Start and a new game, so no board carries over from one test to the
	 * next.
	 */
	private static Main arcade() {
		return Play.game("arcadeMode").get();
	}

	/* Five cats left of colours 0 and 1 in the top row (six with six), all others of colour 5 */
	private static int[] nearlyOver(int left) {
		int[] colors = new int[64];
		for (int i = 0; i < 64; i++) {
			// With left 5 the top row starts 0,1,0,1,0, and the other 59 cells form one group of
			// colour 5; touching 63 clears that group and leaves the five cats with no pair among
			// them.
			colors[i] = i < left ? i % 2 : 5;
		}
		return colors;
	}

	private static List<String> board(Main main) {
		List<String> cells = new ArrayList<String>();
		for (Ball b : main.balls) {
			// Turns the board into colour names, with "-" for a removed cat, so two snapshots can
			// be compared with equals.
			cells.add(b.status == Status.DELETED ? "-" : b.color.name());
		}
		return cells;
	}

	@Test
	public void arcadeRoundFromFirstMoveToScores() {
		Main main = arcade();
		assertEquals(64, main.balls.size());
		assertEquals(64, main.gridview.getCount());
		// Cells 1 and 63 copy their left neighbours, which gives two pairs: 0–1 and 62–63.
		Play.paint(main, Play.noPairs(1, 63));
		FrameLayout content = (FrameLayout) main.findViewById(R.id.layoutContent);
		int views = content.getChildCount();

		// The click adds a Hint view after the children counted above, so it sits at index views.
		main.gridview.performItemClick(main.balls.get(1), 1, 1);
		assertTrue(content.getChildAt(views) instanceof Hint);
		assertEquals("Score: 20", Play.text(main, R.id.score));
		assertEquals("Match: 1", Play.text(main, R.id.match));
		// While a pair is still left, no Scores activity has been started.
		assertNull(Play.scores(main));

		// The second pair brings the score to 40 and the match count to 2; Scores then opens, and
		// its intent carries both values and the mode.
		Play.touch(main, 63);
		Scores scores = Play.scores(main);
		assertEquals(40, scores.getIntent().getIntExtra("score", -1));
		assertEquals(2, scores.getIntent().getIntExtra("match", -1));
		assertEquals("arcadeMode", scores.getIntent().getStringExtra("gameType"));
		assertEquals("40", Play.text(scores, R.id.scores));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void boardOnAFullHdScreen() {
		Main main = arcade();
		// At xxhdpi's 3 px per dp, 120 px is a 40 dp cell, and this screen gets 72 cells where the
		// default screen gets 64.
		assertEquals(72, main.gridview.getCount());
		assertEquals(120, main.balls.get(0).getLayoutParams().width);
	}

	@Test
	@Config(qualifiers = "w540dp-h960dp")
	public void boardOnA540By960Screen() {
		Main main = arcade();
		// A 540 by 960 dp screen gets 80 cells, and there layoutContent is not the first child of
		// the root content frame.
		assertEquals(80, main.balls.size());
		assertFalse(main.findViewById(android.R.id.content).findViewById(R.id.layoutContent)
				== ((FrameLayout) main.findViewById(android.R.id.content)).getChildAt(0));
	}

	@Test
	public void scoresKeepsOnlyABetterRecordAndAnswersNewGameAndMenu() {
		Main main = arcade();
		Play.paint(main, nearlyOver(5));
		// One touch clears the 59 cats of colour 5: 58·59·10 = 34220, plus the 200 bonus for five
		// cats left, gives the 34420 record.
		Play.touch(main, 63);
		Scores scores = Play.scores(main);
		SharedPreferences settings = Play.settings();
		assertEquals(34420, settings.getInt("arcadeScores", 0));
		assertEquals(1, settings.getInt("matchNum", 0));

		// The New Game result goes back to the same Main, which refills the board and sets the
		// score to zero.
		Play.choose(scores, "newGame", main);
		assertFalse(board(main).contains("-"));
		assertEquals("Score: 0", Play.text(main, R.id.score));

		// A lone pair at 0–1 ends the next round at 20, below the record, so arcadeScores keeps
		// 34420.
		Play.paint(main, Play.noPairs(1));
		Play.touch(main, 0);
		scores = Play.scores(main);
		assertEquals(20, scores.getIntent().getIntExtra("score", -1));
		assertEquals(34420, settings.getInt("arcadeScores", 0));
		// Back on Scores gives the same result as New Game; a second Scores built from the same
		// intent is then used to press Menu, which finishes the game.
		scores.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("newGame", shadowOf(scores).getResultIntent().getStringExtra("result"));
		assertTrue(scores.isFinishing());
		Play.choose(Robolectric.buildActivity(Scores.class, scores.getIntent()).setup().get(), "menu", main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void highScoresShowsTheSavedRecords() {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		// These values are saved before the button is pressed; timeScores and matchNumScores
		// appear in the timeScores and timeNum views.
		Play.settings().edit()
				.putInt("arcadeScores", 900).putInt("matchNum", 7).putInt("timeScores", 450).putInt("matchNumScores", 5).commit();
		start.findViewById(R.id.btnHighScore).performClick();
		HighScore high = Robolectric.buildActivity(HighScore.class, shadowOf(start).getNextStartedActivity()).setup().get();
		assertEquals("900", Play.text(high, R.id.arcadeScores));
		assertEquals("7", Play.text(high, R.id.matchNum));
		assertEquals("450", Play.text(high, R.id.timeScores));
		assertEquals("5", Play.text(high, R.id.timeNum));
		high.findViewById(R.id.btnBack1).performClick();
		assertTrue(high.isFinishing());
	}

	@Test
	public void touchWithoutASameColourNeighbourChangesNothing() {
		Main main = arcade();
		// noPairs leaves no equal neighbours: cells 7 and 8 share a colour but sit at the ends of
		// two different rows, so neither touch removes anything.
		Play.paint(main, Play.noPairs());
		List<String> before = board(main);
		Play.touch(main, 7);	// its colour goes on at the next row's start
		Play.touch(main, 20);
		assertEquals(before, board(main));
		assertEquals("Score: 0", Play.text(main, R.id.score));

		Play.paint(main, Play.noPairs(1));
		// Once the pair at 0–1 is gone, touching the empty cell 0 changes neither the board nor
		// the score.
		Play.touch(main, 1);
		List<String> after = board(main);
		Play.touch(main, 0);	// now empty
		assertEquals(after, board(main));
		assertEquals("Score: 20", Play.text(main, R.id.score));
	}

	@Test
	public void catsFallAndEmptyColumnsCloseToTheLeft() {
		Main main = arcade();
		int[] colors = Play.noPairs();
		// Cell 56 takes the colour of cell 48 above it, making a vertical pair at the foot of
		// column 0.
		colors[56] = colors[48];
		Play.paint(main, colors);
		Ball top = main.balls.get(0), above = main.balls.get(40);
		Play.touch(main, 56);
		assertEquals("-", board(main).get(0));
		assertEquals("-", board(main).get(8));
		// The Ball views themselves move down two places: the one from 0 is now at 16 and the one
		// from 40 is now at 56, while the top two cells are empty.
		assertTrue(top == main.balls.get(16));
		assertTrue(above == main.balls.get(56));

		main = arcade();
		colors = Play.noPairs();
		// Colour 5, which noPairs never uses, fills column 0, so one touch clears eight cats for
		// 8·7·10 = 560.
		for (int y = 0; y < 8; y++) {
			colors[y * 8] = 5;
		}
		Play.paint(main, colors);
		List<String> before = board(main);
		Play.touch(main, 0);
		assertEquals("Score: 560", Play.text(main, R.id.score));
		for (int y = 0; y < 8; y++) {
			// Every row moves one place to the left, and its last cell is empty.
			assertEquals(before.subList(y * 8 + 1, y * 8 + 8), board(main).subList(y * 8, y * 8 + 7));
			assertEquals("-", board(main).get(y * 8 + 7));
		}
	}

	@Test
	public void resetTakesBackTheLastMoveOnce() {
		Main main = arcade();
		// Three pairs are painted, at 0–1, 30–31 and 62–63, and the test plays two of them.
		Play.paint(main, Play.noPairs(1, 31, 63));
		Play.touch(main, 1);
		List<String> afterFirst = board(main);
		Play.touch(main, 63);
		// Reset brings the board, score and match count back to where they stood after the first
		// move; a second press changes nothing, so only one move can be taken back.
		main.findViewById(R.id.btnReset).performClick();
		assertEquals(afterFirst, board(main));
		assertEquals("Score: 20", Play.text(main, R.id.score));
		assertEquals("Match: 1", Play.text(main, R.id.match));
		main.findViewById(R.id.btnReset).performClick();
		assertEquals(afterFirst, board(main));
		assertEquals("Score: 20", Play.text(main, R.id.score));
	}

	@Test
	public void bonusOnlyWithFiveOrFewerCatsLeft() {
		// With six cats left, 58 are cleared: 57·58·10 = 33060 and no bonus; with five left,
		// 58·59·10 + 200 = 34420.
		int[] left = { 5, 6 };
		int[] expected = { 58 * 59 * 10 + 200, 57 * 58 * 10 };
		for (int i = 0; i < 2; i++) {
			Main main = arcade();
			Play.paint(main, nearlyOver(left[i]));
			Play.touch(main, 63);
			assertEquals(expected[i], Play.scores(main).getIntent().getIntExtra("score", -1));
		}
	}
}
