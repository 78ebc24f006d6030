/*
 * Checks the lifecycle of PowerButtonHandler under Robolectric. After initialize and activate,
 * both release and a second initialize return false. Release succeeds only after deactivate, which
 * leaves no ScreenStateReceiver registered with the application.
 */
package com.talratro.android.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import com.talratro.android.g.ScreenStateReceiver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PowerButtonHandlerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private long screenReceivers() {
		// Counts the application's registered receivers that are ScreenStateReceiver instances.
		return shadowOf(app).getRegisteredReceivers().stream().filter(w -> w.broadcastReceiver instanceof ScreenStateReceiver).count();
	}

	@Test
	public void theScreenReceiverStaysInHandUntilDeactivate() {
		PowerButtonHandler handler = new PowerButtonHandler();
		assertTrue(handler.initialize(() -> { }));
		assertTrue(handler.activate(app));
		assertFalse(handler.release());
		assertFalse(handler.initialize(() -> { }));
		assertTrue(handler.deactivate(app));
		// This is checked before release, so deactivate by itself must unregister the receiver.
		assertEquals(0, screenReceivers());
		assertTrue(handler.release());
	}
}
