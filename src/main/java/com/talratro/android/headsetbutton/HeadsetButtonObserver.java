/*
 * Watches the system setting that names the current media button receiver and, when another
 * component takes that role, hands its name to the service and asks it to take the button back.
 * Calls must run initialize, then register; unregister must come before release, which refuses
 * while still registered.
 */
package com.talratro.android.headsetbutton;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.talratro.android.util.Logger;

public class HeadsetButtonObserver extends ContentObserver 
{
	private ContentResolver resolver = null;
	private HeadsetButtonServiceApi14 service = null;
	private boolean initialized = false;
	private boolean registered = false;
	
	public HeadsetButtonObserver()
	{
		// A Handler made with no looper binds to the calling thread's looper, so onChange is
		// delivered on the thread that built the observer, and that thread must have a looper.
		super(new Handler());
	}
	
	public boolean release()
	{
		boolean bReturnValue = false;
		
		// Refuses while still registered, so unregister has to come first; the service's release
		// keeps that order.
		if(!registered && initialized)
		{
			resolver = null;
			initialized = false;
			bReturnValue = true;
		}
		
		return bReturnValue;
	}
	
	public boolean initialize(HeadsetButtonServiceApi14 service, Context context)
	{
		boolean bReturnValue = false;
		
		if(service != null && context != null)
		{
			this.service = service;
			resolver = context.getContentResolver();
			if(resolver != null)
			{
				initialized = true;
				bReturnValue = true;
			}
		}
		
		return bReturnValue;
	}
	
	public boolean register()
	{
		boolean bReturnValue = false;
		
		// Start observing media button receiver name.
		if(initialized)
		{
			// A second register call is a no-op but still returns true.
			if(!registered)
			{
				Uri mediaButtonUri = Settings.System.getUriFor("media_button_receiver");
				resolver.registerContentObserver(mediaButtonUri, false, this);
				registered = true;
			}
		
			bReturnValue = true;
		}
		
		return bReturnValue;
	}
	
	public boolean unregister()
	{
		boolean bReturnValue = false;
		
		if(registered)
		{
			resolver.unregisterContentObserver(this);
			registered = false;
			bReturnValue = true;
		}
		
		return bReturnValue;
	}
	
	@Override
	public void onChange(boolean selfChange)
	{
		super.onChange(selfChange);
		
		Logger.info("HeadsetButtonServiceApi14", "onChange("+selfChange+")");
		
		// Changes are ignored once the service has stopped, since there is then no button to take
		// back.
		if(registered && service != null && service.isRegistered())
		{
			String value = Settings.System.getString(resolver, "media_button_receiver");
			
			// Skips the case where the setting names this app's own receiver, so its own
			// re-registration does not start another round.
			if(!selfChange && value != null && value.compareTo("DalriDor.App/com.talratro.android.headsetbutton.HeadsetButtonReceiver") != 0)
			{
				service.setReceiverName(value);
				// The button is taken back 500 ms later on the main looper.
				service.scheduleReceiverRegistration(500);
			}
		}
	}

}
