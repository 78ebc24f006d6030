/*
 * Drives each settings screen and the scheduler through Robolectric the way a user would, then
 * checks the results: what lands in the default shared preferences, the summaries, the intents
 * started, the toasts and the service's state. Every test shares one AppHost and its application's
 * preferences. Screens are started with start(), and preferences are acted on through click() and
 * choose(); each of these calls host.idle() after its action, before the caller asserts anything.
 * Several tests write preconditions straight into the preferences before starting a screen.
 * startedBy() reads started intents back in order, taking each one off Robolectric's queue.
 */
package DalriDor.App;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.*;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.Arrays;
import java.util.Locale;

/** The settings screens and the scheduler as Robolectric starts them, bound to the real DalriDorService. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest
{
	/**
	 * JUnit creates a new test instance for each test method, so every test gets its own AppHost.
	 * Its app is the context used below for preferences, resources, the package manager and system
	 * services.
	 */
	private final AppHost host = new AppHost();
	/**
	 * Tests read and write these preferences directly: some store preconditions here before
	 * starting a screen, and most check afterwards what a screen stored. Defaults such as -1 or
	 * null tell a missing value apart from a stored one.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);

	/**
	 * setup() drives the activity through create, start and resume until it is visible, so its
	 * preferences and listeners exist before the host idles and the activity is returned.
	 */
	private <T extends Activity> T start(Class<T> type)
	{
		T activity = Robolectric.buildActivity(type).setup().get();
		host.idle();
		return activity;
	}

	/**
	 * Clicks the preference as if it were tapped inside the activity's root screen, which opens
	 * its dialog, toggles a checkbox or starts an intent. findPreference returns null for a key
	 * the screen removed, so where hardware can hide an entry the callers check that it is present
	 * first. The preference is returned so tests can reach what the click opened.
	 */
	private Preference click(PreferenceActivity activity, String key)
	{
		Preference preference = activity.findPreference(key);
		preference.performClick(activity.getPreferenceScreen());
		host.idle();
		return preference;
	}

	/**
	 * Sets the list value directly, without opening its dialog; ListPreference persists it in the
	 * preferences just as it does a user's pick.
	 */
	private void choose(PreferenceActivity activity, String key, String value)
	{
		((ListPreference) activity.findPreference(key)).setValue(value);
		host.idle();
	}

	/**
	 * String.valueOf turns a null summary into the text "null", so the later startsWith and equals
	 * checks fail with a message instead of throwing.
	 */
	private static String summary(PreferenceActivity activity, String key)
	{
		return String.valueOf(activity.findPreference(key).getSummary());
	}

	private String str(int id)
	{
		return host.app.getString(id);
	}

	/**
	 * getNextStartedActivity removes the intent it returns from the queue, so consecutive calls
	 * read intents in the order they were started. The short class name keeps its leading dot, as
	 * in ".SchedulerActivity".
	 */
	private String startedBy(Activity activity)
	{
		return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
	}

	/**
	 * The down time, event time and meta state are all 0. The coordinates are in the view's own
	 * space, so (c, c) in the colour test is the view's centre.
	 */
	private static void touch(View view, int action, double x, double y)
	{
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) x, (float) y, 0));
	}

	/**
	 * The clock screen's menu opens the hub and the scheduler; the hub opens its four
	 * screens; control opens its seven and hides what the hardware lacks.
	 */
	@Test
	public void hubAndControlOpenTheirScreensAndHideMissingHardware() throws Exception
	{
		// The clock screen comes from the host's launch. Each menu click is followed at once by
		// startedBy, which consumes that click's intent before the next click.
		MainActivity clock = host.<MainActivity>launch().get();
		shadowOf(clock).clickMenuItem(R.id.opt_scheduler);
		assertEquals(".SchedulerActivity", startedBy(clock));
		shadowOf(clock).clickMenuItem(R.id.opt_settings);
		assertEquals(".PreferenceMainActivity", startedBy(clock));
		PreferenceMainActivity main = start(PreferenceMainActivity.class);
		// Both the key and the expected class come from the name: "Audio" gives the key
		// pref_screen_audio and expects .PreferenceAudioActivity.
		for (String screen : new String[] {"Audio", "Appearance", "Control", "System"})
		{
			click(main, "pref_screen_" + screen.toLowerCase());
			assertEquals(".Preference" + screen + "Activity", startedBy(main));
		}
		// Pairs of key suffix and class suffix: {"power_button_trigger", "Power"} means the key
		// pref_screen_power_button_trigger must start .PreferenceControlPowerActivity.
		String[][] screens = {{"open_app", "Open"}, {"night_clock", "Night"}, {"interval_speaking_clock", "Interval"},
				{"power_button_trigger", "Power"}, {"proximity_trigger", "Proximity"}, {"shake_detector_trigger", "Shake"},
				{"headset_trigger", "Headset"}};
		// The first pass reports the proximity sensor, the accelerometer and the touchscreen as
		// missing, and the second reports them as present. The features are set before a fresh
		// control screen is started for each pass.
		for (boolean hardware : new boolean[] {false, true})
		{
			for (String feature : new String[] {PackageManager.FEATURE_SENSOR_PROXIMITY,
					PackageManager.FEATURE_SENSOR_ACCELEROMETER, PackageManager.FEATURE_TOUCHSCREEN})
				shadowOf(host.app.getPackageManager()).setSystemFeature(feature, hardware);
			PreferenceControlActivity control = start(PreferenceControlActivity.class);
			for (String[] screen : screens)
			{
				String key = "pref_screen_" + screen[0];
				// Without the hardware the Night, Proximity and Shake entries must be absent, so
				// they are not clicked. Every other entry must open its screen in both passes.
				if (!hardware && Arrays.asList("Night", "Proximity", "Shake").contains(screen[1]))
					assertNull(key, control.findPreference(key));
				else
				{
					click(control, key);
					assertEquals(".PreferenceControl" + screen[1] + "Activity", startedBy(control));
				}
			}
			// The touch checkbox exists only in the pass where the features were reported present.
			assertEquals(hardware, control.findPreference("pref_checkbox_touch") != null);
		}
	}

	/** Each seek-bar setting, moved and confirmed, stores the value rounded up to its step; its summary follows. */
	@Test
	public void seekBarSettingsStoreTheirValueAndUpdateTheSummary()
	{
		// Each row holds the screen class, the seek-bar key, the progress set on the bar, the
		// value expected in the preferences after confirming, and the expected start of the
		// summary (null where the summary is not checked). The stored value can differ from the
		// raw progress: for example, 69 is stored as 70, 27 as 30 and 14 as 25.
		Object[][] cases = {
				{PreferenceAudioActivity.class, "pref_preference_tts_volume", 69, 70, "70%"},
				{PreferenceAppearanceActivity.class, "pref_preference_background_gradient_radius_factor", 80, 80, null},
				{PreferenceControlOpenActivity.class, "pref_preference_auto_close_delay", 27, 30, "30 s"},
				{PreferenceControlPowerActivity.class, "pref_preference_power_button_click_delay", 3, 4, "4 s at most"},
				{PreferenceControlProximityActivity.class, "pref_preference_proximity_speed_of_recognition", 485, 500, "500 ms to"},
				{PreferenceControlShakeActivity.class, "pref_preference_shake_detector_sensitivity", 14, 25, "2.5 g - force"},
				{PreferenceControlShakeActivity.class, "pref_preference_shake_counter", 4, 5, "5× - shakes"},
				{PreferenceControlHeadsetActivity.class, "pref_preference_wired_headset_multiple_click_delay", 405, 510, "510 ms at most"},
				{PreferenceControlHeadsetActivity.class, "pref_preference_headset_media_button_multiple_click_delay", 1400, 1500, "1500 ms at most"}};
		for (Object[] c : cases)
		{
			// The unchecked cast lets one loop start every screen class taken from the table.
			PreferenceActivity activity = start((Class<PreferenceActivity>) c[0]);
			String key = (String) c[1];
			Preference preference = click(activity, key);
			// The click opened a seek-bar dialog. It is the newest alert dialog, and its title
			// must match the preference's title.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(key, preference.getTitle(), shadowOf(dialog).getTitle());
			((SeekBar) dialog.findViewById(R.id.seekbarid)).setProgress((Integer) c[2]);
			// Only the positive button stores the value. The host idles so the summary is updated
			// before it is read.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			host.idle();
			assertEquals(key, c[3], prefs.getInt(key, -1));
			// Only the start of the summary is compared, as in "4 s at most"; any text after it is
			// not checked.
			if (c[4] != null)
				assertTrue(key, summary(activity, key).startsWith((String) c[4]));
		}
		// A start that is not a multiple of the step rounds up to the next multiple.
		new SeekBarDialog().show(start(PreferenceAudioActivity.class), 3, 3, 100, "pref_preference_tts_volume", 5,
				R.string.pref_preference_title_tts_volume, R.string.app_seekbar_percent_unit, false);
		// The dialog is confirmed without moving the bar, so the stored 5 results only from the
		// values passed to show.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
		assertEquals(5, prefs.getInt("pref_preference_tts_volume", -1));
	}

	/** The audio summaries, and time of day and seconds enabled as hour format and language allow. */
	@Test
	public void audioSummariesAndTimeOptionsFollowTheStoredValues()
	{
		// A fresh preferences file gives the defaults checked first: US English, the common style,
		// all three ringer modes, 50% volume, no intro sound and pausing other audio.
		PreferenceAudioActivity audio = start(PreferenceAudioActivity.class);
		assertEquals(str(R.string.pref_list_language_summary_en_us), summary(audio, "pref_list_language"));
		// Whatever the time-of-day summary says is reused as the tail of the style summary, after
		// "Common - ".
		String spokenNow = summary(audio, "pref_checkbox_time_of_day");
		assertFalse(spokenNow.isEmpty());
		assertEquals("Common - " + spokenNow, summary(audio, "pref_list_speaking_clock_style"));
		assertEquals("Silent, Vibrate, Normal - the clock speaks in these ringer modes",
				summary(audio, "pref_checkbox_list_ringer_mode"));
		assertEquals("50%", summary(audio, "pref_preference_tts_volume"));
		assertEquals("No intro sound", summary(audio, "pref_preference_intro_sound"));
		assertEquals("Pause other audio", summary(audio, "pref_list_audio_focus"));
		// With the common style the hour format is disabled and the time-of-day option is enabled.
		assertFalse(audio.findPreference("pref_list_time_hour_format").isEnabled());
		assertTrue(audio.findPreference("pref_checkbox_time_of_day").isEnabled());

		// Style "2" is formal and hour format "2" is the 24-hour clock. Together they disable the
		// time-of-day option and enable the seconds option.
		choose(audio, "pref_list_speaking_clock_style", "2");
		choose(audio, "pref_list_time_hour_format", "2");
		assertTrue(summary(audio, "pref_list_speaking_clock_style").startsWith("Formal - "));
		assertEquals("24-hour clock", summary(audio, "pref_list_time_hour_format"));
		assertFalse(audio.findPreference("pref_checkbox_time_of_day").isEnabled());
		assertTrue(audio.findPreference("pref_checkbox_seconds").isEnabled());
		assertEquals("Speaks the seconds too", summary(audio, "pref_checkbox_seconds"));

		// Format "3", the 12-hour clock, enables the time-of-day option again.
		choose(audio, "pref_list_time_hour_format", "3");
		assertEquals("12-hour clock", summary(audio, "pref_list_time_hour_format"));
		assertTrue(audio.findPreference("pref_checkbox_time_of_day").isEnabled());

		// Language "20" is Hungarian, which cannot speak seconds, so the seconds option is
		// disabled and its summary names the language.
		choose(audio, "pref_list_language", "20");
		String hungarian = str(R.string.pref_list_language_summary_hu_hu);
		assertEquals(hungarian, summary(audio, "pref_list_language"));
		assertFalse(audio.findPreference("pref_checkbox_seconds").isEnabled());
		assertEquals("Seconds cannot be spoken in " + hungarian, summary(audio, "pref_checkbox_seconds"));

		choose(audio, "pref_list_audio_focus", "0");
		assertEquals("Keep playing other audio", summary(audio, "pref_list_audio_focus"));
	}

	/** Choosing a language speaks its name through the service. */
	@Test
	public void choosingALanguageSpeaksItsName()
	{
		// Robolectric's TextToSpeech shadow must report German as available. Value "2" picks
		// German, and the language's summary text must then be the host's last spoken text.
		ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
		choose(start(PreferenceAudioActivity.class), "pref_list_language", "2");
		assertEquals(str(R.string.pref_list_language_summary_de_de), host.lastSpoken());
	}

	/** A picked intro sound is stored and handed to the service; an external one after the permission answer. */
	@Test
	public void pickedIntroSoundIsStoredAndHandedToTheSpeech()
	{
		PreferenceAudioActivity audio = start(PreferenceAudioActivity.class);
		// The internal URI is stored at once, while the external media URI first needs
		// READ_EXTERNAL_STORAGE. The loop runs the internal URI first, so while the external pick
		// waits for permission the stored value is still the internal one.
		Uri internal = Uri.parse("content://settings/system/notification_sound");
		Uri external = Uri.parse("content://media/external/audio/media/7");
		String[] permission = {"android.permission.READ_EXTERNAL_STORAGE"};
		for (Uri uri : new Uri[] {internal, external})
		{
			click(audio, "pref_preference_intro_sound");
			// Clicking the entry must start the system ringtone picker for a result. receiveResult
			// then hands the picked URI back to the activity as an OK result.
			Intent picker = shadowOf(audio).getNextStartedActivityForResult().intent;
			assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
			shadowOf(audio).receiveResult(picker, Activity.RESULT_OK,
					new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri));
			if (uri == external)
			{
				assertEquals(internal.toString(), prefs.getString("pref_preference_intro_sound", null));
				// The permission answer must carry the same request code the activity used when it
				// asked.
				assertEquals(123, shadowOf(audio).getLastRequestedPermission().requestCode);
				audio.onRequestPermissionsResult(123, permission, new int[] {PackageManager.PERMISSION_GRANTED});
			}
			host.idle();
			assertEquals(uri.toString(), prefs.getString("pref_preference_intro_sound", null));
			// getField reads the service's private speech object and its introUri by reflection.
			// This checks that the pick reached the running speech, not only the preferences.
			assertEquals(uri, getField(getField(host.service, "speech"), "introUri"));
		}
		// A later denial clears the stored sound to null and sets the summary back to the no-sound
		// text.
		audio.onRequestPermissionsResult(123, permission, new int[] {PackageManager.PERMISSION_DENIED});
		host.idle();
		assertNull(prefs.getString("pref_preference_intro_sound", null));
		assertEquals("No intro sound", summary(audio, "pref_preference_intro_sound"));
		// An interrupted request answers with no results, which counts as denied.
		audio.onRequestPermissionsResult(123, permission, new int[0]);
	}

	/** The speech-settings entry opens the system screen, or says it cannot. */
	@Test
	public void speechSettingsEntryOpensTheSystemScreenOrShowsAToast()
	{
		PreferenceAudioActivity audio = start(PreferenceAudioActivity.class);
		click(audio, "pref_preference_speech_tts_settings");
		assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(audio).getNextStartedActivity().getAction());
		// The first click only records the intent. With checkActivities on, Robolectric throws
		// ActivityNotFoundException for an intent that no activity resolves, so the second click
		// must end in the failure toast instead.
		shadowOf(host.app).checkActivities(true);
		click(audio, "pref_preference_speech_tts_settings");
		assertEquals(str(R.string.app_open_tts_setting_failure), ShadowToast.getTextOfLatestToast());
	}

	/** The colour pickers store the colours, the list summaries follow, a new orientation applies at once. */
	@Test
	public void appearanceStoresColoursShowsListsAndAppliesOrientation()
	{
		PreferenceAppearanceActivity appearance = start(PreferenceAppearanceActivity.class);
		// a touch on the ring at the angle picks the hue, a tap on the centre confirms it
		Object[][] pickers = {{"pref_preference_night_clock_text_color", 0.0, 0xFFFF0000},
				{"pref_preference_night_clock_background_color", Math.PI / 2, 0xFF808080}};
		// Each row holds the colour key, the touch angle in radians and the colour int expected
		// after confirming.
		for (Object[] picker : pickers)
		{
			click(appearance, (String) picker[0]);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The wheel is the first child of the dialog's content frame, and it has already been
			// measured.
			View wheel = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
			// c is half the measured width and serves as both centre coordinates; r = 0.8c keeps
			// the touch inside the wheel's edge. For a width of 400, c = 200 and r = 160, so angle
			// 0 touches (360, 200), right of centre, and π/2 touches (200, 360), below centre,
			// because y grows downward.
			double c = wheel.getMeasuredWidth() / 2.0, r = c * 0.8, angle = (Double) picker[1];
			for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
				touch(wheel, action, c + r * Math.cos(angle), c + r * Math.sin(angle));
			// The centre tap stores the colour and dismisses the dialog, which the next two
			// assertions check.
			touch(wheel, MotionEvent.ACTION_DOWN, c, c);
			touch(wheel, MotionEvent.ACTION_UP, c, c);
			// The value is unboxed to int so assertEquals compares numbers. The default 0 makes a
			// colour that was never stored fail the check.
			assertEquals((int) (Integer) picker[2], prefs.getInt((String) picker[0], 0));
			assertFalse(dialog.isShowing());
		}
		// Orientation "0" must apply to the running activity at once; 0 is
		// ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
		choose(appearance, "pref_list_screen_orientation", "0");
		assertEquals(0, appearance.getRequestedOrientation());
		// Each row holds the list key suffix, the value chosen and the summary expected.
		String[][] lists = {{"screen_orientation", "0", "Landscape"}, {"text_effect", "2", "Glow"},
				{"time_text_style", "0", "Normal"}, {"time_of_day_text_style", "1", "Bold"}, {"date_text_style", "1", "Bold"},
				{"time_hour_format_appearance", "2", "24-hour clock"}};
		for (String[] list : lists)
		{
			choose(appearance, "pref_list_" + list[0], list[1]);
			assertEquals(list[2], summary(appearance, "pref_list_" + list[0]));
		}
		// "system" follows the speaking clock: the formal style with the 24-hour format is 24-hour.
		prefs.edit().putString("pref_list_speaking_clock_style", "2").putString("pref_list_time_hour_format", "2").commit();
		choose(appearance, "pref_list_time_hour_format_appearance", "1");
		assertEquals("24-hour clock", summary(appearance, "pref_list_time_hour_format_appearance"));
	}

	/** The control screens' summaries follow their stored values. */
	@Test
	public void controlSummariesFollowTheStoredValues()
	{
		// The value is stored before the screen starts, so both summaries show 45 from creation.
		prefs.edit().putInt("pref_preference_auto_close_delay", 45).commit();
		PreferenceControlOpenActivity open = start(PreferenceControlOpenActivity.class);
		assertEquals("The app closes 45 seconds after opening", summary(open, "pref_checkbox_open_app_auto_close"));
		assertEquals("45 s", summary(open, "pref_preference_auto_close_delay"));

		PreferenceControlNightActivity night = start(PreferenceControlNightActivity.class);
		choose(night, "pref_list_night_clock_behaviour", "2");
		click(night, "pref_checkbox_night_clock_notification");
		assertEquals("Speak the time", summary(night, "pref_list_night_clock_behaviour"));
		assertEquals("No notification", summary(night, "pref_checkbox_night_clock_notification"));

		PreferenceControlIntervalActivity interval = start(PreferenceControlIntervalActivity.class);
		// Interval value "3" is the fourth entry, so its summary is the interval_4 string.
		choose(interval, "pref_list_pulse_interval", "3");
		click(interval, "pref_checkbox_pulse_generator_notification");
		assertEquals(str(R.string.app_pulse_generator_interval_4), summary(interval, "pref_list_pulse_interval"));
		assertEquals("No notification", summary(interval, "pref_checkbox_pulse_generator_notification"));

		PreferenceControlPowerActivity power = start(PreferenceControlPowerActivity.class);
		// The power-button option starts off, and one click turns it on.
		assertEquals("Off", summary(power, "pref_checkbox_power_button"));
		click(power, "pref_checkbox_power_button");
		assertEquals("Switching the screen on and off again speaks the time", summary(power, "pref_checkbox_power_button"));

		PreferenceControlProximityActivity proximity = start(PreferenceControlProximityActivity.class);
		assertEquals("Double wave", summary(proximity, "pref_list_proximity_gesture"));
		choose(proximity, "pref_list_proximity_gesture", "1");
		assertEquals("Single wave", summary(proximity, "pref_list_proximity_gesture"));

		PreferenceControlShakeActivity shake = start(PreferenceControlShakeActivity.class);
		click(shake, "pref_checkbox_shake_detector");
		assertEquals("Shaking the phone speaks the time", summary(shake, "pref_checkbox_shake_detector"));

		PreferenceControlHeadsetActivity headset = start(PreferenceControlHeadsetActivity.class);
		String[] buttons = {"hook", "media_play_pause", "media_stop", "media_previous", "media_next"};
		String[] clicks = {"Not used", "Single click", "Double click", "Triple click"};
		// Values cycle through (i + 1) % 4: hook gets 1 (Single), play/pause 2 (Double), stop 3
		// (Triple), previous 0 (Not used) and next 1 (Single). Every click count and the unused
		// state appear at least once.
		for (int i = 0; i < buttons.length; i++)
		{
			String key = "pref_list_headset_" + buttons[i] + "_button";
			choose(headset, key, Integer.toString((i + 1) % 4));
			assertTrue(key, summary(headset, key).startsWith(clicks[(i + 1) % 4]));
		}
	}

	/** The interval switch starts and stops the pulse; a new interval restarts a running pulse. */
	@Test
	public void intervalSwitchStartsAndStopsThePulse()
	{
		// US English must be available to the TTS shadow so that the announcement after the
		// interval change is spoken and recorded.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		PreferenceControlIntervalActivity interval = start(PreferenceControlIntervalActivity.class);
		assertFalse(host.service.isPulseRunning());
		click(interval, "pref_checkbox_pulse");
		assertTrue(host.service.isPulseRunning());
		// Changing the interval while the pulse runs must leave it running and announce the new
		// interval; the interval's text ends the announcement.
		choose(interval, "pref_list_pulse_interval", "3");
		assertTrue(host.service.isPulseRunning());
		String announcement = host.lastSpoken();
		assertTrue(announcement, announcement.endsWith(str(R.string.app_pulse_generator_interval_4)));
		// A second click turns the switch off and stops the pulse.
		click(interval, "pref_checkbox_pulse");
		assertFalse(host.service.isPulseRunning());
	}

	/** The proximity screen's nested gesture screen gets an up button that closes it. */
	@Test
	public void proximityNestedScreenHasAnUpButton()
	{
		PreferenceControlProximityActivity proximity = start(PreferenceControlProximityActivity.class);
		// A nested PreferenceScreen opens as a dialog when it is clicked, and getDialog returns
		// that dialog.
		Dialog dialog = ((PreferenceScreen) click(proximity, "pref_screen_proximity_gesture")).getDialog();
		assertTrue(dialog.isShowing());
		assertTrue((dialog.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		View up = dialog.findViewById(android.R.id.home);
		// The click listener may sit on an ancestor of the home view, so the loop climbs through
		// the parents until it finds one that has a listener. It assumes such an ancestor exists.
		while (!up.hasOnClickListeners())
			up = (View) up.getParent();
		up.performClick();
		host.idle();
		assertFalse(dialog.isShowing());
	}

	/** The system screen opens and shows its settings. */
	@Test
	public void systemScreenShowsItsSettings()
	{
		PreferenceSystemActivity system = start(PreferenceSystemActivity.class);
		assertEquals(str(R.string.pref_screen_title_system), system.getTitle());
		// The TTS check checkbox is on by default.
		assertTrue(((CheckBoxPreference) system.findPreference("pref_checkbox_tts_check")).isChecked());
	}

	/** The scheduler list over the night clock colours, a toggle restyling its row, and the toasts. */
	@Test
	public void schedulerRowsToggleAndToast()
	{
		// This colour is stored before the scheduler starts, and it must become the first colour
		// of the list layout's gradient.
		prefs.edit().putInt("pref_preference_night_clock_background_color", 0xFF112233).commit();
		SchedulerActivity scheduler = start(SchedulerActivity.class);
		GradientDrawable background = (GradientDrawable) scheduler.findViewById(R.id.schedulerListLayout).getBackground();
		assertEquals(0xFF112233, background.getColors()[0]);
		// Row 0 is the list's first visible child. Its icon starts as the deactivated
		// speaking-clock drawable.
		View row = ((ListView) scheduler.findViewById(R.id.schedulerListView)).getChildAt(0);
		TextView label = row.findViewById(R.id.label);
		ImageView icon = row.findViewById(R.id.taskType);
		assertEquals("Android", label.getText().toString());
		assertEquals(R.drawable.ic_scheduler_type_speaking_clock_deactivated, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// Checking the row's toggle restyles only that row: the label colour changes and the icon
		// becomes the active drawable.
		row.findViewById(R.id.togglebutton).performClick();
		assertEquals(0xFFFFFFFF, label.getCurrentTextColor());
		assertEquals(R.drawable.ic_scheduler_type_speaking_clock, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// A long click toasts the row's position.
		row.findViewById(R.id.schedulerlayout).performLongClick();
		assertEquals("You have chosen the item: 0", ShadowToast.getTextOfLatestToast());
		// A recycled row shows its new position's state, and the checked one keeps its own.
		ListView list = scheduler.findViewById(R.id.schedulerListView);
		ToggleButton toggle = row.findViewById(R.id.togglebutton);
		// getView is given the same row as its recycled view. Position 1 must show unchecked and
		// deactivated, and position 0 must come back checked, so the checked state is kept per
		// position rather than in the view.
		list.getAdapter().getView(1, row, list);
		assertFalse(toggle.isChecked());
		assertEquals(R.drawable.ic_scheduler_type_speaking_clock_deactivated, shadowOf(icon.getDrawable()).getCreatedFromResId());
		list.getAdapter().getView(0, row, list);
		assertTrue(toggle.isChecked());
		shadowOf(scheduler).clickMenuItem(R.id.opt_add);
		assertEquals("added", ShadowToast.getTextOfLatestToast());
	}

	/** The ringer-mode multi-select stores the chosen modes comma-joined, and the service follows them. */
	@Test
	public void ringerModeChoiceIsStoredCommaJoined()
	{
		PreferenceAudioActivity audio = start(PreferenceAudioActivity.class);
		// The multi-select opens with all three ringer modes ticked, and clicking item 1 unticks
		// the second one before confirming.
		click(audio, "pref_checkbox_list_ringer_mode");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
		// The stored values 0 and 2 match AudioManager.RINGER_MODE_SILENT and RINGER_MODE_NORMAL.
		// With vibrate left out, switching the ringer to vibrate must make the service report its
		// ringer-mode check as false.
		assertEquals("0,2", prefs.getString("pref_checkbox_list_ringer_mode", null));
		assertEquals("Silent, Normal - the clock speaks in these ringer modes", summary(audio, "pref_checkbox_list_ringer_mode"));
		((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		assertFalse(host.service.isRingerModeEnabled());
	}

	/** The second intervals are offered only with the formal hour format and seconds on. */
	@Test
	public void intervalListHasSecondIntervalsOnlyWithFormalHoursAndSeconds()
	{
		// speaking style, hour format (1 system = 12 h here), seconds, language (20 Hungarian cannot speak seconds)
		String[][] settings = {{"1", "2", "true", "2"}, {"2", "2", "true", "2"}, {"2", "3", "true", "2"},
				{"2", "1", "true", "2"}, {"2", "2", "false", "2"}, {"2", "2", "true", "20"}};
		// Only the second row gives 12 intervals: formal style "2" with 24-hour format "2",
		// seconds on and language "2". Each other row changes one of those settings and gives 9.
		int[] expected = {9, 12, 9, 9, 9, 9};
		for (int i = 0; i < settings.length; i++)
		{
			// commit() stores the row synchronously before a new interval screen is started, and
			// that screen must build its list from these values.
			prefs.edit().putString("pref_list_speaking_clock_style", settings[i][0])
					.putString("pref_list_time_hour_format", settings[i][1])
					.putBoolean("pref_checkbox_seconds", Boolean.parseBoolean(settings[i][2]))
					.putString("pref_list_language", settings[i][3]).commit();
			ListPreference list = (ListPreference) start(PreferenceControlIntervalActivity.class).findPreference("pref_list_pulse_interval");
			int n = expected[i];
			// Entries and values must have the same length, the values must run from "0" to n - 1,
			// and the last entry must be the interval_12 or interval_9 string.
			assertEquals(n, list.getEntries().length);
			assertEquals(n, list.getEntryValues().length);
			assertEquals(Integer.toString(n - 1), list.getEntryValues()[n - 1]);
			assertEquals(str(n == 12 ? R.string.app_pulse_generator_interval_12 : R.string.app_pulse_generator_interval_9),
					list.getEntries()[n - 1].toString());
		}
	}
}
