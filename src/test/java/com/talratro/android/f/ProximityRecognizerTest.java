package com.talratro.android.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.talratro.android.util.SensorData;
import org.junit.Test;

/** Readings are near (0) or far (maxRange); times are in ms since boot, sent as ns timestamps. */
public class ProximityRecognizerTest {

	private static final int WINDOW = 750;
	private static final long T = 100_000; // sensor time after boot, far beyond the initial cool-down
	private final ProximityRecognizerSelector selector = new ProximityRecognizerSelector();

	private boolean reading(long ms, boolean near) {
		SensorData data = new SensorData();
		data.timestamp = ms * 1_000_000L;
		data.maxRange = 5f;
		data.values[0] = near ? 0f : 5f;
		return selector.detect(data, WINDOW);
	}

	/** Each character is one reading: N near, F far; returns the readings that fired as G, others as '.'. */
	private String feed(long[] times, String kinds) {
		StringBuilder fired = new StringBuilder();
		for (int i = 0; i < times.length; i++) {
			fired.append(reading(times[i], kinds.charAt(i) == 'N') ? 'G' : '.');
		}
		return fired.toString();
	}

	private static long[] at(long... offsets) {
		long[] times = new long[offsets.length];
		for (int i = 0; i < offsets.length; i++) {
			times[i] = T + offsets[i];
		}
		return times;
	}

	@Test
	public void selectorWithoutRecognizerDetectsNothing() {
		assertFalse(reading(T, true));
	}

	@Test
	public void singleFiresOnEveryNearReadingOutsideTheTwoSecondCoolDown() {
		selector.setRecognizer(new ProximitySingleRecognizer());
		// near, near inside the cool-down, near exactly 2 s after the last gesture, far after the cool-down
		assertEquals("G.G.", feed(at(0, 1999, 2000, 4500), "NNNF"));
	}

	@Test
	public void timedFiresOnASecondNearReadingWithinTheWindowOfTheFirst() {
		selector.setRecognizer(new ProximityTimedRecognizer());
		assertEquals(".", feed(at(0), "F"));
		// near opens the window, far does not close it, the second near 749 ms later fires
		assertEquals("..G", feed(at(10_000, 10_100, 10_749), "NFN"));
		// at the window length the window reopens instead; the next near then fires
		assertEquals("..G", feed(at(20_000, 20_750, 21_000), "NNN"));
		// a second near inside the same window but within 2 s of the last gesture is ignored
		assertEquals(".", feed(at(21_400), "N"));
	}

	@Test
	public void doubleFiresOnTheThirdNearReadingEachWithinTheWindowOfTheLastCountedOne() {
		selector.setRecognizer(new ProximityDoubleRecognizer());
		assertEquals("....G", feed(at(0, 300, 600, 900, 1200), "NFNFN"));
		// a gap of the window length restarts the count at the reading that ends it
		assertEquals("...G", feed(at(10_000, 10_750, 11_000, 11_500), "NNNN"));
		// the third near reading within 2 s of the last gesture does not fire
		assertEquals("...", feed(at(11_600, 11_700, 11_800), "NNN"));
	}
}
