/*
 * Decides from one sensor reading and a window in milliseconds whether a gesture has just
 * completed.
 */
package com.talratro.android.f;

import com.talratro.android.util.SensorData;

///////////////////////////////
// Proximity Gesture Recognizer //
///////////////////////////////

public interface ProximityRecognizer
{
	public boolean isGesture(SensorData sensorData, int windowMs);
}
