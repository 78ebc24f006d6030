/*
 * Watches ringer mode broadcasts and tells whether the current mode is permitted. register stores
 * the context and listener and subscribes to ringer-mode-changed broadcasts, and onReceive then
 * forwards each new mode to the listener. isRingerAllowed asks AudioManager for the live mode and
 * checks it against the three flags set by setAllowed, all of which start true. The registered
 * flag gates every query and callback, so nothing is reported before register or after stop.
 */
package com.talratro.android.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.talratro.android.util.Logger;

public class RingerModeReceiver extends BroadcastReceiver {
	private String tag;
	private Context context;
	private RingerModeListener listener;
	private boolean registered;
	private boolean allowNormal;
	private boolean allowVibrate;
	private boolean allowSilent;

	public RingerModeReceiver() {
		this.tag = "RingerModeService";
		this.context = null;
		this.listener = null;
		this.registered = false;
		this.allowNormal = true;
		this.allowVibrate = true;
		this.allowSilent = true;
	}

	/**
	 * Returns -1 when unregistered or when no AudioManager is available; -1 matches no mode, so
	 * isRingerAllowed then answers false.
	 */
	private int getRingerMode() {
		int ringerMode = -1;

		if (this.registered) {
			AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

			if (audioManager != null) {
				ringerMode = audioManager.getRingerMode();
			}
		}

		return ringerMode;
	}

	public void stop() {
		this.context.unregisterReceiver(this);
		this.registered = false;
	}

	/**
	 * Note the argument order: silent, vibrate, normal. The change takes effect on the next
	 * isRingerAllowed call.
	 */
	public void setAllowed(boolean allowSilent, boolean allowVibrate, boolean allowNormal) {
		this.allowSilent = allowSilent;
		this.allowVibrate = allowVibrate;
		this.allowNormal = allowNormal;
	}

	public boolean register(Context applicationContext, RingerModeListener listener) {
		boolean registered = false;

		if (applicationContext != null && listener != null) {
			this.context = applicationContext;
			this.listener = listener;
			IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
			applicationContext.registerReceiver(this, filter);
			this.registered = true;
			registered = true;
		}

		return registered;
	}

	public boolean isRingerAllowed() {
		boolean isAllowed = false;

		if (this.registered) {
			int ringerMode = this.getRingerMode();

			if ((ringerMode == AudioManager.RINGER_MODE_NORMAL && this.allowNormal)
					|| (ringerMode == AudioManager.RINGER_MODE_VIBRATE && this.allowVibrate)
					|| (ringerMode == AudioManager.RINGER_MODE_SILENT && this.allowSilent)) {
				isAllowed = true;
			}
		}

		return isAllowed;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (this.registered && AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction())) {
			Logger.info(tag, "Ringer mode changed");
			// Falls back to normal mode when the extra is absent.
			int ringerMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
			this.listener.onRingerModeChanged(ringerMode);
		}
	}
}
