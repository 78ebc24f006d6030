/*
 * Receives proximity sensor readings, passes each to the recognizer chosen by setRecognizerType,
 * calls the callback on a gesture and can vibrate on readings. Calls go in the order initialize
 * with a SensorManager, start to register at the fastest rate, stop to unregister, then release.
 * release is refused while registered, and initialize is refused while still initialized. windowMs
 * is passed unchanged to the recognizer with every reading.
 */
package com.talratro.android.f;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.talratro.android.util.SensorData;

///////////////////////////////////
// Proximity Sensor Event Listener //
///////////////////////////////////

public class ProximitySensorListener implements SensorEventListener
{
	private ProximityCallback callback = null;
	private ProximityRecognizerSelector recognizerHolder = null;
	/**
	 * Holds the same instance that recognizerHolder wraps; the event handler goes through
	 * recognizerHolder.
	 */
	private ProximityRecognizer recognizer = null;

	private SensorManager sensorManager = null;

	private boolean registered = false;
	private boolean available = false;
	private boolean initialized = false;
	
	private boolean vibrate = false;
	private Context context = null;
	
	private Sensor sensor = null;

	/**
	 * A default of 750 ms, which the Timed and Double recognizers compare against 750000 after
	 * converting timestamps to microseconds.
	 */
	private int windowMs = 750;
	
	////////////////
	// Properties //
	////////////////
	
	public void setVibrate(boolean vibrate)
	{
		this.vibrate = vibrate;
	}
	
	/////////////////////////
	// Initialization/Setup //
	/////////////////////////

	public boolean release()
	{
		boolean released = false;
		
		// Refused while registered, since stop needs the sensor manager to unregister.
		if (initialized && !registered)
		{
			sensorManager = null;
			
			initialized = false;
			released = true;
		}
		
		return released;
	}
	
	public boolean setRecognizerType(int type)
	{
		boolean success = false;
		
		// Ids outside 1 to 3 return false and leave both the current recognizer and the holder
		// unchanged.
		if (type >= 1 && type <= 3)
		{
			switch (type)
			{
				case 1:
					recognizer = new ProximitySingleRecognizer();
					break;
				
				case 2:
					recognizer = new ProximityTimedRecognizer();
					break;
				
				case 3:
					recognizer = new ProximityDoubleRecognizer();
					break;
				
				default:
					recognizer = new ProximityDoubleRecognizer();
					break;
			}
			
			// A new selector and a new recognizer are built on every change, so the new recognizer
			// starts with all its timing fields at zero.
			recognizerHolder = new ProximityRecognizerSelector();
			recognizerHolder.setRecognizer(this.recognizer);
			
			success = true;
		}

		return success;
	}
	
	public boolean initialize(SensorManager sensorManager, Context context)
	{
		boolean success = false;
		
		if (!initialized && sensorManager != null)
		{
			this.sensorManager = sensorManager;
			// Context is kept so the event handler can get the vibrator service.
			this.context = context;

			initialized = true;
			
			success = true;
		}
		
		return success;
	}
	
	////////////////
	// Start/Stop //
	////////////////
	
	public boolean start(ProximityCallback callback)
	{
		boolean success = false;
		
		if (initialized && !registered)
		{
			this.callback = callback;

			// getDefaultSensor returns null on a device without a proximity sensor, and start then
			// returns false without registering.
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			
			if (sensor != null)
			{
				if (sensor.getType() == Sensor.TYPE_PROXIMITY)
				{
					// Registered follows the manager's result, so a refused registration makes
					// start return false and lets start be tried again.
					registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
					success = registered;
				}
			}
		}
		
		return success;
	}

	public boolean checkSensorAvailable()
	{
		boolean success = false;

		if (initialized)
		{
			if (sensorManager != null)
			{
				Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
				
				if (sensor != null && sensor.getType() == Sensor.TYPE_PROXIMITY)
				{
					success = true;
				}
				else
				{
					success = false;
				}
			}
			else
			{
				success = false;
			}
		}
		else
		{
			// Not initialized with a SensorManager
			success = false;
		}

		// Records the result of the last check.
		available = success;

		return success;
	}

	public boolean setWindow(int windowMs)
	{
		// Stored without any range check.
		this.windowMs = windowMs;
		
		return true;
	}
	
	public boolean stop()
	{
		boolean success = false;
		
		if (registered)
		{
			try 
			{
				if (sensorManager != null)
				{
					// Cleared before unregistering, so the event handler drops readings that
					// arrive meanwhile, and the flag stays clear even if unregisterListener
					// throws.
					registered = false;
					
					sensorManager.unregisterListener(this, sensor);
					success = true;
				}
			} 
			catch (Exception e) 
			{
			}
		}
		
		return success;
	}
	
	//////////////////
	// Event Handler //
	//////////////////
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
	
	@Override
	public void onSensorChanged(SensorEvent sensorEvent)
	{
		// Serializes the handling of readings with each other.
		synchronized (this)
		{
			SensorData sensorData = new SensorData(sensorEvent);
			
			if (registered)
			{
				// recognizerHolder is created by setRecognizerType, which must have run before
				// readings arrive.
				if (recognizerHolder.detect(sensorData, this.windowMs))
				{
					callback.onProximity();
				}
				
				// Vibration feedback on sensor readings within range
				float value = sensorData.values[0];
				float maxRange = sensorData.maxRange;
				
				// This test differs from the recognizers, which treat any value below maxRange as
				// near. Here a value equal to maxRange vibrates for 50 ms, and a value of 0 does
				// not.
				if (vibrate && (value > 0) && (value <= maxRange))
				{
					Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(50);
				}
			}
		}
	}
}
