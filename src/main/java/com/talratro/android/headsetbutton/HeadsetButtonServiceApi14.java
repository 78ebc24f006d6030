/*
 * Drives media button capture on older platforms through AudioManager's media button receiver
 * registration. initialize stores the context and listeners and prepares the observer, start
 * enables and registers the receiver and begins observing the setting, stop undoes that, and
 * release requires stop first. When the observer sees another receiver take the button, its name
 * is saved and a RegisterReceiverTask is posted to take the button back. sendButtonEvent forwards
 * key events to that saved receiver, and a repeating alarm started by the task sends a restart
 * intent to receiverClass until the task stops it.
 */
package com.talratro.android.headsetbutton;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.talratro.android.util.Logger;

import java.util.Iterator;

@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
public class HeadsetButtonServiceApi14 implements HeadsetButtonController
{
	private boolean initialized = false;
	/**
	 * Package-visible, like registered, audioManager and receiverComponent, because
	 * RegisterReceiverTask reads and writes them directly.
	 */
	Context context = null;
	boolean registered = false;
	AudioManager audioManager = null;
	ComponentName receiverComponent = null;
	private HeadsetButtonObserver observer = null;
	/**
	 * Flattened component name of the last other receiver seen; starts empty and changes only
	 * through setReceiverName.
	 */
	private String externalReceiverName = "";
	private Class receiverClass = null;
	private ReceiverNameListener receiverNameListener = null;
	private boolean observing = false;
	/**
	 * Counts task runs in a row with no music playing; RegisterReceiverTask resets and bounds it.
	 */
	protected int retryCount = 0;
	
