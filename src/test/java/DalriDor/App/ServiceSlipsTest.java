/*
 * Each test sets up a headset, power button or language case, drives it through AppHost, and
 * checks what was spoken, broadcast or left running. setUp makes a US voice available, turns off
 * the speech data check and sets hour format "2", which say matches with a 24 hour, common style
 * text. Language tests change the default locale, which tearDown restores from the value saved at
 * construction. ActiveSessions replaces the MediaSession shadow only in the test that names it in
 * @Config.
 */
package DalriDor.App;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import DalriDor.App.chinesetime.GermanFormat;
import DalriDor.App.chinesetime.SlovakFormat;
import DalriDor.App.chinesetime.TimeTextSource;
import com.talratro.android.speech.AndroidTtsEngine;
import com.talratro.android.speech.LegacyTtsEngine;
import com.talratro.android.tts.Language;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Faults that broke the service's jobs: each test fails with its fault put back. */
@RunWith(RobolectricTestRunner.class)
public class ServiceSlipsTest
{
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	private final Locale locale = Locale.getDefault();
	private AppHost host;

	/** Keeps the media sessions that are active, as the system's session list would. */
	@Implements(MediaSession.class)
	public static class ActiveSessions extends ShadowMediaSession
	{
		/**
		 * Static, so it outlives each shadow instance and test; the test using it clears it first.
		 */
		static final Set<MediaSession> active = new HashSet<>();
		@RealObject
		private MediaSession session;

		@Implementation
		protected void setActive(boolean on)
		{
			// Keyed by the real session object, so activating one session twice still counts it
			// once.
			if (on)
				active.add(session);
			else
				active.remove(session);
		}

		@Implementation
		protected void release()
		{
			// A released session no longer counts as active, even without setActive(false).
			active.remove(session);
		}
	}

	@Before
	public void setUp()
	{
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		prefs.edit().putBoolean("pref_checkbox_tts_check", false).putString("pref_list_time_hour_format", "2").commit();
	}

	@After
	public void tearDown()
	{
		Locale.setDefault(locale);
	}

	private void plug(int state)
	{
		// State 1 means plugged in, 0 unplugged.
		host.broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
	}

	private String say(DalriDor.App.chinesetime.TimeTextFormatter format, Calendar time)
	{
		TimeTextSource source = new TimeTextSource();
		source.setFormatter(format);
		// Common style, 24 hours, intro, no day part and no seconds, matching setUp's preferences.
		return source.format(time, true, ClockStyle.COMMON, false, true, false);
	}

	/** The announcement is the format's text for the time before it or now. */
	private void assertAnnouncedIn(DalriDor.App.chinesetime.TimeTextFormatter format)
	{
		Calendar before = Calendar.getInstance();
		host.send("dalridor.app.ACTION_ANNOUNCE_TIME");
		String spoken = host.spoken();
		// The text for the time before or after the send is accepted, in case the minute turns
		// over.
		assertTrue(spoken, say(format, before).equals(spoken) || say(format, Calendar.getInstance()).equals(spoken));
	}

	@Test
	public void aButtonMappedWhilePluggedInSpeaksAtOnce()
	{
		host = new AppHost();
		plug(1);
		// The mapping is written after plugging in, so the click shows the running receiver picks
		// it up without a new plug event.
		prefs.edit().putString("pref_list_headset_hook_button", "1").commit();
		host.click(KeyEvent.KEYCODE_HEADSETHOOK, 1);
		assertNotNull(host.spoken());
	}

