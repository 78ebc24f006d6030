package com.talratro.android.d;

import android.content.Context;

import com.talratro.android.g.ScreenStateListener;
import com.talratro.android.g.ScreenStateReceiver;
import com.talratro.android.util.Logger;
import com.talratro.android.util.TimeoutListener;
import com.talratro.android.util.TimeoutTimer;

//////////////////////////////
// Power Button Double Press //
//////////////////////////////

public class PowerButtonHandler implements ScreenStateListener, TimeoutListener
{
	/**
	 * Sequence: initialize sets armed, activate registers for screen events and sets ready, and a
	 * screen-on followed by a screen-off within delayMs fires the listener.
	 */
	private ScreenStateReceiver screenReceiver = null;
	
	private boolean armed = false;
	private boolean ready = false;
	private boolean running = false;

	private PowerButtonListener listener = null;
	
	private TimeoutTimer timer = null;
	/**
	 * With the default 2000, the screen must go off within 2000 ms of coming on to count as a
	 * press pair.
	 */
	private int delayMs = 2000;
	
	/**
	 * Only timers created later use the new value; a timer already running keeps the delay it
	 * started with.
	 */
	public void setDelay(int value)
	{
		Logger.info("PowerButtonService", "Set power button delay to " + value + "ms");
		delayMs = value;
	}
	
	/**
	 * Returns true once per arming, then clears armed, so activate and deactivate return false
	 * until initialize runs again. Refused while ready, so deactivate must come first.
	 */
	public boolean release()
	{
		boolean released = false;
		
		if (armed && !ready)
		{
			released = true;
			armed = false;			
		}
		
		return released;
	}
	
	/**
	 * Registers only when armed and not yet ready, so a second call returns false instead of
	 * registering twice.
	 */
	public boolean activate(Context context)
	{
		boolean activated = false;
		
		if (armed && !ready)
		{
			if (screenReceiver.register(context, this))
			{
				activated = true;
				ready = true;
			}
		}
		
		return activated;
	}

	/**
	 * A null listener, or a call while ready, leaves every flag unchanged and returns false, so the
	 * registered receiver is never replaced before deactivate.
	 */
	public boolean initialize(PowerButtonListener listener)
	{
		boolean success = false;
		
		if (listener != null && !ready)
		{
			this.listener = listener;
			
			screenReceiver = new ScreenStateReceiver();
			armed = true;
			
			success = true;
		}
		
		return success;
	}
	
	/**
	 * A screen-on while a timer is running is ignored, so the window always counts from the first
	 * screen-on.
	 */
	@Override
	public void onScreenOn()
	{
		if (ready && !running)
		{
			running = true;
			
			timer = new TimeoutTimer(delayMs, this);
			timer.start();
		}
	}
	
	/**
	 * When armed but never activated there is nothing to unregister, so it reports success. If
	 * unregister fails, ready stays true.
	 */
	public boolean deactivate(Context context)
	{
		boolean deactivated = false;
		
		if (armed)
		{
			if (ready)
			{
				if (screenReceiver.unregister(context))
				{
					ready = false;
					deactivated = true;
				}
			}
			else
			{
				deactivated = true;
			}
		}
		
		return deactivated;
	}

	@Override
	public void onScreenOff()
	{
		// Clearing running means a second screen-off needs a new screen-on before it can trigger
		// again.
		if (ready && running)
		{
			listener.trigger();
			running = false;
			timer.cancel();
		}
	}
	
	/**
	 * Ends the window, so a later screen-off no longer triggers.
	 */
	@Override
	public void onTimeout()
	{
		running = false;
	}
}
