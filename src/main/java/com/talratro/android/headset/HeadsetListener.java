/*
 * Callback pair for headset connect and disconnect events.
 */
package com.talratro.android.headset;

public interface HeadsetListener {
	void onHeadsetConnected();
	void onHeadsetDisconnected();
}
