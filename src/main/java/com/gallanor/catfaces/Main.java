/*
 * Runs one round of a tap-to-clear puzzle on a GridView of cat tiles, in either arcade mode (undo
 * and a match counter) or time mode (a 60-second countdown with refills and pause). A tap
 * flood-fills the same-colour group through selectNearbyBalls and getNearbyBalls, scores it, lets
 * cleared tiles rise to the top of their column via moveDown, then closes empty bottom-row gaps
 * with scanForBreaks and moveLeft before redrawing through a new ImageAdapter. The shared list
 * balls must keep each tile's index equal to its position, with cellX and cellY in row-major order
 * over numCols columns; change swaps tiles while keeping all three in step. screenResolution must
 * run before startNewGame because fillRandom reads the board size it sets. A round ends when
 * checkPairs finds no touching same-colour pair or the timer runs out, and the result goes to
 * Scores.
 */
package com.gallanor.catfaces;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallanor.catfaces.Ball.Colors;
import com.gallanor.catfaces.Ball.Status;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class Main extends Activity {

	/**
	 * VIEW_SCORE is a request code for startActivityForResult and ACTION_EXIT is a dialog id, so
	 * sharing the value 0 causes no clash.
	 */
	private final int VIEW_SCORE = 0, VIEW_HISCORE = 1, ACTION_EXIT = 0;
	/**
	 * Sixty seconds in milliseconds, used both as the fish-line animation length and as the
	 * countdown start, so the line and the timer finish together.
	 */
	private final long GAME_TIME  = 60 * 1000;
	
	/**
	 * numCols stays 8; numRows, numBalls and ballDiameter come from screenResolution, and numBalls
	 * is always numRows * numCols for the sizes it lists.
	 */
	private int screenSizeX = 0, screenSizeY = 0, numBalls = 0, numCols = 8, numRows = 0,
			numLastBall = 0, ballDiameter = 0, score = 0, scorePrevMove = 0, match;
	private boolean canCancelMove = false, isPaused, musicOn, soundsOn;
	/**
	 * balls is the board in row-major order, ballsPrevState is a single snapshot for one-step
	 * undo, and selectedBalls is the group found for the current tap.
	 */
	public List<Ball> balls, ballsPrevState, selectedBalls;
	
	private TextView matchView, scoreView;
	/**
	 * touchX and touchY hold where the finger last lifted from the grid, so the score hint can
	 * appear at that spot.
	 */
	private float hintSize, touchX, touchY;
	private String gameType;
	private FrameLayout layoutContent;
	private AdView adView;
	private CountDownTimer timer;
	/**
	 * Milliseconds left in time mode, refreshed on each timer tick so a paused game resumes from
	 * the last recorded value.
	 */
	private long time;
	private ImageView fishLine;
	private CustomAnimation fishAnim;
	
	private MediaPlayer mediaPlayer;
	/**
	 * One of these clips is picked at random whenever a group of two or more is selected.
	 */
	private int[] catSounds = { R.raw.cat1, R.raw.cat2, R.raw.cat3, R.raw.cat4, R.raw.cat5 };
	
	public GridView gridview;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        int screenSize;
        Configuration config;
        
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/trebucbd.ttf");
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenSizeX = metrics.widthPixels;
        screenSizeY = metrics.heightPixels;
        
        config = getResources().getConfiguration();
        // Only the size bits of screenLayout are kept, so extra-large screens get a 36sp hint and
        // all others 16sp.
        screenSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
        	hintSize = 36 * metrics.scaledDensity;
        } else {
        	hintSize = 16 * metrics.scaledDensity;
        }
        
        // The "game" extra picks the mode; "arcadeMode" gets the match counter, and any other
        // value gets the time-mode layout with the fish line and play/pause.
        gameType = getIntent().getStringExtra("game");
        
        if (gameType.equals("arcadeMode")) {
        	// The dedicated layout is used only for an exact 540 x 960 pixel display; any other
        	// size gets the general layout.
        	if (screenSizeX == 540 && screenSizeY == 960) {
        		setContentView(R.layout.arcade_540);
            } else {
            	setContentView(R.layout.arcade);
            }
            matchView = (TextView) findViewById(R.id.match);
            matchView.setTypeface(font);
            matchView.setText(String.format(getString(R.string.match_arcade), match));
        } else {
        	if (screenSizeX == 540 && screenSizeY == 960) {
        		setContentView(R.layout.time_540);
            } else {
            	setContentView(R.layout.time);
            }
        	fishLine = (ImageView) findViewById(R.id.fishLine);
        	// The animation is built from the drawable's intrinsic width and runs over the whole
        	// GAME_TIME, so the line tracks the time left.
        	int size = getResources().getDrawable(R.drawable.fish_line).getIntrinsicWidth();
        	fishAnim = new CustomAnimation(size);
        	fishAnim.setDuration(GAME_TIME);
        	fishAnim.setInterpolator(this, R.anim.linear);
        	fishAnim.setAnimationListener(animListener);
        	
        	((ImageButton) findViewById(R.id.btnPlayPause)).setOnClickListener(clickPlayPause);
        	((ImageButton) findViewById(R.id.btnPlayPause)).setOnTouchListener(touch);
        }
        
        scoreView = (TextView) findViewById(R.id.score);
        scoreView.setTypeface(font);
        
        ((ImageButton) findViewById(R.id.btnBack)).setOnClickListener(click);
        ((ImageButton) findViewById(R.id.btnBack)).setOnTouchListener(touch);
        ((ImageButton) findViewById(R.id.btnReset)).setOnClickListener(click);
        ((ImageButton) findViewById(R.id.btnReset)).setOnTouchListener(touch);
        ((ImageButton) findViewById(R.id.btnHelp)).setOnClickListener(click);
        ((ImageButton) findViewById(R.id.btnHelp)).setOnTouchListener(touch);
        
        layoutContent = (FrameLayout) findViewById(R.id.layoutContent);
        
        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        ((RelativeLayout) findViewById(R.id.layoutAd)).addView(adView, params);
        adView.loadAd(new AdRequest());
        
        gridview = (GridView) findViewById(R.id.grid);
        gridview.setOnItemClickListener(clickListener);
        gridview.setOnTouchListener(new OnTouchListener() {
        	@Override
        	public boolean onTouch(View arg0, MotionEvent event) {
        		// Only the lift or cancel is recorded, and returning false lets the GridView still
        		// deliver the item click that then reads these coordinates.
        		if (event.getAction() == MotionEvent.ACTION_UP || 
        				event.getAction() == MotionEvent.ACTION_CANCEL) {
	        		touchX = event.getRawX();
					touchY = event.getRawY();
					
					// Keeps the hint on screen near the right edge: with a 480px screen, 54px
					// tiles and a touch at 450, 450 + 54 > 480, so touchX becomes 480 - 81 = 399.
					if (touchX + ballDiameter > screenSizeX) {
						touchX = (float) (screenSizeX - ballDiameter * 1.5);
					}
        		}
        		
				return false;
			}
		});
        
        // Must run before startNewGame, because fillRandom sizes and counts tiles from the values
        // it sets.
        screenResolution();
        
        startNewGame();
        
        // Preferences are read after the first board is built; onResume, which runs after
        // onCreate, is the first call that uses musicOn.
        SharedPreferences settings = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        musicOn = settings.getBoolean("music", true);
        soundsOn = settings.getBoolean("sound", true);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		playMusic();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		stopMusic();
		
		// Time mode is paused rather than left running, so leaving the app stops the clock and
		// disables taps until play is pressed again.
		if (gameType.equals("timeMode")) {
			pauseGame();
		}
		
		if (timer != null) {
			timer.cancel();
		}
	}
	
	@Override
    public void onDestroy() {
        adView.destroy();
        
        super.onDestroy();
    }
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == VIEW_SCORE) {
			// Only an OK result whose "result" extra is "menu" closes this screen; every other
			// return from Scores starts a fresh board.
			if (resultCode == Activity.RESULT_OK && data.getStringExtra("result").equals("menu")) {
				finish();
			} else {
				startNewGame();
			}
		} else if (requestCode == VIEW_HISCORE) {
        	startNewGame();
        }
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is turned into the exit confirmation dialog instead of closing the activity
			// directly.
			showDialog(ACTION_EXIT);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	private void startTimer() {
		if (timer != null) {
			timer.cancel();
		}
		
		// Counts down from the current time rather than GAME_TIME, so this also serves as the
		// resume path; ticks every 500ms only to record the remaining time.
		timer = new CountDownTimer(time, 500) {
			 
		     public void onTick(long millisUntilFinished) {
		    	 time = millisUntilFinished;
		     }
		 
		     public void onFinish() {
		    	 endGame();
		     }
		}.start();
	}
	
	private void pauseGame() {
		isPaused = true;
		
		((ImageButton) findViewById(R.id.btnPlayPause)).setImageResource(R.drawable.play);
		((ImageButton) findViewById(R.id.btnReset)).setOnClickListener(null);
		gridview.setOnItemClickListener(null);
		fishAnim.pause();
		timer.cancel();
	}
	
	private void startNewGame() {
		balls = new ArrayList<Ball>();
		ballsPrevState = new ArrayList<Ball>();
		selectedBalls = new ArrayList<Ball>();
		
		// Resets numLastBall to the full width before the new board exists; scanForBreaks
		// recomputes it on each scan.
		numLastBall = numCols;
		fillRandom();
		
		gridview.setAdapter(new ImageAdapter(this, balls));
		
		score = 0;
		match = 0;
		canCancelMove = false;
		scoreView.setText(String.format(getString(R.string.score_arcade), score));
		
		if (gameType.equals("arcadeMode")) {
			matchView.setText(String.format(getString(R.string.match_arcade), match));
		} else {
			// Time mode restarts the fish line and a full countdown; if the game was paused,
			// performClick runs the play/pause handler to resume it.
			fishLine.startAnimation(fishAnim);
			time = GAME_TIME;
			startTimer();
			
			if (isPaused) {
				((ImageButton) findViewById(R.id.btnPlayPause)).performClick();
			}
		}
	}
	
	private void endGame() {
		if (timer != null) {
			timer.cancel();
		}
		
		// Skipped while the activity is closing, so a timer that finishes during exit does not
		// open the score screen.
		if (!isFinishing()) {
			time = GAME_TIME;
			// The shown and reported score include the end-of-round bonus, but the score field
			// itself is left without it.
			scoreView.setText(String.format(getString(R.string.score_arcade), (score + getBonus())));
	        
	        Intent intent = new Intent(this, Scores.class);
	        intent.putExtra("score", score + getBonus());
	        intent.putExtra("match", match);
	        intent.putExtra("gameType", gameType);
			startActivityForResult(intent, VIEW_SCORE);
		}
	}
	
	private void cancelMove() {
		// Passing the last move's score as a negative amount also makes updateScore lower the
		// match count, undoing both.
		updateScore(-scorePrevMove);
		// Clearing the flag limits undo to one step until the next move saves a new snapshot.
		canCancelMove = false;
		moveRestoreState();
	}
	
	private void fillRandom() {
		int typeCount;
		// Time mode uses six colours and arcade mode five.
		if (gameType.equals("timeMode")) {
			typeCount = 6;
		} else {
			typeCount = 5;
		}
		int flag = 0;
		
		// Colours are dealt in turn rather than at random, so their counts differ by at most one:
		// 72 tiles over 5 colours gives 15, 15, 14, 14, 14.
		for (int i=0; i<numBalls; i++) {
			Ball ball = new Ball(getApplicationContext());
			ball.setLayoutParams(new GridView.LayoutParams(ballDiameter, ballDiameter));
			ball.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			switch (flag) {
		        case 0:
		        	ball.setBackgroundResource(R.drawable.cat1);
		        	ball.color = Colors.COLOR_1;
		            break;
		        case 1:
		        	ball.setBackgroundResource(R.drawable.cat2);
		        	ball.color = Colors.COLOR_2;
		            break;
		        case 2:
		        	ball.setBackgroundResource(R.drawable.cat3);
		        	ball.color = Colors.COLOR_3;
		            break;
		        case 3:
		        	ball.setBackgroundResource(R.drawable.cat4);
		        	ball.color = Colors.COLOR_4;
		            break;
		        case 4:
		        	ball.setBackgroundResource(R.drawable.cat5);
		        	ball.color = Colors.COLOR_5;
		            break;
		        case 5:
		        	ball.setBackgroundResource(R.drawable.cat6);
		        	ball.color = Colors.COLOR_6;
		            break;
			}
			
			balls.add(ball);
			flag++;
			if (flag == typeCount) {
				flag = 0;
			}
		}
		
		// The balanced set is shuffled before positions are assigned, so the list order becomes
		// the board layout.
		shuffle(balls);
		
		// Assigns row-major coordinates after the shuffle so that index, position and cellX/cellY
		// agree: with 8 columns, index 19 is column 3, row 2.
		int row = 0, col = 0, pos = 0;
		for (Ball b : balls) {
			b.cellX = col;
			b.cellY = row;
			b.position = pos++;
			col ++;
			if (col == numCols) {
				row ++;
				col = 0;
			}
		}
	}
	
	/**
	 * Refills only cleared tiles, turning them back to NORMAL with one of six random colours;
	 * called after gravity and column shifting, so the refills land at the top and on the right.
	 */
	private void fillRandomEmpty() {
		int type;
		Random rand = new Random();
		
		Ball ball;
		for (int i=0; i<numBalls; i++) {
			ball = balls.get(i);
			
			if (ball.status.equals(Ball.Status.DELETED)) {
				ball.status = Ball.Status.NORMAL;
			} else {
				continue;
			}
			
			type = rand.nextInt(6);
			
			switch (type) {
		        case 0:
		        	ball.setBackgroundResource(R.drawable.cat1);
		        	ball.color = Colors.COLOR_1;
		            break;
		        case 1:
		        	ball.setBackgroundResource(R.drawable.cat2);
		        	ball.color = Colors.COLOR_2;
		            break;
		        case 2:
		        	ball.setBackgroundResource(R.drawable.cat3);
		        	ball.color = Colors.COLOR_3;
		            break;
		        case 3:
		        	ball.setBackgroundResource(R.drawable.cat4);
		        	ball.color = Colors.COLOR_4;
		            break;
		        case 4:
		        	ball.setBackgroundResource(R.drawable.cat5);
		        	ball.color = Colors.COLOR_5;
		            break;
		        case 5:
		        	ball.setBackgroundResource(R.drawable.cat6);
		        	ball.color = Colors.COLOR_6;
		            break;
			}
		}
	}
	
	private void displayScoreHint() {
		// The hint shows the points for the current selection, so it must be called before the
		// selected tiles are cleared.
		final Hint hint = new Hint(this, "+" + getScore(selectedBalls.size()), touchX, touchY, hintSize);
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutContent.addView(hint, p);
		
		// Created on the UI thread, so its messages run there; the worker thread below only asks
		// for redraws and the view removal through it.
		final Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	hint.invalidate();
	        }
	    };
		new Thread(new Runnable() {
	        @Override
	        public void run() {
	            // Steps the hint about every 3ms until move returns false, then removes it from
	            // the layout on the UI thread.
	            while (hint.move()) {
	            	try {
	            		handler.sendMessage(handler.obtainMessage());
	            		Thread.sleep(3);
	            	} catch (Throwable t) { }
	            }
	            
	            handler.post(new Runnable() {
					@Override
					public void run() {
						layoutContent.removeView(hint);
					}
				});
	        }
	    }).start();
	}
	
	/**
	 * Returns 1 as soon as any NORMAL tile has a same-colour NORMAL neighbour, and -1 if none
	 * exists, which ends the round.
	 */
	private int checkPairs() {
		for (Ball b : balls) {
			if (b.status != Status.NORMAL) {
				continue;
			}
			List<Ball> nearbyBalls = getNearbyBalls(b);
			if (nearbyBalls.size() > 0) {
				return 1;
			}
		}
		
		return -1;
	}
	
	private void moveLeft(int[] breakPos) {
		Ball b;
		// Every tile from the column after the gap onward moves left by the gap length, one swap
		// each, so the empty columns end up on the right.
		for (int i = breakPos[0] + breakPos[1]; i < numCols; i++) {
			for (int j = 0; j < numRows; j++) {
				b = getBallByXY(i, j);
				change(b.position, b.position - breakPos[1]);
			}
		}
	}
	
	// Finds the first run of empty columns in the bottom row: {start column, length}, or {-1, 0} if none.
	private int[] scanForBreaks() {
		// Only columns left of the rightmost occupied bottom cell count, so empty columns already
		// at the right edge yield {-1, 0} and the caller's loop stops. Example: bottom row N D D N
		// N D D D gives last ball 4 and result {1, 2}.
		numLastBall = getLastBall();
		int[] res = { -1, 0 };
		Ball b;
		
		for (int i = 0; i < numCols; i++) {
			b = getBallByXY(i, numRows - 1);
			// A cleared bottom cell means the whole column is empty, because moveDown has already
			// lifted cleared tiles to the top.
			if (b.status == Status.DELETED && i < numLastBall) {
				if (res[0] == -1) {
					res[0] = i;
				}
				res[1] ++;
			}
			
			if (res[0] >= 0 && b.status == Status.NORMAL) {
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns the rightmost column whose bottom tile is NORMAL, or 0 if there is none.
	 */
	private int getLastBall() {
		Ball b;
		int res = 0;
		for (int i = numCols - 1; i >= 0; i--) {
			b = getBallByXY(i, numRows - 1);
			if (b.status == Status.NORMAL) {
				res = i;
				break;
			}
		}
		
		return res;
	}
	
	private void moveDown(Ball b) {
		int position = b.position;
		Ball ball;
		
		// Swaps the cleared tile with the one above until it reaches row 0, so the tiles above
		// each drop one row. With 8 columns, a tile at 19 goes to 11, then to 3.
		while (position >= numCols) {
			ball = balls.get(position - numCols);
			change(position, ball.position);
			
			position -= numCols;
		}
	}

	/**
	 * Swaps two tiles in the list and trades their position and cell coordinates, so that index,
	 * position and coordinates stay in agreement.
	 */
	private void change(int position1, int position2) {
		Ball b1 = balls.get(position1);
		Ball b2 = balls.get(position2);
		
		b1.position = position2;
		b2.position = position1;
		
		int cellX = b1.cellX, cellY = b1.cellY;
		
		b1.cellX = b2.cellX;
		b1.cellY = b2.cellY;
		
		b2.cellX = cellX;
		b2.cellY = cellY;
		
		balls.set(position1, b2);
		balls.set(position2, b1);
	}
	
	private void selectNearbyBalls() {
		Ball b;
		
		// The size is read on each pass, so tiles added during the loop are searched too, making
		// this a breadth-first fill of the whole connected same-colour group.
		for (int i = 0; i < selectedBalls.size(); i++) {
			b = selectedBalls.get(i);
			List<Ball> nearbyBalls = getNearbyBalls(b);
			for (Ball testBall : nearbyBalls) {
				if (!isBallAlreadySelected(testBall)) {
					selectedBalls.add(testBall);
				}
			}
		}
    }
	
	/**
	 * Collects the up, down, right and left neighbours that share b's colour and are NORMAL; the
	 * column checks stop left and right from wrapping onto the next row.
	 */
	private List <Ball> getNearbyBalls(Ball b) {
	    List <Ball> data = new ArrayList <Ball>();
        Ball testBall;
        
        if (b.position - numCols >= 0) {
			testBall = balls.get(b.position - numCols);
		} else {
			testBall = null;
		}
        if (testBall != null) {
        	if (testBall.color == b.color) {
        		if (testBall.status == Status.NORMAL) {
        			data.add(testBall);
        		}
        	}
        }
        
        if (b.position + numCols < balls.size()) {
			testBall = balls.get(b.position + numCols);
		} else {
			testBall = null;
		}
        if (testBall != null) {
        	if (testBall.color == b.color) {
        		if (testBall.status == Status.NORMAL) {
        			data.add(testBall);
        		}
        	}
        }
        
        if (b.position + 1 < balls.size() && b.position % numCols != numCols - 1) {
			testBall = balls.get(b.position + 1);
		} else {
			testBall = null;
		}
        if (testBall != null) {
        	if (testBall.color == b.color) {
        		if (testBall.status == Status.NORMAL) {
        			data.add(testBall);
        		}
        	}
        }
        
        if (b.position - 1 >= 0 && b.position % numCols != 0) {
			testBall = balls.get(b.position - 1);
		} else {
			testBall = null;
		}
        if (testBall != null) {
        	if (testBall.color == b.color) {
        		if (testBall.status == Status.NORMAL) {
        			data.add(testBall);
        		}
        	}
        }
        
        return data;
	}
	
	/**
	 * Linear search by coordinates; returns null if no tile has them.
	 */
	private Ball getBallByXY(int cellX, int cellY) {
    	Ball b;
    	for (Iterator<Ball> iterator = balls.iterator(); iterator.hasNext(); ) {
    		b = iterator.next();
    		if (b.cellX == cellX && b.cellY == cellY) {
    			return b;
    		}
        }
        return null;
    }
    
    private Boolean isBallAlreadySelected(Ball b) {
    	for (Ball testBall : selectedBalls) {
    		if (testBall.equals(b)) {
    			return true;
    		}
    	}
    	
    	return false;
    }
    
    /**
     * Any non-positive amount counts as an undo and lowers the match count; only positive amounts
     * raise it.
     */
    private void updateScore(int tmpScore) {
    	score += tmpScore;
    	if (tmpScore > 0) {
    		match ++;
    	} else {
    		match --;
    	}
    	
    	scoreView.setText(String.format(getString(R.string.score_arcade), score));
    	if (gameType.equals("arcadeMode")) {
    		matchView.setText(String.format(getString(R.string.match_arcade), match));
    	}
    }
    
    private int getScore(int numBalls) {
        // Grows with the square of the group size: 2 tiles give 20 points and 5 tiles give 200.
        return ((numBalls - 1) * numBalls) * 10;
    }
    
    // Bonus for finishing with five or fewer cats left on the board.
    private int getBonus() {
    	// Each remaining tile costs 200 points: 0 left gives 1200, 5 left gives 200, and more than
    	// 5 gives 0.
    	int count = 0;
    	
    	for (Ball b : balls) {
    		if (b.status == Status.NORMAL) {
    			count++;
    		}
    	}
    	
    	if (count > 5) {
    		return 0;
    	}
    	
    	return (120 - count * 20) * 10;
    }
    
    /**
     * Fisher-Yates shuffle: nextInt uses n before the decrement, so index k falls in [0, n] for
     * the new n before it is swapped with slot n.
     */
    public static void shuffle(List<Ball> array) {
        Random gen = new Random();
        int n = array.size();
        while (n > 1) {
            int k = gen.nextInt(n--);
            Ball temp = array.get(n);
            array.set(n, array.get(k));
            array.set(k, temp);
        }
    }
    
    private void screenResolution() {
    	// The shorter screen side picks the board: known sizes have fixed tile sizes, and any
    	// other width gets 9 rows with tiles one ninth of that side.
    	int minSize = (screenSizeX < screenSizeY ? screenSizeX : screenSizeY);
    	switch (minSize) {
	    	case 800:
	    		numRows = 9;
	    		numBalls = 72;
	    		ballDiameter = 85;
	    		break;
	    	case 768:
	    		numRows = 9;
	    		numBalls = 72;
	    		ballDiameter = 80;
	    		break;
	    	case 720:
	    		numRows = 9;
	    		numBalls = 72;
	    		ballDiameter = 85;
	    		break;
	    	case 600:
	    		numRows = 10;
	    		numBalls = 80;
	    		ballDiameter = 65;
	    		break;
	    	case 480:
	    		numRows = 9;
	    		numBalls = 72;
	    		ballDiameter = 54;
	    		break;
	    	case 320:
	    		numRows = 8;
	    		numBalls = 64;
	    		ballDiameter = 37;
	    		break;
	    	case 240:
	    		numRows = 8;
	    		numBalls = 64;
	    		ballDiameter = 24;
	    		break;
	    	case 540:
	    		numRows = 10;
	    		numBalls = 80;
	    		ballDiameter = 60;
	    		break;
	    	default:
	    		numRows = 9;
	    		numBalls = 72;
	    		ballDiameter = minSize / 9;
	        	break;
    	}
    }
    
    /**
     * Called before the tiles are cleared, so the snapshot still holds the selected group as
     * SELECTED, along with the points to take back on undo.
     */
    public void moveSaveState(int tmpScore) {
    	scorePrevMove = tmpScore;
    	canCancelMove = true;
    	ballsPrevState.clear();
    	
    	for (Ball b : balls) {
			try {
				ballsPrevState.add((Ball) b.clone());
			} catch (CloneNotSupportedException e) {}
    	}
    }
    
    public void moveRestoreState() {
    	balls.clear();
    	
    	for (Ball b : ballsPrevState) {
    		try {
    			// Selected tiles in the snapshot are reset to NORMAL before copying, so the
    			// restored board can be tapped again.
    			if (b.status == Status.SELECTED) {
    				b.status = Status.NORMAL;
    			}
				balls.add((Ball) b.clone());
			} catch (CloneNotSupportedException e) {}
    	}
    	
    	// A new adapter is needed because balls now holds different tile objects from the ones the
    	// grid was showing.
    	gridview.setAdapter(new ImageAdapter(getApplicationContext(), balls));
    }
    
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;

    	// One exit confirmation is built whatever id is asked for; OK closes the activity and
    	// Cancel only dismisses.
    	dialog = new AlertDialog.Builder(this)
        .setTitle(R.string.exit)
        .setIcon(android.R.drawable.ic_dialog_info)
        .setMessage(R.string.dialog_exit)
        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        })
        .setNegativeButton(R.string.btn_cancel, null)
        .create();
        
        return dialog;
    }
    
    private void playMusic() {
    	// Skipped when music is off or a player already exists, so repeated resumes do not start a
    	// second track; create can return null, and then no music plays.
    	if (musicOn && mediaPlayer == null) {
	    	mediaPlayer = MediaPlayer.create(this, R.raw.music_gp);
			if (mediaPlayer != null) {
				mediaPlayer.setOnCompletionListener(playerOnCompletionListener);
				mediaPlayer.start();
			}
		}
    }
	
	private void stopMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
    }
    
    private View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			// Buttons are told apart by their view tags "back", "help" and "reset"; each tap plays
			// the click sound when sounds are on.
			String tag = v.getTag().toString();
			
			if (tag.equals("back")) {
				showDialog(ACTION_EXIT);
			} else if (tag.equals("help")) {
				Intent intent = new Intent(Main.this, Help.class);
				startActivity(intent);
			} else if (tag.equals("reset")) {
				// In arcade mode reset undoes the last move; in time mode it deals a fresh board,
				// leaving the score, match count, timer and undo snapshot as they are.
				if (gameType.equals("arcadeMode")) {
					if (canCancelMove) {
						cancelMove();
					}
				} else {
					balls = new ArrayList<Ball>();
					selectedBalls = new ArrayList<Ball>();
					
					numLastBall = numCols;
					fillRandom();
					
					gridview.setAdapter(new ImageAdapter(Main.this, balls));
				}
			}
			
			if (soundsOn) {
				Util.playClick(Main.this, R.raw.click);
			}
		}
	};
	
	private View.OnClickListener clickPlayPause = new View.OnClickListener() {
		public void onClick(View v) {
			if (soundsOn) {
				Util.playClick(Main.this, R.raw.click);
			}
			
			if (isPaused) {
				isPaused = false;
				
				((ImageButton) v).setImageResource(R.drawable.pause);
				((ImageButton) findViewById(R.id.btnReset)).setOnClickListener(click);
				gridview.setOnItemClickListener(clickListener);
				fishAnim.resume();
				// Resuming restores the listeners that pauseGame removed and starts a new timer
				// from the stored remaining time.
				startTimer();
			} else {
				pauseGame();
			}
		}
	};
	
	private View.OnTouchListener touch = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Dims the button to half opacity while pressed and restores it on release or cancel;
            // returning false lets the click still fire.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((ImageButton)v).setAlpha(128);
        	}
            
            if (event.getAction() == MotionEvent.ACTION_UP || 
            		event.getAction() == MotionEvent.ACTION_CANCEL) {
                ((ImageButton)v).setAlpha(255);
        	}
            
            v.invalidate();
            
            return false;
        }
    };
    
    private AnimationListener animListener = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			fishLine.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) { }
		
		@Override
		public void onAnimationEnd(Animation animation) {
			fishLine.setVisibility(View.INVISIBLE);
		}
	};
    
    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Grid cells are the Ball views themselves, so the tapped view is the tile.
			Ball b = (Ball) v;
			boolean hasPairs = true;
			
			// Tapping a cleared or already selected tile starts no selection; since the list is
			// cleared after each move, nothing happens then.
			if (b.status == Status.NORMAL) {
				selectedBalls.clear();
				selectedBalls.add(b);
			
				selectNearbyBalls();
				// A lone tile is not a group, so it is dropped and the tap changes nothing.
				if (selectedBalls.size() == 1) {
					selectedBalls.clear();
				}
				
				if (selectedBalls.size() > 0) {
					for (Ball b2 : selectedBalls) {
						b2.status = Status.SELECTED;
					}
					
					displayScoreHint();
					
					if (soundsOn) {
						Random rand = new Random();
						Util.playClick(Main.this, catSounds[rand.nextInt(catSounds.length)]);
					}
				}
			}
			
			if (selectedBalls.size() > 0) {
				// The snapshot and score are taken before deletion so that undo can restore the
				// board and take back exactly these points.
				moveSaveState(getScore(selectedBalls.size()));
				updateScore(getScore(selectedBalls.size()));
				
				for (Ball b2 : selectedBalls) {
					b2.status = Status.DELETED;
					b2.setDeleted();
					moveDown(b2);
				}
				selectedBalls.clear();
				
				int[] breakPos = scanForBreaks();
				// Closes gaps one at a time, rescanning after each shift because moving columns
				// changes where the next gap starts.
				while (breakPos[0] > -1) {
					moveLeft(breakPos);
					breakPos = scanForBreaks();
				}
				
				if (gameType.equals("timeMode")) {
					fillRandomEmpty();
				}
				
				hasPairs = checkPairs() != -1;
			}
			
			// Rebuilt on every tap so the grid shows the reordered list.
			gridview.setAdapter(new ImageAdapter(getApplicationContext(), balls));
			
			// Ends the round when no move is left; a tap that removed nothing keeps hasPairs true.
			if (hasPairs == false) {
				endGame();
			}
		}
    };
    
    private MediaPlayer.OnCompletionListener playerOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			// Releases the finished player and calls playMusic again, which loops the track only
			// while music is still enabled.
			mediaPlayer.release();
			mediaPlayer = null;
			playMusic();
		};
	};
	
}
