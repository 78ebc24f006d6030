/*
 * Counts accelerometer shakes and calls a listener once enough strong readings arrive close
 * together, optionally vibrating on each. initialize creates the wake lock and sensor manager,
 * start registers for sensor events and sets a repeating wake-up alarm, and stop cancels both and
 * releases the lock. The same class also receives that alarm's broadcast and takes the wake lock
 * for 100 ms each time.
 */
package com.talratro.android.shake;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.os.Vibrator;

import java.util.List;

public class ShakeDetector extends BroadcastReceiver implements SensorEventListener
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(intent != null)
		{
			String action = intent.getAction();
			
			//Re-acquire wake lock after a while
			if(action != null && action.compareTo(KEEP_ALIVE_INTENT_ACTION) == 0)
			{
				if(wakeLock != null && !wakeLock.isHeld())
				{
					// The timed acquire lets go of the lock by itself after 100 ms, so no release
					// is needed here.
					wakeLock.acquire(100);
				}
			}
		}
	}
	
	private ShakeListener listener = null;
	private Context context = null;
	private SensorManager sensorManager;
	
	/**
	 * Time in ms of the last counted shake; starting at 0 makes the first strong reading reset
	 * shakeCount before counting.
	 */
	private long lastShakeTime = 0;
	private int shakeCount = 0;
	
	/**
	 * Static, so the instance the system creates for the keep-alive broadcast finds the lock that
	 * initialize made.
	 */
	private static PowerManager.WakeLock wakeLock;
	
	private Sensor accelerometer; 
	private boolean initialized = false;
	private boolean registered = false;
	private boolean started = false;
	
	/**
	 * In units of g, compared with the magnitude of the whole acceleration vector, gravity
	 * included; a device at rest reads about 1 g.
	 */
	private float gravityThreshold = 2.0f;
	private int requiredShakes = 3;
	private boolean vibrateEnabled = false;
	
	private static final int SHAKE_MIN_INTERVAL_MS = 500;
	private static final int SHAKE_MAX_INTERVAL_MS = 5000;
	private static final int VIBRATE_MS = 50;
	
	private static final String KEEP_ALIVE_INTENT_ACTION = "shakeDetector.ACTION_SHAKE_KEEP_ALIVE";
	
	public void setGravityThreshold(float value)
	{
		gravityThreshold = value;
	}
	
	public void setRequiredShakes(int value)
	{
		requiredShakes = value;
	}
	
	public void setVibrateEnabled(boolean enabled)
	{
		vibrateEnabled = enabled;
	}
	
	/**
	 * Does not unregister the sensor or cancel the alarm; stop needs initialized and a sensor
	 * manager, so it must run before this.
	 */
	public boolean release()
	{
		boolean bReturnValue = false;
		
		if(initialized)
		{
			sensorManager = null;
			
			initialized = false;
			bReturnValue = true;
		}
		
		return bReturnValue;
	}

	public boolean initialize(Context context)
	{
		boolean bReturnValue = false;    
	    
		// A second call before release returns false and keeps the first context and wake lock.
		if(!initialized && context != null)
		{
			this.context = context;
			
			PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ShakeDetector");
			 
			sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
			
			initialized = true;
			bReturnValue = true;
		}
		
		return bReturnValue;
	}
	
	public boolean start(ShakeListener listener)
	{
		boolean bReturnValue = false;
		
		if(initialized && !registered)
		{
			// A null listener is accepted; readings then arrive but are never counted.
			this.listener = listener;
			
			List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			
			// Uses the first accelerometer listed; with none, nothing registers and false is
			// returned.
			if (sensors.size() > 0)
			{ 
				accelerometer = sensors.get(0);
				
				registered = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
				
				//Create keep alive task to re-acquire wake lock often		
				if(registered)
				{
					AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
					Intent intent = new Intent(context, ShakeDetector.class);
					intent.setAction(KEEP_ALIVE_INTENT_ACTION);

					// Request code 0 and an intent matching the one in stop, so stop can cancel
					// this alarm.
					PendingIntent shakePendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			        // The first alarm fires at once, then every 30000/10 = 3000 ms, and wakes the
			        // device each time.
			        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 30000L/10, shakePendingIntent);
				}
				
				bReturnValue = registered;
			}
		}
		
		return bReturnValue;
	}
	
	public boolean stop()
	{
		boolean bReturnValue = false;
		
		if(initialized && registered)
		{
			// Any exception in the block is caught, leaving registered true and returning false.
			try
		    {
				if(sensorManager != null)
				{
					AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
					Intent intent = new Intent(context, ShakeDetector.class);
					intent.setAction(KEEP_ALIVE_INTENT_ACTION);

					PendingIntent shakePendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
					alarmMgr.cancel(shakePendingIntent);
					
					sensorManager.unregisterListener(this, accelerometer);
					
					if(wakeLock != null && wakeLock.isHeld())
					{
						wakeLock.release();
					}
					
					registered = false;
					bReturnValue = true;
				}
		    	
		    }
		    catch(Exception e)
		    { }
		}
		
		return bReturnValue;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
		// Unused
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		synchronized (this) 
		{
			long time = System.currentTimeMillis();
			
			if(listener != null)
			{
				float x = event.values[0] / SensorManager.GRAVITY_EARTH;
				float y = event.values[1] / SensorManager.GRAVITY_EARTH;
				float z = event.values[2] / SensorManager.GRAVITY_EARTH;
				float gForce = (float)Math.sqrt(x*x + y*y + z*z);
				
				// A reading counts only at or above the threshold and at least 500 ms after the
				// last counted one, so closely spaced readings from one movement count once.
				if(gForce >= gravityThreshold && ((lastShakeTime + SHAKE_MIN_INTERVAL_MS) <= time))
				{
					// More than 5000 ms since the last counted shake starts over. For example,
					// with three required, counted shakes at 0, 600 and 1300 ms fire onShake on
					// the third; a gap of 6000 ms after the second restarts the count at one.
					if((lastShakeTime + SHAKE_MAX_INTERVAL_MS) < time)
					{
						shakeCount = 0;
					}
					lastShakeTime = time;
					
					++shakeCount;
					
					if(vibrateEnabled)
					{
						((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_MS);
					}
					
					// The count resets after firing, so further shakes start a new sequence.
					if(shakeCount >= requiredShakes)
					{
						listener.onShake();
						shakeCount = 0;
					}
				}
			}
		}
	}
}
