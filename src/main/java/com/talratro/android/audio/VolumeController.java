/*
 * Sets a stream to a percentage of its range and later puts back the level it had before.
 * initialize snapshots the volume of each known stream into streamVolumes, and setVolumePercent
 * refreshes that stream's snapshot just before changing it, so restoreStreamVolume returns it to
 * the pre-change level. lastVolume holds the level last set or reported, which lets
 * restoreStreamVolume notify the listener only when the volume has moved since. Nothing acts until
 * initialize succeeds.
 */
package com.talratro.android.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * 
 * Exemplo de uso na main activity:
 * 
 * VolumeController controlador = new VolumeController();
 *	controlador.initialize(this, new VolumeListener() {
 *	@Override
 *	public void onVolumeChanged(int percent) {
 *		System.out.println(percent);
 *	}
 *});
 *
 * O retorno dá o percentual atual do volume
 */
public class VolumeController {
	private AudioManager audioManager;
	private boolean enabled;
	/**
	 * Holds one slot per stream type, indexed through toStreamIndex.
	 */
	private int[] streamVolumes;
	private VolumeListener listener;
	private int lastVolume;
	private boolean notifyEnabled;

	public VolumeController() {
		audioManager = null;
		enabled = false;
		streamVolumes = new int[7];
		listener = null;
		lastVolume = 0;
		notifyEnabled = false;
	}
	
	/**
	 * Rounds up: 50% of a 15-step range is 7.5, giving 8. A percent outside 0 to 100 yields 0,
	 * which sets the stream to 0.
	 */
	public int percentToVolume(int percent, int maxVolume) {
		if (percent < 0 || percent > 100) {
			return 0;
		}

		return (int) Math.ceil(maxVolume / 100D * percent);
	}

	private int getStoredVolume(int streamType) {
		return isValidStream(streamType) ? streamVolumes[this
				.toStreamIndex(streamType)] : 0;
	}

	/**
	 * Maps each valid stream to its own slot from 0 to 6. Unknown types fall to slot 0, so callers
	 * check isValidStream first.
	 */
	private int toStreamIndex(int streamType) {
		int index = 0;

		switch (streamType) {
		case AudioManager.STREAM_ALARM:
			index = 4;
			break;

		case AudioManager.STREAM_MUSIC:
			index = 3;
			break;

		case AudioManager.STREAM_NOTIFICATION:
			index = 5;
			break;

		case AudioManager.STREAM_RING:
			index = 2;
			break;

		case AudioManager.STREAM_SYSTEM:
			index = 1;
			break;

		case AudioManager.STREAM_VOICE_CALL:
			index = 0;
			break;

		case AudioManager.STREAM_DTMF:
			index = 6;
			break;

		}

		return index;
	}

	private boolean isValidStream(int streamType) {
		boolean valid = false;

		switch (streamType) {
		case AudioManager.STREAM_ALARM:
		case AudioManager.STREAM_MUSIC:
		case AudioManager.STREAM_NOTIFICATION:
		case AudioManager.STREAM_RING:
		case AudioManager.STREAM_SYSTEM:
		case AudioManager.STREAM_VOICE_CALL:
		case AudioManager.STREAM_DTMF:
			valid = true;
			break;

		default:
			valid = false;
			break;

		}

		return valid;
	}

	private boolean storeVolume(int streamType, int volume) {
		boolean stored = false;

		if (this.isValidStream(streamType)) {
			this.streamVolumes[this.toStreamIndex(streamType)] = volume;
			stored = true;
		}

		return stored;
	}
	
	/**
	 * Rounds to the nearest value: 8 of 15 is 53.3, giving 53.
	 */
	public int volumeToPercent(int volume, int maxVolume) {
		return (int) Math.rint(((double) volume / maxVolume) * 100);
	}

	public void setNotifyEnabled(boolean value) {
		this.notifyEnabled = value;
	}
	
	public boolean restoreStreamVolume(int streamType) {
		boolean restored = false;
		
		if (enabled && isValidStream(streamType)) {
			// Reports the current level only when it differs from lastVolume, that is, when it
			// changed after the last set or report.
			if (notifyEnabled) {
				int volume = audioManager.getStreamVolume(streamType);
		        
		        if (volume != lastVolume) {
		        	lastVolume = volume;
		        	int maxVolume = audioManager.getStreamMaxVolume(streamType);
			        int currentVolumePercent = volumeToPercent(volume, maxVolume);
			        listener.onVolumeChanged(currentVolumePercent);
		        }	
			}

			// Flags 0 requests no volume UI or sound.
			audioManager.setStreamVolume(streamType,
					getStoredVolume(streamType), 0);
			restored = true;
		}

		return restored;
	}
	
	public boolean initialize(Context appContext, VolumeListener volumeListener) {
		boolean initialized = false;
		
		// A second call after a successful one is ignored and returns false.
		if (!enabled && appContext != null && volumeListener != null) {
			audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
			listener = volumeListener;
		
			if (audioManager != null) {
				// Covers stream types 0 to STREAM_DTMF; storeVolume skips any that isValidStream rejects.
				for (int i = 0; i <= AudioManager.STREAM_DTMF; i++) {		
					storeVolume(i, audioManager.getStreamVolume(i));
				}
				
				enabled = true;
				initialized = true;
			}
		}
		
		return initialized;
	}
	
	public boolean setVolumePercent(int percent, int streamType) {
		boolean set = false;
		
		if (enabled && isValidStream(streamType)) {
			// The snapshot taken before the change is what restoreStreamVolume later writes back.
			storeVolume(streamType, audioManager.getStreamVolume(streamType));
			
			int maxVolume = audioManager.getStreamMaxVolume(streamType);
			// Kept as the expected level so restoreStreamVolume can spot outside changes.
			lastVolume = percentToVolume(percent, maxVolume);
			audioManager.setStreamVolume(streamType, lastVolume, 0);
			set = true;
		}
		
		return set;
	}
}
