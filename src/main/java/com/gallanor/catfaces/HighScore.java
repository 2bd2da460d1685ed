/*
 * Shows the stored best results for the two game modes. For arcade mode these are the best score
 * and its match count, and for time mode the best score and the count stored beside it. The four
 * ints come from the shared preferences file named after the package, and each shows 0 when
 * nothing has been saved. The sound flag is read once in onCreate and consulted by the click
 * listener. The back button's only job is to finish the activity.
 */
package com.gallanor.catfaces;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.TextView;

public class HighScore extends Activity {
	/**
	 * Set in onCreate from the "sound" preference, which defaults to true; the click listener
	 * relies on this value.
	 */
	private boolean soundsOn;
	
	private OnClickListener click = new OnClickListener() {

		@Override

		public void onClick(View v) {
			// Play sound click
			if (soundsOn)
				Util.playClick(HighScore.this, R.raw.click);
			finish();
		}
	};
		
	// Buttons OnTouch
	private OnTouchListener touch = new OnTouchListener() {

		@Override

		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				((ImageButton) v).setAlpha(128);
			// Restoring full alpha on CANCEL as well as UP stops the button from staying half
			// transparent after an aborted touch.
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				((ImageButton) v).setAlpha(255);
			v.invalidate();
			// False lets the touch carry on to the click handling, so the click listener still
			// fires.
			return false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.high_score);
		
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/trebucbd.ttf");
		
		// This package-name-plus-"_preferences" file is the same one Start and Scores use. The
		// sound toggle and the records written after a game are therefore read from here, e.g. the
		// "timeScores" and "matchNumScores" pair written in the time-mode branch.
		SharedPreferences settings = getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE);
		// Sound ON/OFF
		soundsOn = settings.getBoolean("sound", true);
		
		((ImageButton) findViewById(R.id.btnBack1)).setOnClickListener(click);
		((ImageButton) findViewById(R.id.btnBack1)).setOnTouchListener(touch);
		
		((TextView)findViewById(R.id.matchNum)).setText(String.valueOf(settings.getInt("matchNum", 0)));
		((TextView)findViewById(R.id.arcadeScores)).setText(String.valueOf(settings.getInt("arcadeScores", 0)));
		((TextView)findViewById(R.id.timeNum)).setText(String.valueOf(settings.getInt("matchNumScores", 0)));
		((TextView)findViewById(R.id.timeScores)).setText(String.valueOf(settings.getInt("timeScores", 0)));
		
		((TextView)findViewById(R.id.highScores)).setTypeface(font);
		((TextView)findViewById(R.id.arcadeMode)).setTypeface(font);
		((TextView)findViewById(R.id.match)).setTypeface(font);
		((TextView)findViewById(R.id.matchNum)).setTypeface(font);
		((TextView)findViewById(R.id.arcadeScore)).setTypeface(font);
		((TextView)findViewById(R.id.arcadeScores)).setTypeface(font);
		((TextView)findViewById(R.id.timeMode)).setTypeface(font);
		((TextView)findViewById(R.id.time)).setTypeface(font);
		((TextView)findViewById(R.id.timeNum)).setTypeface(font);
		((TextView)findViewById(R.id.timeScore)).setTypeface(font);
		((TextView)findViewById(R.id.timeScores)).setTypeface(font);
		
	}
}
