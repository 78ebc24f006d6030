package com.talratro.android.f;

import com.talratro.android.util.SensorData;

////////////////////////////////
// Single Gesture Recognizer //
////////////////////////////////

public class ProximitySingleRecognizer implements ProximityRecognizer
{
	/**
	 * Any near reading fires, at most once per 2000000 units of timeMs. Starting at 0, the first
	 * gesture needs timeMs of at least 2000000.
	 */
	private long lastGestureTime = 0;
	
	@Override
	public boolean isGesture(SensorData sensorData, int windowMs)
	{
		boolean gesture = false;
		
		long timeMs = (sensorData.timestamp / 1000);
		float value = sensorData.values[0];
		float maxRange = sensorData.maxRange;

		boolean timeOk = ((timeMs - lastGestureTime) >= 2000000);
		
		if ((value < maxRange) && timeOk)
		{
			lastGestureTime = timeMs;
			gesture = true;
		}

		return gesture;
	}
}
