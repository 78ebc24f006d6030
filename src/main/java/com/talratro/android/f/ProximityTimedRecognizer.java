package com.talratro.android.f;

import com.talratro.android.util.SensorData;

///////////////////////////
// Timed Gesture Recognizer //
///////////////////////////

// A proximity based gesture consisting of nearness within a time window

public class ProximityTimedRecognizer implements ProximityRecognizer
{
	/**
	 * Fires on a second nearness reading within windowMs of the first one, at most once per
	 * 2000000 units of timeMicros.
	 */
	private long lastGestureTime = 0;
	private long firstDipTime = 0;
	
	private boolean inProximity = false;

	@Override
	public boolean isGesture(SensorData sensorData, int windowMs)
	{
		boolean gesture = false;
		
		// Thresholds use these units: windowMs = 750 gives 750000, and the 2000000 cooldown
		// matches a windowMs of 2000. windowMs * 1000 is int arithmetic, so windowMs must stay
		// below 2147484.
		long timeMicros = (sensorData.timestamp / 1000);
		float value = sensorData.values[0];
		float maxRange = sensorData.maxRange;

		// Reset once the time window has elapsed
		if ((timeMicros - firstDipTime) >= (windowMs * 1000))
		{
			inProximity = false;
		}
		
		// Only the first near reading opens the window; far readings do not close it, only expiry
		// does.
		if ((value < maxRange) && !inProximity)
		{
			firstDipTime = timeMicros;
			inProximity = true;
		}
		else if ((timeMicros - lastGestureTime) >= 2000000)
		{
			// Look for another nearness reading within the window
			if ((value < maxRange) && inProximity)
			{
				// inProximity stays true after a gesture, so another near reading in the same
				// window can fire once the cooldown has passed.
				lastGestureTime = timeMicros;
				gesture = true;
			}
		}
		
		return gesture;
	}
}
