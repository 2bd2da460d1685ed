/*
 * Plays a sound resource once on a Handler-posted task and releases the player after playback
 * ends.
 */
package com.gallanor.catfaces;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

public class Util {
	public static void playClick(final Context ctx, final int resource) {
		Runnable r = new Runnable(){
			public void run() {
				MediaPlayer mediaPlayer = MediaPlayer.create(ctx, resource);
				// MediaPlayer.create returns null when the player cannot be built, and then
				// nothing plays.
				if (mediaPlayer != null) {
					try {
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
							public void onCompletion(MediaPlayer player) {
								player.release(); // free the player once playback ends
							}
						});
						mediaPlayer.start();
					} catch (IllegalStateException e) {
					}
				}
			}
		};
		// A no-argument Handler binds to the calling thread's Looper, so this must be called from
		// a thread that has one.
		Handler handler = new Handler();
		handler.post(r);
	}
}
