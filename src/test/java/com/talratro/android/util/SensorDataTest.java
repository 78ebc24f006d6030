/*
 * Checks that SensorData keeps its own copy of an event's values. After the reading is built from
 * a proximity event, the event's value is changed from 0 to 5, and the stored reading must still
 * be exactly 0.
 */
package com.talratro.android.util;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SensorDataTest {

	@Test
	public void aStoredReadingKeepsItsValuesWhenThePlatformReusesTheEvent() {
		SensorEvent event = SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY))
				.setValues(new float[] {0f}).build();
		SensorData first = new SensorData(event);
		event.values[0] = 5f;
		assertEquals(0f, first.values[0], 0f);
	}
}
