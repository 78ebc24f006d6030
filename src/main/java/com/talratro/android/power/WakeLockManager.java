/*
 * Wraps one partial wake lock, created at construction, that keeps the CPU running for a bounded
 * time; acquire and release act only when the lock is not yet held or is still held, and log a
 * warning otherwise.
 */
package com.talratro.android.power;

import android.content.Context;
import android.os.PowerManager;

import com.talratro.android.util.Logger;

/**
 * Handle the wakelock directly to pause/resume processing
 */
public class WakeLockManager {
	
	private PowerManager.WakeLock wakeLock = null;

	public WakeLockManager(Context context, String tag){
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
	}
	
	public void release(){
		// Checking isHeld skips the release once the timeout has already freed the lock.
		if (this.wakeLock != null && this.wakeLock.isHeld())
			{
			this.wakeLock.release();
			Logger.info("WakeLock", "Wake lock released");
			}
		else Logger.warn("WakeLock", "Wake lock could not be released");
	}
	
	public void acquire(long timeOut){
		if (this.wakeLock != null && !this.wakeLock.isHeld())
			{
			// With reference counting off, one release frees the lock however often it was
			// acquired.
			this.wakeLock.setReferenceCounted(false);
			this.wakeLock.acquire(timeOut); // held until released or the timeout expires
			Logger.info("WakeLock", "Wake lock aquired");
			}
		else Logger.warn("WakeLock", "Wake lock could not be aquired");
	}
}
