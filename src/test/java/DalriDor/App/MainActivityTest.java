/*
 * Drives MainActivity through AppHost and checks what the user sees and hears. The checks cover
 * binding the service, showing the clock in the stored look, speaking on a tap or on opening,
 * closing after a delay or at a chosen hour, the feedback mail, the speech data check and the back
 * key. Most tests write default shared preferences before launching; a few write them while the
 * activity runs to show it follows the change. Delays and timers are passed by advancing the main
 * looper's clock, not by waiting.
 */
package DalriDor.App;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Fresh per test; gives the application, the bound service, the started service intents and
	 * what was spoken.
	 */
	private AppHost host;
	private SharedPreferences prefs;

	@Before
	public void setUp()
	{
		// US English must be an available speech language, or the "It is ..." announcements
		// asserted below could not be spoken.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		host = new AppHost();
		// The store of host.app, so these edits and the app's own reads and writes meet in one
		// place.
		prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
		// No first-run close dialog and no speech data check unless a test asks for them.
		prefs.edit().putBoolean("pref_internal_close_dialog_shown_first_time", true)
			.putBoolean("pref_checkbox_tts_check", false).commit();
	}

	private MainActivity launch() throws Exception
	{
		ActivityController<MainActivity> controller = host.launch();
		return controller.get();
	}

	/**
	 * Advances the paused main looper's clock and runs every task that falls due, so a five second
	 * close fires at once.
	 */
	private void idleFor(int seconds)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void startStartsAndBindsTheServiceAndLetsGoOnDestroy() throws Exception
	{
		ActivityController<MainActivity> controller = host.launch();
		MainActivity activity = controller.get();
		// The activity holds exactly the host's service instance, which shows the binding reached
		// it.
		assertSame(host.service, activity.service);
		assertEquals(DalriDorService.class.getName(), host.startedServices.get(0).getComponent().getClassName());
		controller.pause().stop().destroy();
		// The activity itself is the ServiceConnection, so it is what appears among unbound
		// connections once destroy has run.
		assertTrue(shadowOf(host.app).getUnboundServiceConnections().contains(activity));
	}

	@Test
	public void clockShowsTheAppearanceSettings() throws Exception
	{
		prefs.edit().putInt("pref_preference_night_clock_text_color", 0xFF00FF00)
			.putString("pref_list_text_effect", "2").putString("pref_list_time_text_style", "1")
			.putString("pref_list_time_hour_format_appearance", "2")
			.putString("pref_list_screen_orientation", "1").commit();
		// Each asserted effect ties to one value written above: text effect "2" gives a shadow in
		// the text color, style "1" bold, appearance "2" a hidden AM/PM view, orientation "1"
		// portrait.
		MainActivity activity = launch();
		TextView time = (TextView) activity.findViewById(R.id.timeDisplay);
		assertEquals(0xFF00FF00, time.getCurrentTextColor());
		assertEquals(0xFF00FF00, time.getShadowColor());
		assertEquals(Typeface.BOLD, time.getTypeface().getStyle());
		assertEquals(View.GONE, activity.findViewById(R.id.ampm_text).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void systemHourFormatFollowsTheSpeakingClockNotTheDeviceAlone() throws Exception
	{
		Settings.System.putString(host.app.getContentResolver(), Settings.System.TIME_12_24, "24");
		MainActivity activity = launch();
		View amPm = activity.findViewById(R.id.ampm_text);
		// The device's 24 hour setting alone leaves the AM/PM view shown.
		assertEquals(View.VISIBLE, amPm.getVisibility());
		prefs.edit().putString("pref_list_speaking_clock_style", "2").commit();
		// Written while the activity runs and checked without relaunching, so the activity must
		// react to the preference change itself.
		assertEquals(View.GONE, amPm.getVisibility());
	}

	@Test
	public void tapSpeaksTheTimeOnlyWhenTouchIsOn() throws Exception
	{
		MainActivity activity = launch();
		View clock = activity.findViewById(R.id.digitalClock);
		((View) clock.getParent()).performClick();
		assertTrue(host.lastSpoken().startsWith("It is "));

		ShadowTextToSpeech.reset();
		prefs.edit().putBoolean("pref_checkbox_touch", false).commit();
		idleFor(20);
		((View) clock.getParent()).performClick();
		// With touch off the tap speaks nothing, even after the reset cleared the shadow's last
		// text.
		assertNull(host.lastSpoken());
	}

	@Test
	public void openGreetsWithTheTimeOnceAndARecreatedScreenDoesNot() throws Exception
	{
		prefs.edit().putBoolean("pref_checkbox_open_app", true).commit();
		ActivityController<MainActivity> controller = host.launch();
		// The greeting is the welcome string, one space, then the time text.
		assertTrue(host.spoken().startsWith(host.app.getString(R.string.app_welcome_message_en_us) + " It is "));
		controller.recreate();
		host.idle();
		// A recreated activity, as after a rotation, must not greet again.
		assertNull(host.spoken());
	}

	@Test
	public void autoCloseClosesAfterTheDelay() throws Exception
	{
		prefs.edit().putBoolean("pref_checkbox_open_app_auto_close", true).putInt("pref_preference_auto_close_delay", 5)
			.putBoolean("pref_internal_close_dialog_shown_first_time", false).commit();
		MainActivity activity = launch();
		// The first start explains itself once.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The flag is stored once the dialog has shown, so later starts skip it.
		assertTrue(prefs.getBoolean("pref_internal_close_dialog_shown_first_time", false));
		idleFor(4);
		assertFalse(activity.isFinishing());
		idleFor(2);
		// Not finishing at 4 s but finishing at 6 s places the close at the 5 second delay written
		// above.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void keepOpenCancelsTheAutoClose() throws Exception
	{
		prefs.edit().putBoolean("pref_checkbox_open_app_auto_close", true)
			.putBoolean("pref_internal_close_dialog_shown_first_time", false).commit();
		MainActivity activity = launch();
		// The positive button of the first-run dialog keeps the app open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(60);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void hourTimerClosesWhenTheChosenHourComes() throws Exception
	{
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.opt_hour_timer);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// The hour list differs by half of the day, so the hour picked at index 3 depends on it.
		boolean afternoon = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.PM;
		// Index 3 of the afternoon list is 12 o'clock (hour 0), of the morning list 3 o'clock.
		shadowOf(list).clickOnItem(3);
		// Milliseconds from now to the picked hour; idling one second less must leave the activity
		// open.
		long wait = CloseController.millisUntilHour(Calendar.getInstance(), afternoon ? 0 : 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait - 1000));
		assertFalse(activity.isFinishing());
		// While the timer runs, the menu entry offers to cancel it.
		shadowOf(activity).clickMenuItem(R.id.opt_hour_timer);
		// A different dialog shows, the cancel offer, not the hour list again.
		assertNotSame(list, ShadowAlertDialog.getLatestAlertDialog());
		// The cancel offer is left unanswered, so the timer still fires once the hour passes.
		idleFor(2);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void feedbackOpensAMailWithTheDeviceAndSettings() throws Exception
	{
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.opt_feedback);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Version 1.0"));
		// The mail body lists preferences as key=value; the setUp flag is one of them.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("pref_internal_close_dialog_shown_first_time=true"));
	}

	@Test
	public void speechDataCheckPassesToTheServiceOrOffersTheInstall() throws Exception
	{
		prefs.edit().putBoolean("pref_checkbox_tts_check", true).commit();
		MainActivity activity = launch();
		// With the check on, launching starts the engine's check for a result.
		Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());

		// Missing data makes the activity offer an install, accepted here with the positive
		// button.
		shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
		// The failed check reaches the engine, which then is not made; a pass lets it speak.
		assertFalse(host.service.announceTime(activity));

		shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		assertTrue(host.service.announceTime(activity));
	}

	@Test
	public void backTurnsTheNightClockOffAndCloses() throws Exception
	{
		// Idling before launch lets the service start the night clock from the preference.
		prefs.edit().putBoolean("pref_internal_night_clock", true).commit();
		host.idle();
		MainActivity activity = launch();
		assertTrue(host.service.isNightClockRunning());
		activity.onBackPressed();
		assertFalse(host.service.isNightClockRunning());
		assertFalse(prefs.getBoolean("pref_internal_night_clock", true));
		// Back turns the clock off, clears its preference and finishes the activity.
		assertTrue(activity.isFinishing());
	}
}
