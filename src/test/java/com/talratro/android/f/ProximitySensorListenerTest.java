/*
 * Checks that ProximitySensorListener refuses release while it is started. Stop then removes every
 * sensor listener, so a later start succeeds again.
 */
package com.talratro.android.f;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ProximitySensorListenerTest {

	@Test
	public void releaseWhileListeningLeavesTheSensorToStopAndStartAgain() {
		Context context = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// The shadow SensorManager is given a proximity sensor before initialize is called on it.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
		ProximitySensorListener listener = new ProximitySensorListener();
		assertTrue(listener.setRecognizerType(1));
		assertTrue(listener.initialize(sensors, context));
		assertTrue(listener.start(() -> { }));
		assertFalse(listener.release());
		assertTrue(listener.stop());
		// Stop must unregister from the SensorManager, leaving the shadow with no listeners.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		// A second start on the same listener succeeds without another initialize.
		assertTrue(listener.start(() -> { }));
	}
}
