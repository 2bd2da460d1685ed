/*
 * Game-over screen. It reads the score, match count and game type from the launching intent and
 * shows the score. If the score beats the stored best for that mode, the score and match count are
 * saved together. Both buttons hand their view tag back to the caller as the "result" extra and
 * finish. The Back key returns "newGame" instead. Applause plays on entry when sound is enabled.
 */
package com.gallanor.catfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class Scores extends Activity {
	private boolean soundsOn;
		
	// Buttons OnClick
	private OnClickListener click = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Play sound click
			if (soundsOn)
				Util.playClick(Scores.this, R.raw.click);
			
			// The button's tag is returned as-is, so each button needs a tag in the layout;
			// toString on a missing tag would throw.
			String gameMode = v.getTag().toString();
			
			Intent intent = new Intent();
			intent.putExtra("result", gameMode);
			setResult(RESULT_OK, intent);
			
			finish();
		}
	};
		
	// Buttons OnTouch
	private OnTouchListener touch = new OnTouchListener() {

			@Override

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					((ImageButton) v).setAlpha(128);
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
					((ImageButton) v).setAlpha(255);
				v.invalidate();
				return false;
			}
	};
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scores);
		
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/trebucbd.ttf");
		
		SharedPreferences settings = getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE);
		// Sound ON/OFF
		soundsOn = settings.getBoolean("sound", true);
		
		((ImageButton) findViewById(R.id.btnNewGame)).setOnClickListener(click);
		((ImageButton) findViewById(R.id.btnNewGame)).setOnTouchListener(touch);
		
		((ImageButton) findViewById(R.id.btnMenu)).setOnClickListener(click);
		((ImageButton) findViewById(R.id.btnMenu)).setOnTouchListener(touch);
		
		// Missing extras default to 0, and a 0 score never beats a stored record because of the
		// strict comparison below.
		int score = getIntent().getIntExtra("score", 0);
		int match = getIntent().getIntExtra("match", 0);
		// The launcher must supply this; any value other than "arcadeMode" falls into the
		// time-mode branch.
		String gameType = getIntent().getStringExtra("gameType");
		
		((TextView)findViewById(R.id.scores)).setText(String.valueOf(score));
		
		((TextView)findViewById(R.id.scores)).setTypeface(font);
		((TextView)findViewById(R.id.game_over)).setTypeface(font);
		((TextView)findViewById(R.id.your_score)).setTypeface(font);
		
		if (gameType.equals("arcadeMode")) {
			// The strict comparison means a tie leaves the stored record alone. For example, with
			// 120 stored and a score of 120, both the score and its match count are kept.
			if (settings.getInt("arcadeScores", 0) < score) {
				SharedPreferences.Editor settingsEditor = settings.edit();
				settingsEditor.putInt("arcadeScores", score);
				// The match count is stored only alongside a new record, so it always belongs to
				// the best-scoring game.
				settingsEditor.putInt("matchNum", match);
				// commit writes synchronously, so the HighScore screen sees the new record as soon
				// as it opens.
				settingsEditor.commit();
			}
		} else {
			if (settings.getInt("timeScores", 0) < score) {
				SharedPreferences.Editor settingsEditor = settings.edit();
				settingsEditor.putInt("timeScores", score);
				settingsEditor.putInt("matchNumScores", match);
				settingsEditor.commit();
			}
		}

		// Applause plays after any record has been saved, and only when the "sound" preference is
		// on.
		if (soundsOn)
			Util.playClick(this, R.raw.applause);
		
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is turned into a "newGame" result before finishing; the call then still falls
		// through to the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("result", "newGame");
			setResult(RESULT_OK, intent);
			
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