	@Test
	public void aClickWithinTheDelayAfterATripleHandsOnOnlyItsOwnKeys()
	{
		prefs.edit().putString("pref_list_headset_media_next_button", "3")
			.putInt("pref_preference_headset_media_button_multiple_click_delay", 2000).commit();
		host = new AppHost();
		plug(1);
		host.click(KeyEvent.KEYCODE_MEDIA_NEXT, 3);
		assertNotNull(host.spoken());
		host.click(KeyEvent.KEYCODE_MEDIA_NEXT, 1);
		host.idleFor(1000);
		// After the click's delay runs out, exactly two media-button broadcasts were handed on:
		// the single click's own, none from the triple.
		assertEquals(2, shadowOf(host.app).getBroadcastIntents().stream().filter(i -> Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())).count());
	}

	@Test
	@Config(shadows = ActiveSessions.class)
	public void aRingerChangeWhilePluggedInLeavesNoActiveSessionAfterUnplugging()
	{
		ActiveSessions.active.clear();
		prefs.edit().putString("pref_list_headset_hook_button", "1").commit();
		host = new AppHost();
		// The headset is both reported by the audio manager and sticky in the broadcast, so a
		// restarted detector can find it.
		audio.setWiredHeadsetOn(true);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		host.idle();
		// The ringer change restarts the headset detector, which finds the headset again.
		host.broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL));
		// Exactly one active session after the restart, not one per start.
		assertEquals(1, ActiveSessions.active.size());
		audio.setWiredHeadsetOn(false);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		host.idle();
		assertEquals(Set.of(), ActiveSessions.active);
	}

	@Test
	public void restartingTheButtonReceiverLeavesNoThreadBehind()
	{
		prefs.edit().putString("pref_list_headset_hook_button", "1").commit();
		host = new AppHost();
		plug(1);
		// Threads alive before the restart; any thread left after it would show up in the
		// difference.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// The observer's alarm restarts the button receiver.
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The restart alarm is picked by the action of its PendingIntent.
		ScheduledAlarm restart = shadowOf(alarms).getScheduledAlarms().stream().filter(alarm ->
			"dalridor.app.ACTION_RESTART_HEADSET_BUTTON_RECEIVER".equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
			.findFirst().get();
		shadowOf(alarms).fireAlarm(restart);
		host.idle();
		Set<Thread> after = new HashSet<>(Thread.getAllStackTraces().keySet());
		after.removeAll(before);
		assertEquals(Set.of(), after);
		// The restarted receiver still speaks on a click.
		host.click(KeyEvent.KEYCODE_HEADSETHOOK, 1);
		assertNotNull(host.spoken());
	}

	@Test
	public void aHeadsetClickInThePowerButtonWindowLeavesThePowerButtonDisarmed()
	{
		prefs.edit().putString("pref_list_headset_hook_button", "1").putBoolean("pref_checkbox_power_button", true).commit();
		host = new AppHost();
		plug(1);
		host.screen(true);
		host.click(KeyEvent.KEYCODE_HEADSETHOOK, 1);
		assertNotNull(host.spoken());
		// Three seconds is past the power button's two second window.
		host.idleFor(3000);
		// Long after the power button's window, the screen goes off by itself.
		host.screen(false);
		// Nothing is spoken when the screen goes off, so the headset click did not arm the power
		// button.
		assertNull(host.spoken());
	}

	@Test
	public void aSlovakDeviceSpeaksSlovak()
	{
		Locale slovak = new Locale("sk", "SK");
		// Both engine classes must map the Slovak locale to Language.sk_SK.
		assertEquals(Language.sk_SK, new AndroidTtsEngine().fromLocale(slovak));
		assertEquals(Language.sk_SK, new LegacyTtsEngine().fromLocale(slovak));
		Locale.setDefault(slovak);
		// Only the bare "sk" voice is made available.
		ShadowTextToSpeech.addLanguageAvailability(new Locale("sk"));
		host = new AppHost();
		assertAnnouncedIn(new SlovakFormat());
		assertEquals("sk", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage().getLanguage());
	}

	@Test
	public void choosingSystemAgainSpeaksTheDeviceLanguage()
	{
		Locale.setDefault(Locale.GERMANY);
		ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
		// Language "3" is written before the host is built and "1" after, so the switch happens
		// while the service runs.
		prefs.edit().putString("pref_list_language", "3").commit();
		host = new AppHost();
		prefs.edit().putString("pref_list_language", "1").commit();
		assertAnnouncedIn(new GermanFormat());
		// The engine follows the German device locale as well as the text.
		assertEquals("de", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage().getLanguage());
	}

	@Test
	public void theSystemLanguageIsStoredAsSystem()
	{
		SettingsStore store = new SettingsStore();
		// The listener does nothing; this test only reads back what was stored.
		store.attach(app, (preferences, key) -> { });
		store.setLanguage(Language.system);
		assertEquals(Language.system, store.getLanguage());
	}
}
