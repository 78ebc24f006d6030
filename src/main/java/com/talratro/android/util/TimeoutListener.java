package com.talratro.android.util;

/**
 * Use this listener to enclose actions which are called after timer finished
 */
public interface TimeoutListener{
	/**
	 * Callback if timer is finished
	 */
	public void onTimeout();
}
