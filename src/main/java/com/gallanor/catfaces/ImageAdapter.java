/*
 * Backs the game grid with the list of Ball views it is given, kept by reference: count and items
 * read that list, each id is the position, and getView returns the Ball at that position, ignoring
 * convertView.
 */
package com.gallanor.catfaces;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/*
 * Adapter of the game grid: each cell's view is the Ball itself
 */

public class ImageAdapter extends BaseAdapter {
	private List<Ball> balls;

	public ImageAdapter(Context context, List<Ball> balls) {
		this.balls = balls;
	}

	@Override
	public int getCount() {
		return balls.size();
	}

	@Override
	public Object getItem(int position) {
		return balls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return balls.get(position);
	}
}
