/*
 * Receives one call each time the detector counts enough shakes.
 */
package com.talratro.android.shake;

public interface ShakeListener
{
	public void onShake();
}
