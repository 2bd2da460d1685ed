package com.gallanor.catfaces;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public class Ball extends ImageView implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;
	private ImageView cat0 = null;
	public Colors color;				// ball color
	public int cellX = 0;				// X coord of current cell
	public int cellY = 0;				// Y coord of current cell
	public int position = 0;			// position in Grid
	public Status status = Status.NORMAL;	// current status

	public Ball(Context context) {
		super(context);
	}
	
	// Clone operation
	public Object clone() throws CloneNotSupportedException
	{
		// Object.clone copies the fields shallowly, so the copy shares referenced objects with the
		// original.
		return super.clone();
	}
	
	// Make cell deleted
	public void setDeleted() {
		// Only the image changes here. The status field keeps its current value.
		setBackgroundResource(R.drawable.cat0);
		invalidate();
	}

	// Enum of balls colors
	public enum Colors {
		COLOR_1, COLOR_2, COLOR_3, COLOR_4, COLOR_5, COLOR_6;

		// Get ball color by string name
		public static Colors getColor(String color) {
			// Any string other than the first five names, including lowercase or unknown text,
			// yields COLOR_6. A null argument throws NullPointerException.
			return (color.equals("COLOR_1")) ? COLOR_1 : (color.equals("COLOR_2")) ? COLOR_2
					: (color.equals("COLOR_3")) ? COLOR_3
							: (color.equals("COLOR_4")) ? COLOR_4 
							: (color.equals("COLOR_5")) ? COLOR_5 : COLOR_6;
		}
		
		// Get ball resource by color
		public static int getResource(Colors color) {
			// COLOR_6 and null both map to cat6.
			return (color == COLOR_1) ? R.drawable.cat1 : (color == COLOR_2) ? R.drawable.cat2
					: (color == COLOR_3) ? R.drawable.cat3
							: (color == COLOR_4) ? R.drawable.cat4 
							: (color == COLOR_5) ? R.drawable.cat5 : R.drawable.cat6;
		}
	}
	
	// Enum of possible ball status
	public enum Status {
		NORMAL, SELECTED, DELETED;

		// Get ball status by string name
		public static Status getStatus(String status) {
			// Any text other than "SELECTED" or "DELETED" yields NORMAL. A null argument throws
			// NullPointerException.
			return (status.equals("SELECTED")) ? SELECTED : (status.equals("DELETED")) ? DELETED
					: NORMAL;
		}
	}
}
