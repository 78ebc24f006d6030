package com.talratro.android.f;

import com.talratro.android.util.SensorData;

/////////////////////////////////
// Double Gesture Recognizer //
/////////////////////////////////

// A proximity gesture consisting of repeated nearness within a time window

public class ProximityDoubleRecognizer implements ProximityRecognizer
{
	/**
	 * Fires on the third near reading after two counted ones, with the window measured from the
	 * latest counted reading.
	 */
	private long lastGestureTime = 0;
	private long lastDipTime = 0;
	
	private int dipCount = 0;
	
	@Override
	public boolean isGesture(SensorData sensorData, int windowMs)
	{
		boolean gesture = false;
		
		long timeMicros = (sensorData.timestamp / 1000);
		float value = sensorData.values[0];
		float maxRange = sensorData.maxRange;

		// Reset once the time window has elapsed
		if ((timeMicros - lastDipTime) >= (windowMs * 1000))
		{
			dipCount = 0;
		}
		
		if ((value < maxRange) && (dipCount < 2))
		{
			// Each counted reading restarts the window, so two readings 600 apart with windowMs =
			// 750 still stay counted.
			lastDipTime = timeMicros;
			dipCount++;
		}
		else if ((timeMicros - lastGestureTime) >= 2000000)
		{
			// Look for another nearness reading after two counted ones
			if ((value < maxRange) && (dipCount == 2))
			{
				// A third near reading inside the cooldown is ignored and does not restart the
				// window.
				lastGestureTime = timeMicros;
				
				// Reset count
				dipCount = 0;
				gesture = true;
			}
		}
		
		return gesture;
	}
}
