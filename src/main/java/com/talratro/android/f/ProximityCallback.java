/*
 * Single callback fired by ProximitySensorListener when the selected recognizer reports a gesture.
 */
package com.talratro.android.f;

////////////
// Listen //
////////////

public interface ProximityCallback
{
	public void onProximity();
}
