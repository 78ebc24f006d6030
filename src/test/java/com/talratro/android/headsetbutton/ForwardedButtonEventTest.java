/*
 * Checks how an unmapped click is handed on. A HeadsetButtonEvent with no click type survives a
 * Parcel round trip. ReceiverHeadsetController accepts a forwarded event and can still stop
 * afterwards. HeadsetButtonServiceApi14 broadcasts only once a receiver name is known, and then
 * addresses the broadcast to that component.
 */
package com.talratro.android.headsetbutton;

import static android.os.Looper.getMainLooper;
import static android.view.KeyEvent.ACTION_DOWN;
import static android.view.KeyEvent.ACTION_UP;
import static android.view.KeyEvent.KEYCODE_MEDIA_NEXT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.view.KeyEvent;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A click that is not mapped, as it is parcelled and handed on to the app that had the button before. */
@RunWith(RobolectricTestRunner.class)
public class ForwardedButtonEventTest {

	/**
	 * A flattened component name, package and class split by a slash. The last test expects the
	 * sent intent's component to flatten back to exactly this.
	 */
	private static final String PLAYER = "com.example.player/com.example.player.MediaButtonReceiver";
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The matching receivers are collected into a list first, so unregistering does not change the
	 * list while it is being read.
	 */
	@Before
	public void setUp() {
		// Robolectric hands a broadcast meant for another app to this app's manifest receiver too.
		shadowOf(app).getRegisteredReceivers().stream().filter(w -> w.broadcastReceiver instanceof HeadsetButtonReceiver)
				.collect(Collectors.toList()).forEach(w -> app.unregisterReceiver(w.broadcastReceiver));
	}

	/**
	 * One MEDIA_NEXT click: a down at 1000 and an up at 1100 that share the same down time.
	 */
	private static HeadsetButtonEvent click() {
		HeadsetButtonEvent event = new HeadsetButtonEvent();
		event.setKeyEvents(Arrays.asList(new KeyEvent(1000, 1000, ACTION_DOWN, KEYCODE_MEDIA_NEXT, 0),
				new KeyEvent(1000, 1100, ACTION_UP, KEYCODE_MEDIA_NEXT, 0)));
		return event;
	}

	private long mediaButtonBroadcasts() {
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())).count();
	}

	@Test
	public void anEventWithoutClickTypeComesBackFromAParcel() {
		HeadsetButtonEvent event = click();
		event.setClickType(null);
		Parcel parcel = Parcel.obtain();
		event.writeToParcel(parcel, 0);
		// Rewinds the parcel so that createFromParcel reads from the start of what was written.
		parcel.setDataPosition(0);
		HeadsetButtonEvent back = (HeadsetButtonEvent) HeadsetButtonEvent.CREATOR.createFromParcel(parcel);
		assertNull(back.getClickType());
		assertEquals(2, back.getKeyEvents().size());
	}

	@Test
	public void theReceiverControllerTakesTheButtonBackAfterHandingOnARelease() {
		ReceiverHeadsetController controller = new ReceiverHeadsetController();
		assertTrue(controller.initialize(app, e -> { }, null, name -> { }));
		assertTrue(controller.start());
		controller.setReceiverName(PLAYER);
		assertTrue(controller.sendButtonEvent(click()));
		// Lets 300 ms of main-looper work run before stop is checked.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(controller.stop()); // started again, so there is a receiver to unregister
	}

	@Test
	public void theApi14ControllerHandsOnOnlyToAKnownReceiver() {
		HeadsetButtonServiceApi14 controller = new HeadsetButtonServiceApi14();
		assertTrue(controller.initialize(app, e -> { }, Object.class, name -> { }));
		assertTrue(controller.start());
		// No receiver name reported yet: an intent without a target would come back to this app.
		assertFalse(controller.sendButtonEvent(click()));
		// The refused event sends no media-button broadcast.
		assertEquals(0, mediaButtonBroadcasts());
		controller.setReceiverName(PLAYER);
		assertTrue(controller.sendButtonEvent(click()));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The latest broadcast, not the first, is the one sent after the name was set.
		assertEquals(PLAYER, sent.get(sent.size() - 1).getComponent().flattenToString());
	}
}
