/*
 * Runs proximity gesture detection. initialize creates a ScreenStateReceiver and a
 * ProximitySensorListener, the setters configure that listener, and start registers the sensor so
 * that recognized gestures reach the callback. When proximityOnWhenScreenOff is set, start also
 * registers for screen broadcasts and skips the sensor while the screen is on. Each screen on or
 * off broadcast then calls stop and start, so the sensor is released on screen on and started on
 * screen off.
 */
package com.talratro.android.f;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.talratro.android.g.ScreenStateListener;
import com.talratro.android.g.ScreenStateReceiver;
import com.talratro.android.util.Logger;

//////////////////////////
// Proximity Gesture Detection Service //
//////////////////////////

public class ProximityDetectionService implements ScreenStateListener
{
	private Context context = null;

	private ProximityCallback callback = null;
	private ProximitySensorListener detector = null;
	private ScreenStateReceiver screenReceiver = null;
	
	private boolean initialized = false;
	private boolean active = false;
	
	/**
	 * When true, start tracks screen broadcasts and only runs the sensor while the screen is off.
	 */
	private boolean proximityOnWhenScreenOff = false;
	/**
	 * Tracks whether screenReceiver currently holds this service, so start registers once and stop
	 * unregisters once.
	 */
	private boolean screenRegistered = false;
	
	////////////////
	// Properties //
	////////////////

	public void setProximityOnWhenScreenOff(boolean proximityOnWhenScreenOff)
	{
		Logger.info("ProximityDetectionService","Set proximityOnWhenScreenOff: " + proximityOnWhenScreenOff);
		this.proximityOnWhenScreenOff = proximityOnWhenScreenOff;
	}
	
	///////////////////
	// Start/Release //
	///////////////////
	
	public boolean release()
	{
		boolean released = false;
		
		Logger.info("ProximityDetectionService","release");

		// Refused while active, so stop must first clear active.
		if (!active)
		{
			screenReceiver = null;
			callback = null;
			detector = null;
			
			initialized = false;
			released = true;
		}
		
		return released;
	}
	
	public boolean setRecognitionSpeed(int speed)
	{
		boolean success = false;
		
		if (initialized)
		{
			Logger.info("ProximityDetectionService","Set speed of recognition in ms: " + speed);
			// setWindow accepts any value and returns true; the Timed and Double recognizers scale
			// the value to microseconds, so 750 ms becomes 750000.
			success = this.detector.setWindow(speed);
		}
		
		return success;
	}
	
	public boolean initialize(ProximityCallback callback, Context context)
	{
		boolean success = false;
		
		Logger.info("ProximityDetectionService","initialize");
		
		if (callback != null && context != null)
		{
			this.context = context;
			this.callback = callback;
			
			screenReceiver = new ScreenStateReceiver();
			
			detector = new ProximitySensorListener();
			
			initialized = true;
			success = true;
		}

		return success;
	}
	
	@Override
	public void onScreenOn()
	{
		// Restarting re-reads the screen state rather than trusting which broadcast arrived.
		stop();
		start();
	}
	
	public boolean setGestureId(int id)
	{
		boolean success = false;
		
		if (initialized)
		{
			Logger.info("ProximityDetectionService","Set id of the used gesture to: " + id);
			// Only ids 1 to 3 are accepted: 1 single, 2 timed, 3 double. Other ids return false
			// and keep the previous recognizer. The sensor listener's event handler uses the
			// recognizer created here.
			success = this.detector.setRecognizerType(id);
		}
		
		return success;
	}
	
	public boolean setVibrateOnProximity(boolean vibrateOnProximity)
	{
		boolean success = false;
		
		if (initialized)
		{
			Logger.info("ProximityDetectionService","Set vibrateOnProximity to:" + vibrateOnProximity);
			this.detector.setVibrate(vibrateOnProximity);
			success = true;
		}
		
		return success;
	}
	
	@Override
	public void onScreenOff()
	{
		stop();
		start();
	}
	
	public boolean start()
	{
		boolean success = false;

		Logger.info("ProximityDetectionService","start");
		
		if (initialized)
		{
			if (proximityOnWhenScreenOff)
			{
				// Prevent double registration
				if (!screenRegistered)
				{
					// register fails only for a null context or listener, which leaves the flag
					// clear so a later start retries.
					screenRegistered = screenReceiver.register(context, this);
				}
				
				// Start detector if we are already off
				PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				
				// With the screen on, detection waits for the off broadcast. Active is still set,
				// which blocks release, and true is returned without starting the sensor.
				if (powerManager.isScreenOn())
				{
					active = true;
					
					return true;
				}
			}
			
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

			// detector.initialize fails while the detector is still initialized, for example on a
			// second start without a stop, and then the sensor is not started again.
			if (detector.initialize(sensorManager, context) && detector.checkSensorAvailable())
			{
				Logger.info("ProximityDetectionService","start listening");
				
				// Active mirrors whether the sensor listener actually registered.
				active = detector.start(callback);
				success = active;
			}
		}

		return success;
	}
	
	public boolean stop()
	{
		boolean success = false;
		
		Logger.info("ProximityDetectionService","stop");

		if (initialized)
		{
			// Unregister from screen change events if registered
			if (screenRegistered)
			{
				// unregister succeeds for any non-null context, which clears the flag.
				screenRegistered = !screenReceiver.unregister(context);
			}

			// detector.stop returns false when the sensor was not registered, as on screen off
			// after start only waited for the screen. In that case release is skipped and active
			// keeps its value.
			if (detector.stop() && detector.release())
			{
				active = false;
				success = true;
			}
		}
		else
		{
			success = false;
		}
		
		return success;
	}
}
