/*
 * Under Robolectric, checks which ringer modes RingerModeReceiver accepts by setting silent,
 * vibrate and normal on the AudioManager in turn and asking isRingerAllowed each time. After
 * register all three pass until setAllowed narrows them. Before register, or after stop, none
 * pass.
 */
package com.talratro.android.audio;

import static android.media.AudioManager.RINGER_MODE_NORMAL;
import static android.media.AudioManager.RINGER_MODE_SILENT;
import static android.media.AudioManager.RINGER_MODE_VIBRATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.media.AudioManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RingerModeReceiverTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	private final RingerModeReceiver receiver = new RingerModeReceiver();

	/** Which of silent, vibrate, normal isRingerAllowed accepts, as e.g. "S-N". */
	private String allowedModes() {
		StringBuilder s = new StringBuilder();
		int[] modes = {RINGER_MODE_SILENT, RINGER_MODE_VIBRATE, RINGER_MODE_NORMAL};
		for (int i = 0; i < modes.length; i++) {
			// Each answer is read right after its mode is set on the shared AudioManager. Normal
			// is the mode left set once the loop ends.
			audio.setRingerMode(modes[i]);
			s.append(receiver.isRingerAllowed() ? "SVN".charAt(i) : '-');
		}
		return s.toString();
	}

	@Test
	public void onlyTheChosenRingerModesAreAllowed() {
		// A no-op callback. Registering alone, with no setAllowed call, accepts every mode.
		receiver.register(context, mode -> { });
		assertEquals("SVN", allowedModes());
		receiver.setAllowed(true, false, false);
		assertEquals("S--", allowedModes());
		receiver.setAllowed(false, true, false);
		assertEquals("-V-", allowedModes());
		receiver.setAllowed(false, false, true);
		assertEquals("--N", allowedModes());
		receiver.setAllowed(true, false, true);
		assertEquals("S-N", allowedModes());
	}

	@Test
	public void noModeIsAllowedWhileNotRegistered() {
		assertEquals("---", allowedModes());
		receiver.register(context, mode -> { });
		// Stopping after a register brings the receiver back to refusing every mode.
		receiver.stop();
		assertEquals("---", allowedModes());
	}
}
