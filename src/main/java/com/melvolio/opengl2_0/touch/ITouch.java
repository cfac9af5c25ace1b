/*
 * Callback contract for scroll distances and raw touch events, with a damping factor and the
 * system screen density.
 */
package com.melvolio.opengl2_0.touch;

import android.content.res.Resources;
import android.view.MotionEvent;

public interface ITouch {
	public void onScroll(float distanceX, float distanceY);

	public void onTouch(MotionEvent e);

	// 阻尼系数
	public static final float DAMPING = 0.2f;
	// 屏幕参数
	public static final float DENSITY = Resources.getSystem()
			.getDisplayMetrics().density;

}
