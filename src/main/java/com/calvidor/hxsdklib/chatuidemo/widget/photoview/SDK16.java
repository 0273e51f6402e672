package com.calvidor.hxsdklib.chatuidemo.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Flexible class to use some 16 API calls if available
 */
@TargetApi(16)
public class SDK16 {
	/**
	 * Callers must check that the device runs API 16 or newer before calling this.
	 */
	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
