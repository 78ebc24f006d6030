package com.talratro.android.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * ShakeDetector reads System.currentTimeMillis; instrumenting its package lets Robolectric's clock
 * answer that, so the 500 ms and 5000 ms gaps are exact.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talratro.android.shake")
public class ShakeDetectorTest {

	private final ShakeDetector detector = new ShakeDetector();
	private Context context;
	private ShadowSensorManager sensors;
	private Sensor accelerometer;
	private int shakes;
	private long start;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(60)); // a wall clock well past the 500 ms gap
		start = SystemClock.uptimeMillis();
		assertTrue(detector.initialize(context));
		assertTrue(detector.start(() -> shakes++));
	}

	/** A jolt of the given strength in g along z, at start + ms. */
	private void jolt(long ms, float g) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(start + ms - SystemClock.uptimeMillis()));
		float[] values = {0f, 0f, g * SensorManager.GRAVITY_EARTH};
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values).build());
	}

	@Test
	public void firesOnceAtTheThirdJoltAtOrAboveTwoG() {
		jolt(0, 1.98f); // below the threshold: not counted, and does not start the 500 ms gap
		jolt(100, 2.0f);
		jolt(1100, 2.5f);
		assertEquals(0, shakes);
		jolt(2100, 2.0f);
		assertEquals(1, shakes);
		jolt(3100, 3f); // the count starts again after firing
		jolt(4100, 3f);
		assertEquals(1, shakes);
		jolt(5100, 3f);
		assertEquals(2, shakes);
	}

	@Test
	public void joltsCountOnlyWithAtLeast500AndAtMost5000MsBetweenThem() {
		detector.setRequiredShakes(2);
		jolt(0, 3f);
		jolt(499, 3f); // same movement: ignored
		assertEquals(0, shakes);
		jolt(500, 3f);
		assertEquals(1, shakes);
		jolt(1000, 3f);
		jolt(6000, 3f); // exactly 5000 ms later: still the same series
		assertEquals(2, shakes);
		jolt(6500, 3f);
		jolt(11501, 3f); // more than 5000 ms later: the series starts again
		assertEquals(2, shakes);
		jolt(12001, 3f);
		assertEquals(3, shakes);
	}

	@Test
	public void theKeepAliveAlarmTakesTheWakeLockInTheReceiverTheSystemCreates() {
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		new ShakeDetector().onReceive(context, shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
