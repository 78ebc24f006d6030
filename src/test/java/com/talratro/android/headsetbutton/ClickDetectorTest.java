/*
 * Drives ClickDetector with down and up KeyEvents and records each HeadsetButtonEvent it reports,
 * along with how many key events it carries. The tests fix a 500 ms timeout. A single or double
 * click is reported only once the main looper has idled that long after the last release. A third
 * release reports a triple click at once. A press more than 500 ms after the last release starts a
 * new sequence.
 */
package com.talratro.android.headsetbutton;

import static android.os.Looper.getMainLooper;
import static android.view.KeyEvent.ACTION_DOWN;
import static android.view.KeyEvent.ACTION_UP;
import static android.view.KeyEvent.KEYCODE_HEADSETHOOK;
import static android.view.KeyEvent.KEYCODE_MEDIA_NEXT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Single and double clicks are reported by a CountDownTimer on the main looper, run here with idleFor. */
@RunWith(RobolectricTestRunner.class)
public class ClickDetectorTest {

	private final ClickDetector detector = new ClickDetector();
	private final List<HeadsetButtonEvent> events = new ArrayList<>();
	/**
	 * Each size is taken when its event is delivered, not when it is asserted.
	 */
	private final List<Integer> keyEventCounts = new ArrayList<>();

	{
		detector.setListener(e -> {
			events.add(e);
			keyEventCounts.add(e.getKeyEvents().size());
		});
	}

	/**
	 * Both events use the down time as their downTime. The up event's eventTime is the release
	 * time that the 500 ms rule is measured from.
	 */
	private void click(int keyCode, long down, long up) {
		detector.onKeyEvent(new KeyEvent(down, down, ACTION_DOWN, keyCode, 0));
		detector.onKeyEvent(new KeyEvent(down, up, ACTION_UP, keyCode, 0));
	}

	private static void idle(long millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void assertClick(int index, ClickType type, int count, int keyCode, int keyEvents) {
		HeadsetButtonEvent e = events.get(index);
		assertEquals(type, e.getClickType());
		assertEquals(count, e.getClickCount());
		assertEquals(keyCode, e.getKeyCode());
		assertEquals(keyEvents, (int) keyEventCounts.get(index));
	}

	@Test
	public void singleAndDoubleClicksAreReportedWhenTheTimeoutPassesWithoutAnotherRelease() {
		click(KEYCODE_HEADSETHOOK, 1000, 1100);
		// At 499 ms after the release the timer has not fired. One more millisecond reaches 500
		// and delivers the single click with its two key events.
		idle(499);
		assertEquals(0, events.size());
		idle(1);
		assertEquals(1, events.size());
		assertClick(0, ClickType.SINGLE_CLICK, 1, KEYCODE_HEADSETHOOK, 2);

		click(KEYCODE_MEDIA_NEXT, 5000, 5100);
		idle(300);
		click(KEYCODE_MEDIA_NEXT, 5300, 5400);
		idle(499);
		assertEquals(1, events.size()); // the second release cancelled the first timer and started a new one
		idle(1);
		assertEquals(2, events.size());
		assertClick(1, ClickType.DOUBLE_CLICK, 2, KEYCODE_MEDIA_NEXT, 4);
	}

	@Test
	public void thirdReleaseReportsATripleClickAtOnce() {
		click(KEYCODE_MEDIA_NEXT, 1000, 1100);
		click(KEYCODE_MEDIA_NEXT, 1300, 1400);
		click(KEYCODE_MEDIA_NEXT, 1600, 1700);
		assertEquals(1, events.size());
		// Six key events make up three down-up pairs, all carried by the one triple-click event.
		assertClick(0, ClickType.TRIPLE_CLICK, 3, KEYCODE_MEDIA_NEXT, 6);
		idle(1000);
		assertEquals(1, events.size());
	}

	@Test
	public void pressMoreThanTheTimeoutAfterTheLastReleaseStartsANewSequence() {
		click(KEYCODE_HEADSETHOOK, 900, 1000);
		click(KEYCODE_HEADSETHOOK, 1500, 1600); // exactly 500 ms after the release: same sequence
		idle(500);
		assertClick(0, ClickType.DOUBLE_CLICK, 2, KEYCODE_HEADSETHOOK, 4);

		// The timer is not run in between, so only the event times can restart the count.
		click(KEYCODE_HEADSETHOOK, 3000, 3100);
		// 3601 is 501 ms after the 3100 release, past the limit, so the count restarts. The last
		// reported event is a single click with two key events.
		click(KEYCODE_HEADSETHOOK, 3601, 3700);
		idle(500);
		assertClick(events.size() - 1, ClickType.SINGLE_CLICK, 1, KEYCODE_HEADSETHOOK, 2);
	}
}
