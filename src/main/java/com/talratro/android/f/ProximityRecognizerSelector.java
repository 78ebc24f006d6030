/*
 * Holds one recognizer and forwards each reading to it.
 */
package com.talratro.android.f;

import com.talratro.android.util.SensorData;

/////////////////////////////////
// Selector of Recognizer Type //
/////////////////////////////////

public class ProximityRecognizerSelector
{
	private ProximityRecognizer recognizer = null;

	public void setRecognizer(ProximityRecognizer recognizer)
	{
		this.recognizer = recognizer;
	}
	
	/**
	 * Returns false while no recognizer is set, so readings are ignored until setRecognizer gets a
	 * non-null one.
	 */
	public boolean detect(SensorData sensorData, int windowMs)
	{
		if (recognizer != null)
		{
			return recognizer.isGesture(sensorData, windowMs);
		}
		else
		{
			return false;
		}
	}
}
