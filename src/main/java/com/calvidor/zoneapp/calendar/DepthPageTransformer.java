/*
 * Sets each page's alpha, offset and scale from its position, where 0 is centred and ±1 is one
 * page width away.
 */
package com.calvidor.zoneapp.calendar;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：左移的页面照常滑出，右边进入的页面淡入并由小放大
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		// Pages more than one width away are hidden.
		if (position < -1) {
			view.setAlpha(0);
		} else if (position <= 0) {
			view.setAlpha(1);
			view.setTranslationX(0);
			view.setScaleX(1);
			view.setScaleY(1);
		} else if (position <= 1) {
			view.setAlpha(1 - position);
			// 抵消默认的滑动，让页面停在原处
			view.setTranslationX(pageWidth * -position);
			// At position 0.5 the scale is 0.75 + 0.25 × 0.5 = 0.875, and the alpha is 0.5.
			float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
		} else {
			view.setAlpha(0);
		}
	}
}
