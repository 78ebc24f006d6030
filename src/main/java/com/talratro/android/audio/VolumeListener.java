/*
 * Callback receiving a stream volume as a percentage from VolumeController.
 */
package com.talratro.android.audio;

public interface VolumeListener {
	void onVolumeChanged(int percent);
}
