/*
 * Shows the help screen without a title bar and applies the bold font from the app's assets to the
 * back button and both text views. Pressing the back button dims it until release or cancel, and
 * clicking it plays the click sound and closes the activity.
 */
package com.gallanor.catfaces;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class Help extends Activity {
	// Buttons OnClick
	private OnClickListener click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Play sound click
			Util.playClick(Help.this, R.raw.click);
			finish();
		}
	};
	
	// Buttons OnTouch
	private OnTouchListener touch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Button btn = (Button) v;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The background alpha and the text colour are changed together, so the whole
				// button looks pressed while the finger is down.
				v.getBackground().setAlpha(128);
				btn.setTextColor(Color.LTGRAY);
			}
			// Handling CANCEL as well as UP keeps the button from staying dimmed when the touch
			// slides off it or is taken by a parent.
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.getBackground().setAlpha(255);
				btn.setTextColor(Color.WHITE);
			}
			v.invalidate();
			// Returning false leaves the event unconsumed, so the button's own press handling and
			// the click listener still run.
			return false;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView; Android rejects the
		// request once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/trebucbd.ttf");;
		
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setTypeface(font);
		btnBack.setOnClickListener(click);
		btnBack.setOnTouchListener(touch);
		
		TextView help = (TextView)findViewById(R.id.help);
		help.setTypeface(font);
		
		TextView help_text = (TextView)findViewById(R.id.help_text);
		help_text.setTypeface(font);
	}	
}
