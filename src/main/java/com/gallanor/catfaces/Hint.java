/*
 * A view that draws one text string in white bold anti-aliased type at a fixed x and a moving
 * baseline y. Each call to move() fades the text and lifts it slightly, and the call reports false
 * once the fade has run out.
 */
package com.gallanor.catfaces;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/*
 * This class using for showing scores hints
 */

public class Hint extends View {
	private String text;
	private float x;
	private float y;
	private Paint paint;
	private int counter;
	
	public Hint(Context context, String text, float x, float y, float size) {
		super(context);
		
		this.text = text;
		this.x = x;
		this.y = y;
		counter = 255;
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(size);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
	}
	
	public Hint(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		canvas.drawText(text, x, y, paint);
	}

	/**
	 * Each step applies the current counter as alpha and then decrements it. Starting at 255, it
	 * returns true 255 times, with alphas 255 down to 1, and raises the text 25.5 px in total
	 * before returning false.
	 */
	public boolean move() {
		if (counter > 0) {
			paint.setAlpha(counter);
			y -= 0.1;
			counter--;
			return true;
		} else {
			return false;
		}
	}
}
