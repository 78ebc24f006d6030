/*
 * Takes the media button back for the service by re-registering its receiver, then decides whether
 * the restart alarm keeps running.
 */
package com.talratro.android.headsetbutton;

import android.content.pm.PackageManager;

import com.talratro.android.util.Logger;

class RegisterReceiverTask implements Runnable
{
	final HeadsetButtonServiceApi14 service;
	
	RegisterReceiverTask(HeadsetButtonServiceApi14 service)
	{
		this.service = service;
	}
	@Override
	public void run() 
	{
		// Unregistering, toggling the component off and on, and registering again makes this
		// receiver the most recent registration even if it was already registered.
		service.audioManager.unregisterMediaButtonEventReceiver(service.receiverComponent);
		PackageManager pm = service.context.getPackageManager();
		pm.setComponentEnabledSetting(service.receiverComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 
				PackageManager.DONT_KILL_APP);
		pm.setComponentEnabledSetting(service.receiverComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 
				PackageManager.DONT_KILL_APP);
		service.audioManager.registerMediaButtonEventReceiver(service.receiverComponent);
		service.registered = true;
		
		if(service.audioManager.isMusicActive())
		{
			service.retryCount = 0;
			service.startObserver();
		}
		else if(service.retryCount <= 3)
		{
			service.retryCount++;
			service.startObserver();
		}
		else
		{
			service.stopObserver();
		}
		
		Logger.debug("HeadsetButtonServiceApi14", "Media button receiver registered");	
	}
}
