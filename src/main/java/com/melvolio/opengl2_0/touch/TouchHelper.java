/*
 * Passes each touch event to ITouch.onTouch and then through a GestureDetector, whose scroll
 * callback forwards distanceX and distanceY to ITouch.onScroll.
 */
package com.melvolio.opengl2_0.touch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class TouchHelper {

	private GestureDetector gestureDetector;
	private ITouch iTouch;

	public TouchHelper(Context context, ITouch iTouch) {
		if (gestureDetector == null) {
			// Field initializers run before the constructor body, so dragListener is already set
			// when it is passed here.
			gestureDetector = new GestureDetector(context, dragListener);
		}
		this.iTouch = iTouch;
	}

	private GestureDetector.SimpleOnGestureListener dragListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			iTouch.onScroll(distanceX, distanceY);
			return true;
		}

	};

	public void onTouchEvent(MotionEvent e) {
		iTouch.onTouch(e);

		gestureDetector.onTouchEvent(e);
	}

}
