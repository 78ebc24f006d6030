/*
 * Callback for ringer mode values delivered by RingerModeReceiver.
 */
package com.talratro.android.audio;

public interface RingerModeListener {
	void onRingerModeChanged(int ringerMode);
}