	final void startObserver()
	{
		// Guarded by observing so repeated task runs do not stack alarms; the first restart intent
		// fires about 5 s later and then roughly every 5 s, inexactly and waking the device.
		if(!observing)
		{
			observing = true;
			Logger.debug("HeadsetButtonServiceApi14", "Start headset button observer");
			AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, receiverClass);
			intent.setAction("dalridor.app.ACTION_RESTART_HEADSET_BUTTON_RECEIVER");

			// Request code 0 and an intent with the same component and action as in stopObserver,
			// so the cancel there matches this PendingIntent.
			PendingIntent startPendingIntent = PendingIntent.getService(context, 0, intent, 0);
	        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000, 5000, startPendingIntent);
		}
	}
	
	@Override
	public void scheduleReceiverRegistration(int delay)
	{
		// Nothing is posted while stopped.
		if(registered)
		{
			// The task runs on the main looper after the delay, so no thread is left behind.
			RegisterReceiverTask task = new RegisterReceiverTask(this);
			new Handler(Looper.getMainLooper()).postDelayed(task, delay);
		}
	}
	
	@Override
	public void setReceiverName(String value)
	{
		// The listener hears only real changes; repeating the same name does nothing. value must
		// not be null, which onChange ensures before calling.
		if(externalReceiverName.compareTo(value) != 0)
		{
			Logger.info("HeadsetButtonServiceApi14", "External receiver name "+value);
			externalReceiverName = value;
			receiverNameListener.onReceiverNameChanged(value);
		}
	}
	
	public boolean isRegistered()
	{
		return registered;
	}
	
	@Override
	public boolean initialize(Context context, ClickEventListener listener, Class receiverClass, 
			ReceiverNameListener nameListener)
	{
		// All four arguments are required; on failure nothing is stored and initialized stays
		// false.
		boolean result = ((context != null) && (listener != null) && (receiverClass != null) && (nameListener != null));

		if(result)
		{
			this.context = context;
			this.receiverClass = receiverClass;
			this.receiverNameListener = nameListener;
			HeadsetButtonReceiver.setListener(listener);
			
			observer = new HeadsetButtonObserver();
			// The observer gets this service back so onChange can check isRegistered and call
			// setReceiverName.
			observer.initialize(this, context);
			
			audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			// Names HeadsetButtonReceiver in this package, the component that start, stop and
			// RegisterReceiverTask enable, disable and register.
			receiverComponent = new ComponentName(context.getPackageName(), HeadsetButtonReceiver.class.getName());
						
			initialized = true;
		}

		return result;
	}
	
	@Override
	public boolean sendButtonEvent(HeadsetButtonEvent buttonEvent)
	{
		boolean result = false;
		
		Logger.debug("HeadsetButtonServiceApi14", "sendHeadsetButtonIntent");
		// Without a previous receiver's name the intent would reach every receiver, this app's own
		// among them, so nothing is sent.
		ComponentName target = ComponentName.unflattenFromString(externalReceiverName);

		if(registered && target != null)
		{
			Intent keyIntent = null;
			KeyEvent event = null;
			// Each key event goes out in its own explicit ordered broadcast, in list order, so a
			// down and an up reach the other receiver as separate intents.
			Iterator<KeyEvent> it = buttonEvent.getKeyEvents().iterator();
			
			while (it.hasNext())
			{
				keyIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				event = it.next();
	
				keyIntent.putExtra(Intent.EXTRA_KEY_EVENT, event);
				keyIntent.setComponent(target);
			
				Logger.debug("HeadsetButtonServiceApi14", "Send key event to "+ externalReceiverName);
				Logger.info("HeadsetButtonServiceApi14", event.toString());
			
				context.sendOrderedBroadcast(keyIntent, null);
			}
			
			// event is the last one sent; when it is an up, the button is taken back 300 ms later.
			// An empty list leaves event null, so nothing is scheduled, yet the method still
			// returns true.
			if(event != null && event.getAction() == KeyEvent.ACTION_UP)
			{
				scheduleReceiverRegistration(300);
			}
			
			result = true;
		}
		
		return result;
	}

	@Override
	public boolean handleKeyEvent(boolean buttonDown, int code, long eventTime)
	{
		boolean result = false;
		
		if(initialized)
		{
			// The receiver's return value is dropped, so an unknown code still yields true.
			HeadsetButtonReceiver.setKeyState(buttonDown, code, eventTime);
			result = true;
		}
		
		return result;
	}

	@Override
	public boolean release() 
	{
		boolean result = false;
		
		// Refuses while started; the observer is unregistered before its own release, which
		// refuses otherwise.
		if(!registered && initialized)
		{
			if(observer != null)
			{
				observer.unregister();
				observer.release();
			}
			context = null;
			
			initialized = false;
			result = true;
		}
		
		return result;
	}

	@Override
	public boolean start()
	{
		boolean result = false;
		
		if(initialized)
		{
			// The observer only registers if its initialize found a content resolver; its result
			// is not checked here.
			observer.register();
			// Enabled before registration because stop leaves the component disabled.
			context.getPackageManager().setComponentEnabledSetting(receiverComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 
					PackageManager.DONT_KILL_APP);
			audioManager.registerMediaButtonEventReceiver(receiverComponent);
			
			registered = true;
			
			result = true;
		}

		return result;
	}

	@Override
	public boolean stop()
	{
		boolean result = false;
		
		if(registered)
		{
			// stopObserver runs first, so the restart alarm is cancelled even when unregistering
			// throws.
			try
			{
				stopObserver();
				audioManager.unregisterMediaButtonEventReceiver(receiverComponent);
				context.getPackageManager().setComponentEnabledSetting(receiverComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);
				
				Logger.info("HeadsetButtonServiceApi14", "Headset button receiver unregistered");
			}
			catch(IllegalArgumentException ex)
			{
				Logger.info("HeadsetButtonServiceApi14", "Headset button receiver not registered");
			}
			
			// Cleared even when unregistering threw.
			registered = false;
			result = true;
		}
			
		return result;
	}

	public void stopObserver()
	{
		if(observing)
		{
			Logger.debug("HeadsetButtonServiceApi14", "Stop headset button observer");
			// Rebuilds the same PendingIntent as startObserver so AlarmManager can match and
			// cancel it.
			AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, receiverClass);
			intent.setAction("dalridor.app.ACTION_RESTART_HEADSET_BUTTON_RECEIVER");

			PendingIntent startPendingIntent = PendingIntent.getService(context, 0, intent, 0);
	        alarmMgr.cancel(startPendingIntent);
	        observing = false;
		}
	}
}
