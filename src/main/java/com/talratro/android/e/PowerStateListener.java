/*
 * Callback through which PowerStateReceiver reports each connect or disconnect broadcast.
 */
package com.talratro.android.e;

//////////////
// Listener //
//////////////

public interface PowerStateListener
{
	public void onPowerStateChanged(PowerState powerState);
}
