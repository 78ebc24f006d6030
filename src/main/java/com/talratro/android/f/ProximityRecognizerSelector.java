package com.talratro.android.f;

import com.talratro.android.util.SensorData;

/////////////////////////////////
// Selector of Recognizer Type //
/////////////////////////////////

public class ProximityRecognizerSelector
{
	private ProximityRecognizer proximity = null;

	public void setRecognizer(ProximityRecognizer proximity)
	{
		this.proximity = proximity;
	}
	
	/**
	 * Returns false until a recognizer has been set.
	 */
	public boolean detect(SensorData sensorData, int windowMs)
	{
		if (proximity != null)
		{
			return proximity.isGesture(sensorData, windowMs);
		}
		else
		{
			return false;
		}
	}
}
