/*
 * Listens for power connected and disconnected broadcasts, forwards each to one PowerStateListener
 * as a PowerState and records the latest in connected. Calls go in the order init, register,
 * unregister, release. register and unregister need init, and init and release are refused while
 * registered, so the stored context stays set for as long as the receiver is registered.
 */
package com.talratro.android.e;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talratro.android.util.Logger;

//////////////////////////////////
// Power State Broadcast Listener //
//////////////////////////////////

public class PowerStateReceiver extends BroadcastReceiver
{
	private Context context = null;
	private PowerStateListener listener;
	
	private boolean registered = false;
	private boolean initialized = false;
	
	/**
	 * Starts false and changes only when a broadcast arrives, so before the first one it does not
	 * reflect the real power state.
	 */
	private boolean connected = false;
	
	private void setConnected(boolean connected)
	{
		this.connected = connected;
	}
	
	public boolean isConnected()
	{
		return connected;
	}
		
	/**
	 * Refused once initialized, so release must run before init can take a new context or
	 * listener.
	 */
	public boolean init(Context context, PowerStateListener listener)
	{
		boolean success = false;
		
		if (context != null && listener != null)
		{
			if (!initialized && !registered)
			{
				this.context = context;
				this.listener = listener;
				
				initialized = true;
				
				success = true;
			}
		}
		
		return success;
	}
	
	public boolean release()
	{
		boolean success = false;
		
		// Refused while registered, so unregister must come first; otherwise the context would be
		// gone when unregistering.
		if (initialized && !registered)
		{
			context = null;
			listener = null;
			
			initialized = false;
			
			success = true;
		}
		
		return success;
	}
	
	public boolean register()
	{
		boolean success = false;
		
		if (initialized && !registered)
		{
			IntentFilter statusFilter = new IntentFilter();
			statusFilter.addAction(Intent.ACTION_POWER_CONNECTED);
			statusFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
			statusFilter.setPriority(1001);
			
			context.registerReceiver(this, statusFilter);
			
			registered = true;
			success = true;
		}
		
		return success;
	}
	
	public boolean unregister()
	{
		boolean success = false;
		
		if (initialized && registered)
		{
			try
			{
				// Context.unregisterReceiver throws IllegalArgumentException when this receiver is
				// not registered there; that case is logged and then treated as success.
				context.unregisterReceiver(this);
			}
			catch (IllegalArgumentException e)
			{
				Logger.info("DalriDorService", "Power state receiver not unregistered");
			}
			
			// Cleared even when the platform call threw, so release can still proceed afterwards.
			registered = false;
			success = true;
		}
		
		return success;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A null listener, as after release, makes every broadcast a no-op; actions other than the
		// two power ones are ignored.
		if (listener != null && intent.getAction().equals(Intent.ACTION_POWER_CONNECTED))
		{
			setConnected(true);
			listener.onPowerStateChanged(PowerState.POWER_CONNECTED);
		}
		else if (listener != null && intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED))
		{
			setConnected(false);
			listener.onPowerStateChanged(PowerState.POWER_DISCONNECTED);
		}
	}
}
