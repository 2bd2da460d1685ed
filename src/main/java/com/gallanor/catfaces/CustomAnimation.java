package com.gallanor.catfaces;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/*
 * Time bar of the fish line: moves it by size over the duration, can be paused and resumed
 */

public class CustomAnimation extends Animation {
	private int size;
	private long pauseTime = -1;	// animation time when paused, -1 while running

	public CustomAnimation(int size) {
		this.size = size;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// At interpolatedTime 0.5 with a size of 280, the line stands 140 to the left.
		t.getMatrix().setTranslate(-size * interpolatedTime, 0);
	}

	// While paused, the animation stands where it was at the pause
	@Override
	public boolean getTransformation(long currentTime, Transformation outTransformation) {
		return super.getTransformation(pauseTime < 0 ? currentTime : pauseTime, outTransformation);
	}

	public void pause() {
		if (pauseTime < 0) {
			// A second pause keeps the first time, so resume counts the whole pause.
			pauseTime = AnimationUtils.currentAnimationTimeMillis();
		}
	}

	// Goes on from where it stood: the start moves on by the time spent paused
	public void resume() {
		// Before the first frame the start is not yet fixed, so there is nothing to shift.
		if (pauseTime >= 0 && getStartTime() != START_ON_FIRST_FRAME) {
			setStartTime(getStartTime() + AnimationUtils.currentAnimationTimeMillis() - pauseTime);
		}
		pauseTime = -1;
	}
}
