/*
 * Two values for whether external power is connected, sent by PowerStateReceiver.
 */
package com.talratro.android.e;

///////////////
// Constants //
///////////////

public enum PowerState
{
	POWER_DISCONNECTED,
	POWER_CONNECTED
}
