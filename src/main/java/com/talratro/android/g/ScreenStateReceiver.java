/*
 * Registers itself for screen on and screen off broadcasts and forwards each to one
 * ScreenStateListener. register stores the listener and registers with the given context.
 * unregister drops the listener and unregisters, and reports success for any non-null context.
 */
package com.talratro.android.g;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

////////////////////////////////
// Screen State Broadcast Listener //
////////////////////////////////

public class ScreenStateReceiver extends BroadcastReceiver
{
    private ScreenStateListener listener;
	private boolean screenOn = true;
	private boolean registered = false;
	
	private void setScreenOn(boolean screenOn)
	{
		this.screenOn = screenOn;
	}
	
	public boolean unregister(Context context)
	{
		boolean success = false;

		if (context != null)
		{
			// Context.unregisterReceiver throws IllegalArgumentException when this receiver is not
			// registered with that context, and the exception reaches the caller.
			context.unregisterReceiver(this);

			listener = null;
			
			registered = false;
			
			success = true;
		}
		
		return success;
	}
	
	public boolean register(Context context, ScreenStateListener listener)
	{
		boolean success = false;
		
		if (listener != null && context != null)
		{
			this.listener = listener;
			
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			
			context.registerReceiver(this, filter);
			
			success = true;
		}
		
		// Follows success, so a register call with null input also clears the flag.
		registered = success;
		
		return success;
	}
	
    @Override
    public void onReceive(Context context, Intent intent)
    {                 
    	if (listener != null)
    	{
	        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
	        {
	        	listener.onScreenOff();
	        }
	        else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
	        {
	        	listener.onScreenOn();
	        }
	        	
	        // screenOn becomes false after every broadcast handled with a listener, whichever
	        // action arrived, and becomes true only when the listener is null.
	        setScreenOn(false);
    	}
    	else
    	{
    		setScreenOn(true);
    	}
    }
}
