/*
 * Callbacks that ScreenStateReceiver invokes for screen off and screen on broadcasts.
 */
package com.talratro.android.g;

//////////////
// Listener //
//////////////

public interface ScreenStateListener
{
	public void onScreenOn();
	public void onScreenOff();
}
