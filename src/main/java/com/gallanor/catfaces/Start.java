/*
 * Main menu. All buttons share one click listener that branches on the view's tag. It can open a
 * link from a string resource, open HighScore, start Main with the chosen mode as the "game"
 * extra, or toggle the music or sound preference and swap its icon. A shared touch listener gives
 * pressed feedback. The first Back press shows a vote dialog once and records that in the "vote"
 * preference. Later presses show a QuitDialog.
 */
package com.gallanor.catfaces;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.velnorix.glowpuzzle.QuitDialog;

public class Start extends Activity {
	/**
	 * Cached copies of the "music" and "sound" preferences, loaded in onCreate and replaced on
	 * each toggle.
	 */
	private boolean musicOn;
	private boolean soundsOn;
	private ImageButton btnMusic;
	private ImageButton btnSound;
	/**
	 * Assigned in onCreate; the click listener reads and writes through it, so clicks depend on
	 * onCreate having run.
	 */
	private SharedPreferences settings;
	
	// Buttons OnClick
	private OnClickListener click = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Dispatch is by tag string, so the tags in the layout must match these literals
			// exactly; an unmatched tag only plays the click.
			String gameMode = v.getTag().toString();
			
			if (gameMode.equals("moreGames")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_more_games) ));
					
					startActivity(intent);
				} catch (ActivityNotFoundException anfe) { }
			} else if (gameMode.equals("highScore")) {
				// Start high score activity
				Intent intent = new Intent(Start.this, HighScore.class);
				startActivity(intent);
			} else if (gameMode.equals("timeMode") || gameMode.equals("arcadeMode")) {
				Intent intent = new Intent(Start.this, Main.class);
				intent.putExtra("game", gameMode);
				startActivity(intent);
			} else if (gameMode.equals("music")) {
				// The new value is the inverse of the stored preference, not of the field. For
				// example, stored true gives false, which is saved and shows music_off.
				musicOn = (settings.getBoolean("music", true)) ? false : true;
				SharedPreferences.Editor settingsEditor = settings.edit();
				settingsEditor.putBoolean("music", musicOn);
				settingsEditor.commit();
				
				btnMusic.setImageResource((musicOn) ? R.drawable.music_on : R.drawable.music_off);
			} else if (gameMode.equals("sound")) {
				// soundsOn is updated before the click check at the end of this method. Turning
				// sound off is therefore silent, while turning it back on plays the click.
				soundsOn = (settings.getBoolean("sound", true)) ? false : true;
				SharedPreferences.Editor settingsEditor = settings.edit();
				settingsEditor.putBoolean("sound", soundsOn);
				settingsEditor.commit();
				
				btnSound.setImageResource((soundsOn) ? R.drawable.sound_on : R.drawable.sound_off);
			}
			// Play sound click	
			if (soundsOn)			
				Util.playClick(Start.this, R.raw.click);
		}
	};
	
	// Buttons OnTouch
	private OnTouchListener touch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Text buttons swap between two background drawables and change text colour; image
			// buttons are dimmed through alpha instead.
			if (v instanceof Button) {
				Button btn = (Button) v;
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					btn.setBackgroundResource(R.drawable.btn_menu_s);
					btn.setTextColor(Color.LTGRAY);
				}
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					btn.setBackgroundResource(R.drawable.btn_menu);
					btn.setTextColor(Color.WHITE);
				}
				btn.invalidate();
			} else {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					((ImageButton) v).setAlpha(128);
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
					((ImageButton) v).setAlpha(255);
			}
			// Not consuming the touch keeps the click listener firing.
			return false;
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/trebucbd.ttf");
		
		Button btnTimeMode = (Button)findViewById(R.id.btnTimeMode);
		btnTimeMode.setTypeface(font);
		btnTimeMode.setOnClickListener(click);
		btnTimeMode.setOnTouchListener(touch);
		
		Button btnArcadeMode = (Button)findViewById(R.id.btnArcadeMode);
		btnArcadeMode.setTypeface(font);
		btnArcadeMode.setOnClickListener(click);
		btnArcadeMode.setOnTouchListener(touch);
		
		Button btnHighScore = (Button)findViewById(R.id.btnHighScore);
		btnHighScore.setTypeface(font);
		btnHighScore.setOnClickListener(click);
		btnHighScore.setOnTouchListener(touch);
		
		Button btnMoreGames = (Button)findViewById(R.id.btnMoreGames);
		btnMoreGames.setTypeface(font);
		btnMoreGames.setOnClickListener(click);
		btnMoreGames.setOnTouchListener(touch);
		
		settings = getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE);
		
		btnMusic = (ImageButton)findViewById(R.id.btnMusic);
		btnSound = (ImageButton)findViewById(R.id.btnSound);
		
		btnMusic.setOnClickListener(click);
		btnMusic.setOnTouchListener(touch);
		
		btnSound.setOnClickListener(click);
		btnSound.setOnTouchListener(touch);
	
		// Music ON/OFF
		musicOn = settings.getBoolean("music", true);
		// Sound ON/OFF
		soundsOn = settings.getBoolean("sound", true);
		
		// Only the off icons are set here, so the on state relies on whatever image the layout
		// assigns.
		if (!musicOn)
			btnMusic.setImageResource(R.drawable.music_off);
		
		if (!soundsOn)
			btnSound.setImageResource(R.drawable.sound_off);
		
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Show vote dialog once, afterwards the Quit dialog
			SharedPreferences settings = getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE);
			// The flag is saved right after the dialog is first shown, so the vote dialog appears
			// at most once, whichever button is pressed.
			if (!settings.getBoolean("vote", false)) {
				showDialog(0);
				SharedPreferences.Editor settingsEditor = settings.edit();
				settingsEditor.putBoolean("vote", true);
				settingsEditor.commit();
				// Returning true consumes Back, so the activity stays open behind either dialog.
				return true;
			} else {
				QuitDialog qd = new QuitDialog(this);
				qd.show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
    
    // Dialog Vote and Quit
  	@Override
  	protected Dialog onCreateDialog(int id) {
  		// The id is ignored and the same vote dialog is built for any id. Android creates it once
  		// per id and reuses it for later showDialog calls.
  		return new AlertDialog.Builder(this)
  			.setIcon(android.R.drawable.ic_dialog_info)
  			.setTitle(R.string.vote)
  			.setMessage(R.string.vote_text)
  			.setPositiveButton(R.string.btn_vote, new DialogInterface.OnClickListener() {
  				public void onClick(DialogInterface dialog, int whichButton) {
  					// Open the vote page
  					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_vote)));
  					try {
  						startActivity(intent);
  					} catch (ActivityNotFoundException anfe) { }
  				}
  			})
  			.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
  				public void onClick(DialogInterface dialog, int whichButton) {
  					// Declining the vote closes the menu activity, so this first Back press still
  					// exits.
  					finish();
  				}
  			})
  			
  			.create();
  	}
    
}
