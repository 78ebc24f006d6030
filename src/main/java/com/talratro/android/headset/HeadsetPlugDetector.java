package com.talratro.android.headset;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.talratro.android.util.Logger;

public class HeadsetPlugDetector extends BroadcastReceiver {
private boolean needsReset;
private HeadsetListener listener;
private boolean registered;
/**
 * -1 means unknown or unchanged, 0 just unplugged, 1 just plugged; set by the last handled
 * broadcast.
 */
private int plugState;
private boolean wiredPlugged;
private boolean bluetoothPlugged;
private Context context;
private String tag;

/**
 * Cria uma instância de HeadsetPlugDetector.
 */
public HeadsetPlugDetector() {
	this.needsReset = true;
	this.listener = null;
	this.registered = false;
	this.plugState = -1;
	this.wiredPlugged = false;
	this.bluetoothPlugged = false;
	this.context = null;
	this.tag = "HeadsetPlugDetector";
}

/**
 * Used from Honeycomb on, where BluetoothHeadset connection broadcasts exist; earlier versions use
 * ACL events in handleAclState.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
private void handleProfileState(Intent intent) {
	String action = intent.getAction();
	
	if (android.bluetooth.BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
		int state = intent.getIntExtra(android.bluetooth.BluetoothHeadset.EXTRA_STATE, android.bluetooth.BluetoothHeadset.STATE_DISCONNECTED);
		
		// A repeated or intermediate state such as connecting sets -1, so no callback fires for
		// it.
		if (this.bluetoothPlugged && state == android.bluetooth.BluetoothHeadset.STATE_DISCONNECTED) {
			Logger.info(this.tag, "Blootooth headset is unplugged");
			this.bluetoothPlugged = false;
			this.plugState = 0;
		} else if (!this.bluetoothPlugged && state == android.bluetooth.BluetoothHeadset.STATE_CONNECTED) {
			Logger.info(this.tag, "Blootooth headset is plugged");
			this.bluetoothPlugged = true;
			this.plugState = 1;
		} else {
			Logger.info(this.tag, "Blootooth headset state is" + state);
			this.plugState = -1;
		}
	}
}

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
private void addProfileActions(IntentFilter filter) {
	filter.addAction(android.bluetooth.BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
}

private void setNeedsReset(boolean value) {
	this.needsReset = value;
}

@TargetApi(Build.VERSION_CODES.FROYO)
private void handleAclState(Intent intent) {
	String action = intent.getAction();
	
	if (android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
		// Any device's ACL connection is taken as a headset connection here.
		if (!this.bluetoothPlugged) {
			Logger.info(this.tag, "Blootooth headset is plugged");
			this.bluetoothPlugged = true;
			this.plugState = 1;
		}
	} else if (android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
		if (this.bluetoothPlugged) {
			Logger.info(this.tag, "Blootooth headset is unplugged");
			this.bluetoothPlugged = false;
			this.plugState = 0;
		}
	}
}

@TargetApi(Build.VERSION_CODES.FROYO)
private void addAclActions(IntentFilter filter) {
	filter.addAction(android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED);
	filter.addAction(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED);
}

/**
 * Retorna um valor que indica se o detector está ativo.
 * @return
 * true se o detector está registrado, caso contrário, false.
 */
public boolean isRegistered() {
	return this.registered;
}

/**
 * Para o detector. Se o detector não está registrado então
 * somente o estado é reiniciado e o método retorna true.
 * @param applicationContext
 * Base context para operações.
 * @return
 * true se sucesso, caso contrário, false.
 */
public boolean stop(Context applicationContext) {
	
	// Clears state even when not registered. Pass the context given to start so unregisterReceiver
	// finds this receiver.
	boolean stopped = false;
	
	if (applicationContext != null) {
		if (this.registered) {
			applicationContext.unregisterReceiver(this);
		}
		
		this.listener = null;
		this.registered = false;
		this.bluetoothPlugged = false;
		this.wiredPlugged = false;
		this.plugState = -1;
		stopped = true;
	}
	
	return stopped;
}

/**
 * Inicia o detector. Se o detector já está iniciado então
 * nada é feito.
 * @param appContext
 * Base context para operações.
 * @return
 * true se o detector está registrado, caso contrário, false.
 */
public boolean start(Context appContext, HeadsetListener listener) {
	if (!this.registered) 
	{
		if (listener != null && appContext != null) {
			this.context = appContext;
			this.listener = listener;
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_HEADSET_PLUG);
			
			// The same API check in onReceive picks the matching handler, so both must change
			// together.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				this.addAclActions(filter);
			} else {
				this.addProfileActions(filter);
			}
			
			// ACTION_HEADSET_PLUG is sticky, so the current wired state reaches onReceive shortly
			// after registering.
			appContext.registerReceiver(this, filter);
			AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
			// Set before the callback below, so a listener calling isHeadsetConnected already sees
			// the detector registered.
			this.registered = true;

			// Reports a headset already present at start; no disconnected callback is made here. A
			// wired one is recorded, so the sticky plug broadcast does not report it again.
			this.wiredPlugged = audioManager.isWiredHeadsetOn();
			if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn()) {
				this.listener.onHeadsetConnected();
			}	
		} else {
			this.registered = false;
		}
	}

	return this.registered;
}

/**
 * Retorna um valor que indica se o fone está conectado.
 * @return
 * true se o fone está conectado, caso contrário, false.
 */
public boolean isHeadsetConnected() {
	boolean connected = false;
	
	if (this.registered) {
		AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		
		// plugState 1 counts as connected even when AudioManager reports no headset.
		if (this.plugState == 1 || audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn()) {
			connected = true;
		}
	}
	
	return connected;
}

/**
 * Atualiza o estado do fone e notifica o listener. Sem listener,
 * o detector é marcado para ser reiniciado.
 */
@Override
public void onReceive(Context context, Intent intent) {
	if (this.listener != null)
	{
		if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
			Logger.debug(this.tag, "Wired headset");
			// The extra is 0 for unplugged and 1 for plugged; a missing extra gives -1.
			int state = intent.getIntExtra("state", -1);
			
			// Same-state repeats fall to the else branch and set -1, which suppresses a duplicate
			// callback.
			if (this.wiredPlugged && state == 0) {
				this.wiredPlugged = false;
				this.plugState = 0;
				Logger.info(this.tag, "Headset is unplugged");
			} else if (!this.wiredPlugged && state == 1) {
				this.wiredPlugged = true;
				this.plugState = 1;
				Logger.info(this.tag, "Headset is plugged");
			} else {
				Logger.info(this.tag, "Wired headset state is: " + state);
				this.plugState = -1;
			}
		}
		
		// Runs for every intent; a wired broadcast matches no Bluetooth action, so plugState from
		// above stays.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			this.handleAclState(intent);
		} else {
			this.handleProfileState(intent);
		}
		
		// Connected fires if either path is plugged, disconnected only when both are gone.
		// Unplugging wired while Bluetooth stays connected sets plugState 0 and calls nothing.
		if (this.wiredPlugged || this.bluetoothPlugged) {
			if (this.plugState == 1) {
				this.listener.onHeadsetConnected();
			}
		} else if (!this.wiredPlugged && !this.bluetoothPlugged) {
			if (this.plugState == 0) {
				this.listener.onHeadsetDisconnected();
			}
		}
		
		this.setNeedsReset(false);
	} else {
		// Without a listener, as after stop, the broadcast is dropped and only needsReset is set.
		this.setNeedsReset(true);
	}
}
}
