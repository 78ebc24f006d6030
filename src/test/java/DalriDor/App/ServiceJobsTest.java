/*
 * Each test writes preferences, builds an AppHost, and fires one trigger. The trigger is an
 * intent, an alarm, a broadcast, a sensor reading, a headset key click or a notification tap. It
 * then checks what was spoken, scheduled, posted or stored. Expected speech is built with
 * TimeTextSource and the matching formatter rather than written out, and assertTime accepts the
 * text for the moment before the trigger or after it, so a minute turning over in between does not
 * fail a test. setUp moves the default time zone so local time falls in the 15 o'clock hour, and
 * tearDown restores the saved zone, because the default zone is shared across tests.
 */
package DalriDor.App;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import DalriDor.App.chinesetime.EnglishBritishFormat;
import DalriDor.App.chinesetime.GermanFormat;
import DalriDor.App.chinesetime.TimeTextSource;
import com.talratro.android.interval.IntervalReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Function;

/** Each job of DalriDorService, from its trigger to what was spoken or posted. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest
{
	/**
	 * The Robolectric application; the system service handles below come from it.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * The shadows of these managers are used to fire alarms, read notifications, feed sensor
	 * events and set volumes.
	 */
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	/**
	 * Saved before setUp changes the default, for tearDown to put back.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	/**
	 * Built inside each test, after its preferences are written.
	 */
	private AppHost host;

	@Before
	public void setUp()
	{
		// Afternoon, so 12 and 24 hour texts differ; English and German voices are installed.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset is 15 minus the current UTC hour, so local time lands at 15 o'clock: at 09
		// UTC it is "GMT+06:00", at 20 UTC "GMT-05:00"; %+03d always gives a sign and two digits.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 15 - utcHour)));
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		// English and German voices are needed by the language tests below.
		ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
		prefs.edit().putBoolean("pref_checkbox_tts_check", false)
			.putBoolean("pref_internal_close_dialog_shown_first_time", true).commit();
	}

	@After
	public void tearDown()
	{
		TimeZone.setDefault(zone);
	}

	/**
	 * Builds the expected text by handing time and the flags h24, style, dayPart, intro and
	 * seconds to TimeTextSource.format in that order.
	 */
	private static String say(DalriDor.App.chinesetime.TimeTextFormatter format, Calendar time, boolean h24,
			ClockStyle style, boolean dayPart, boolean intro, boolean seconds)
	{
		TimeTextSource source = new TimeTextSource();
		source.setFormatter(format);
		return source.format(time, h24, style, dayPart, intro, seconds);
	}

	/** The text is the one expected at the time taken before it was asked for, or now. */
	private static void assertTime(Function<Calendar, String> expected, Calendar before, String spoken)
	{
		// "Now" is taken after the speech, so the two candidates bracket the moment it was made.
		String now = expected.apply(Calendar.getInstance());
		// A null spoken text fails, and the message shows both the spoken text and the current
		// expectation.
		assertTrue(spoken + " / " + now, spoken != null && (spoken.equals(expected.apply(before)) || spoken.equals(now)));
	}

	private ScheduledAlarm pulseAlarm()
	{
		// The pulse alarm is told apart by its PendingIntent naming IntervalReceiver as the
		// component; the first match is returned.
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
			if (IntervalReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
				return alarm;
		// Null means no pulse is scheduled, which the stop checks rely on.
		return null;
	}

	private Notification notification(int id)
	{
		// Notifications are looked up by id; the tests use the state icons' drawable ids as ids.
		return shadowOf(notes).getNotification(id);
	}

	private void tap(Notification notification) throws Exception
	{
		// Sends the notification's content intent, then idles so its handler runs before the
		// asserts.
		notification.contentIntent.send();
		host.idle();
	}

	private Sensor sensor(int type)
	{
		Sensor sensor = ShadowSensor.newInstance(type);
		// A maximum range of 5 puts readings of 0 below the range.
		shadowOf(sensor).setMaximumRange(5f);
		shadowOf(sensors).addSensor(sensor);
		return sensor;
	}

	private void sense(Sensor sensor, long nanos, float... values)
	{
		// The timestamp, in nanoseconds, is what the proximity gestures measure their spacing by.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setTimestamp(nanos).setValues(values).build(), sensor);
		host.idle();
	}

	@Test
	public void announceSpeaksTheTimeInTheChosenLanguageStyleAndHourFormat()
	{
		// Language "2", style "2" and hour format "2" are expected to give German, formal style
		// and 24 hours, per the assertion below.
		prefs.edit().putString("pref_list_language", "2").putString("pref_list_speaking_clock_style", "2")
			.putString("pref_list_time_hour_format", "2").commit();
		host = new AppHost();
		Calendar before = Calendar.getInstance();
		host.send("dalridor.app.ACTION_ANNOUNCE_TIME");
		assertTime(c -> say(new GermanFormat(), c, true, ClockStyle.FORMAL, false, true, false), before, host.spoken());
		// The engine was switched to German as well, not only the text.
		assertEquals("de", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage().getLanguage());
	}

	@Test
	public void otherAppsReachTheAnnounceActionThroughTheManifest()
	{
		// Resolving the action through the package manager proves the manifest filter, not just
		// the service's own handling.
		ServiceInfo service = app.getPackageManager().resolveService(new Intent("dalridor.app.ACTION_ANNOUNCE_TIME"), 0).serviceInfo;
		assertEquals(DalriDorService.class.getName(), service.name);
		assertTrue(service.exported);
	}

	@Test
	public void pulseAlarmSpeaksTheIntervalTimeAndSetsTheNextUntilItsNotificationStopsIt() throws Exception
	{
		// Interval "3" with seconds on; the expectation below shows it is a five minute interval.
		prefs.edit().putBoolean("pref_checkbox_pulse", true).putString("pref_list_pulse_interval", "3")
			.putString("pref_list_speaking_clock_style", "2").putBoolean("pref_checkbox_seconds", true)
			.putString("pref_list_time_hour_format", "2").commit();
		host = new AppHost();
		host.idle();
		Notification notification = notification(R.drawable.ic_state_pulse_generator);
		assertNotNull(notification);

		Calendar before = Calendar.getInstance();
		shadowOf(alarms).fireAlarm(pulseAlarm());
		host.idle();
		assertTime(c -> {
			// The spoken time is the interval boundary, so minutes are floored to a multiple of 5
			// and seconds set to 0: 15:37:42 becomes 15:35:00.
			c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) / 5 * 5);
			c.set(Calendar.SECOND, 0);
			return say(new EnglishBritishFormat(), c, true, ClockStyle.FORMAL, false, true, true);
		}, before, host.spoken());
		long next = pulseAlarm().triggerAtTime;
		// The next alarm lies on a five minute boundary, 300000 ms, within the next five minutes,
		// with one second of slack for a boundary just passed.
		assertTrue(next % 300000 == 0 && next > System.currentTimeMillis() - 1000 && next <= System.currentTimeMillis() + 300000);

		// Tapping the pulse notification must cancel the alarm, remove the notification and clear
		// the preference.
		tap(notification);
		assertNull(pulseAlarm());
		assertNull(notification(R.drawable.ic_state_pulse_generator));
		assertFalse(prefs.getBoolean("pref_checkbox_pulse", true));
	}

	@Test
	public void nightClockComesWithItsSettingOrPowerAndGoesWithUnplugOrItsNotification() throws Exception
	{
		Sensor proximity = sensor(Sensor.TYPE_PROXIMITY);
		// Behaviour "2" is set before the host is built; the night clock itself is turned on
		// through its preference afterwards.
		prefs.edit().putString("pref_list_night_clock_behaviour", "2").commit();
		host = new AppHost();
		prefs.edit().putBoolean("pref_internal_night_clock", true).commit();
		host.idle();
		assertTrue(host.service.isNightClockRunning());
		// The night clock's gesture is a single approach, and only while the screen is off.
		sense(proximity, 3_000_000_000L, 0f);
		assertNull(host.spoken());
		host.screen(false);
		// The same timestamp as the ignored reading is reused, since that reading set up no
		// gesture.
		sense(proximity, 3_000_000_000L, 0f);
		assertNotNull(host.spoken());
		assertNull(shadowOf(host.app).getNextStartedActivity());
		prefs.edit().putString("pref_list_night_clock_behaviour", "3").commit();
		// Behaviour "3" opens MainActivity instead of speaking.
		sense(proximity, 6_000_000_000L, 0f);
		assertNull(host.spoken());
		assertEquals(MainActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());

		tap(notification(R.drawable.ic_state_night_clock));
		assertFalse(host.service.isNightClockRunning());
		assertFalse(prefs.getBoolean("pref_internal_night_clock", true));
		assertNull(notification(R.drawable.ic_state_night_clock));

		prefs.edit().putBoolean("pref_checkbox_power", true).commit();
		// With the power preference on, plugging in starts the night clock and unplugging stops
		// it, along with its notification.
		host.broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		assertTrue(host.service.isNightClockRunning());
		assertNotNull(notification(R.drawable.ic_state_night_clock));
		host.broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		assertFalse(host.service.isNightClockRunning());
		assertNull(notification(R.drawable.ic_state_night_clock));
		// Its notification setting turned off and on again posts nothing while the clock is off.
		prefs.edit().putBoolean("pref_checkbox_night_clock_notification", false).commit();
		prefs.edit().putBoolean("pref_checkbox_night_clock_notification", true).commit();
		host.idle();
		assertNull(notification(R.drawable.ic_state_night_clock));
	}

	@Test
	public void proximityGesturesShakeAndPowerButtonSpeak() throws Exception
	{
		Sensor proximity = sensor(Sensor.TYPE_PROXIMITY), accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
		prefs.edit().putBoolean("pref_checkbox_proximity", true).putString("pref_list_proximity_gesture", "1")
			.putBoolean("pref_checkbox_proximity_disabled_while_screen_on", false)
			.putBoolean("pref_checkbox_shake_detector", true).putInt("pref_preference_shake_detector_sensitivity", 25)
			.putInt("pref_preference_shake_counter", 2).putBoolean("pref_checkbox_power_button", true).commit();
		host = new AppHost();
		host.idle();
		// Single: one approach, screen on allowed.
		sense(proximity, 3_000_000_000L, 0f);
		assertNotNull(host.spoken());
		// Screen-off only: nothing while the screen is on.
		prefs.edit().putBoolean("pref_checkbox_proximity_disabled_while_screen_on", true).commit();
		sense(proximity, 6_000_000_000L, 0f);
		assertNull(host.spoken());
		host.screen(false);
		sense(proximity, 9_000_000_000L, 0f);
		assertNotNull(host.spoken());
		// Timed: the second approach within the window.
		prefs.edit().putString("pref_list_proximity_gesture", "2").commit();
		sense(proximity, 12_000_000_000L, 0f);
		assertNull(host.spoken());
		sense(proximity, 12_500_000_000L, 0f);
		assertNotNull(host.spoken());
		// Double: the third approach.
		prefs.edit().putString("pref_list_proximity_gesture", "3").commit();
		sense(proximity, 15_000_000_000L, 0f);
		sense(proximity, 15_300_000_000L, 0f);
		assertNull(host.spoken());
		sense(proximity, 15_600_000_000L, 0f);
		assertNotNull(host.spoken());

		// Shake: 2.5 g counts, 2.2 g does not; the second jolt, half a second (wall clock) later, speaks.
		float g = SensorManager.GRAVITY_EARTH;
		// 3 g along one axis counts as a jolt; the 2.2 g readings that follow do not.
		sense(accelerometer, 0, 0f, 0f, 3 * g);
		sense(accelerometer, 0, 0f, 0f, 2.2f * g);
		// Sensor timestamps here are 0, so the half second between jolts has to pass in real time.
		Thread.sleep(510);
		sense(accelerometer, 0, 0f, 0f, 2.2f * g);
		assertNull(host.spoken());
		// The second counting jolt reaches the counter of 2 and speaks.
		sense(accelerometer, 0, 0f, 0f, 3 * g);
		assertNotNull(host.spoken());

		// Power button: screen on then off within 2 s speaks, after 3 s it does not.
		host.screen(true);
		// host.idleFor takes milliseconds here, unlike the seconds passed to idleFor in
		// MainActivityTest.
		host.idleFor(1000);
		host.screen(false);
		assertNotNull(host.spoken());
		host.screen(true);
		host.idleFor(3000);
		host.screen(false);
		assertNull(host.spoken());
	}

	@Test
	public void headsetStartsAndStopsTheSpeakingClockAndItsMappedClicksSpeak()
	{
		prefs.edit().putBoolean("pref_checkbox_speaking_clock_headset", true).putString("pref_list_headset_hook_button", "1")
			.putString("pref_list_headset_media_play_pause_button", "2").putString("pref_list_headset_media_next_button", "3").commit();
		host = new AppHost();
		// Plugging a headset in turns on the speaking clock: the pulse alarm is scheduled and its
		// preference set.
		host.broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		assertNotNull(pulseAlarm());
		assertTrue(prefs.getBoolean("pref_checkbox_pulse", false));
		// The announcement ends with the interval's text.
		assertTrue(host.spoken().endsWith(app.getString(R.string.app_pulse_generator_interval_9)));

		// Hook "1", play-pause "2" and next "3" each speak when clicked that many times.
		host.click(KeyEvent.KEYCODE_HEADSETHOOK, 1);
		assertNotNull(host.spoken());
		host.click(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 2);
		assertNotNull(host.spoken());
		host.click(KeyEvent.KEYCODE_MEDIA_NEXT, 3);
		assertNotNull(host.spoken());
		// A single click of a button mapped to double clicks goes on to the media player.
		host.click(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 1);
		assertNull(host.spoken());
		Intent passed = shadowOf(host.app).getBroadcastIntents().stream()
			.filter(i -> Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())).reduce((a, b) -> b).get();
		// The last media-button broadcast carries the play-pause key, handed on unchanged.
		assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, ((KeyEvent) passed.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode());

		host.broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		// Unplugging stops the pulse and clears its preference.
		assertNull(pulseAlarm());
		assertFalse(prefs.getBoolean("pref_checkbox_pulse", true));
	}

	/** Whether the pulse and the shake detector run. */
	private String running()
	{
		// Formatted as "pulse listeners", for example "true true" when both run.
		return (pulseAlarm() != null) + " " + !shadowOf(sensors).getListeners().isEmpty();
	}

	@Test
	public void componentsRunOnlyInAllowedRingerModesAndOutsideCalls()
	{
		Sensor accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
		// Ringer list "1,2" lets the components run in normal and vibrate mode and stop in silent,
		// as the loop below expects.
		prefs.edit().putString("pref_checkbox_list_ringer_mode", "1,2").putBoolean("pref_checkbox_pulse", true)
			.putBoolean("pref_checkbox_shake_detector", true).commit();
		host = new AppHost();
		host.idle();
		assertEquals("true true", running());
		for (int mode : new int[] { AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE })
		{
			audio.setRingerMode(mode);
			// The mode is set on the manager and broadcast, so both the intent and a fresh read
			// agree.
			host.broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, mode));
			assertEquals(mode == AudioManager.RINGER_MODE_VIBRATE ? "true true" : "false false", running());
		}
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call stops both, and going idle again brings both back.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		host.idle();
		assertEquals("false false", running());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		host.idle();
		assertEquals("true true", running());
	}

	@Test
	public void speechFollowsTheSettingsWithVolumeFocusAndMissingVoices() throws Exception
	{
		host = new AppHost();
		// Written after the host is built, so they are read when speaking, not only at start.
		prefs.edit().putString("pref_list_language", "2").putString("pref_list_speaking_clock_style", "2")
			.putString("pref_list_time_hour_format", "3").putBoolean("pref_checkbox_time_of_day", true)
			.putBoolean("pref_checkbox_intro_text", false).putBoolean("pref_checkbox_seconds", true)
			.putBoolean("pref_checkbox_system_independent_volume", true).putInt("pref_preference_tts_volume", 20)
			.putString("pref_list_audio_focus", "1").commit();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		Calendar before = Calendar.getInstance();
		host.send("dalridor.app.ACTION_ANNOUNCE_TIME");
		// While speaking the music stream has the speech volume: 20 % of 15.
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Audio focus "1" is asked for as transient with ducking.
		assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, shadowOf(audio).getLastAudioFocusRequest().durationHint);
		// Hour format "3" gives the 12 hour text with time of day and no intro.
		assertTime(c -> say(new GermanFormat(), c, false, ClockStyle.FORMAL, true, false, true), before, host.spoken());
		// The music stream is back at 10 once the speech ends.
		assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// French has no voice: a toast without an activity, the install dialog over one.
		prefs.edit().putString("pref_list_language", "6").commit();
		host.send("dalridor.app.ACTION_ANNOUNCE_TIME");
		host.lastSpoken();
		host.lastSpoken();
		assertEquals(app.getString(R.string.app_install_tts_data_title), ShadowToast.getTextOfLatestToast());
		// The same announcement with an activity passed in shows the install dialog instead of a
		// toast.
		host.service.announceTime(host.launch().get());
		host.lastSpoken();
		host.lastSpoken();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
