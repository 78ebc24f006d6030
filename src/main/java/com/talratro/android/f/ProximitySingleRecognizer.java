package com.talratro.android.f;

import com.talratro.android.util.SensorData;

////////////////////////////////
// Single Gesture Recognizer //
////////////////////////////////

public class ProximitySingleRecognizer implements ProximityRecognizer
{
	/**
	 * Any near reading fires, at most once per 2000000 units of timeMicros. Starting at 0, the first
	 * gesture needs timeMicros of at least 2000000.
	 */
	private long lastGestureTime = 0;
	
	@Override
	public boolean isGesture(SensorData sensorData, int windowMs)
	{
		boolean gesture = false;
		
		long timeMicros = (sensorData.timestamp / 1000);
		float value = sensorData.values[0];
		float maxRange = sensorData.maxRange;

		boolean timeOk = ((timeMicros - lastGestureTime) >= 2000000);
		
		if ((value < maxRange) && timeOk)
		{
			lastGestureTime = timeMicros;
			gesture = true;
		}

		return gesture;
	}
}
