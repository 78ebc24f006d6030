package com.talratro.android.util;

import android.os.CountDownTimer;

/**
 * This timer handles the timeout of a given period of time. The caller has to implement its own listener which is
 * called when timeouts occurs e.g. to stop an application after a certain amount of time has passed. 
 */
public class TimeoutTimer extends CountDownTimer { 
	/**
	 * Each timer notifies its own listener.
	 */
	private final TimeoutListener listener;
	
	/**
	 * <strong>!!!!! Application has to implement TimeoutListener !!!!!</strong>
	 */
	public TimeoutTimer(long millisInFuture, TimeoutListener listener) {
        // Interval equals the whole duration because only the finish is used.
        super(millisInFuture, millisInFuture); // constructor of parent
        this.listener = listener;
    }

	@Override
	public void onTick(long millisUntilFinished) {
		// not needed
	}

	@Override
	public void onFinish() {
		// notify listener about finish event 
		listener.onTimeout();
	}
}
