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
import java.util.GregorianCalendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private AppHost host;
	private SharedPreferences prefs;

	@Before
	public void setUp()
	{
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		host = new AppHost();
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

	private void idleFor(int seconds)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void startStartsAndBindsTheServiceAndLetsGoOnDestroy() throws Exception
	{
		ActivityController<MainActivity> controller = host.launch();
		MainActivity activity = controller.get();
		assertSame(host.service, activity.service);
		assertTrue(host.serviceController.get() == host.service);
		controller.pause().stop().destroy();
		assertTrue(shadowOf(host.app).getUnboundServiceConnections().contains(activity));
	}

	@Test
	public void clockShowsTheAppearanceSettings() throws Exception
	{
		prefs.edit().putInt("pref_preference_night_clock_text_color", 0xFF00FF00)
			.putString("pref_list_text_effect", "2").putString("pref_list_time_text_style", "1")
			.putString("pref_list_time_hour_format_appearance", "2")
			.putString("pref_list_screen_orientation", "1").commit();
		MainActivity activity = launch();
		TextView time = (TextView) activity.findViewById(R.id.timeDisplay);
		assertEquals(0xFF00FF00, time.getCurrentTextColor());
		assertEquals(0xFF00FF00, time.getShadowColor());
		assertEquals(Typeface.BOLD, time.getTypeface().getStyle());
		assertEquals(View.GONE, activity.findViewById(R.id.ampm_text).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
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
		assertNull(host.lastSpoken());
	}

	@Test
	public void openSpeaksAndAutoCloseClosesAfterTheDelay() throws Exception
	{
		prefs.edit().putBoolean("pref_checkbox_open_app", true).putBoolean("pref_checkbox_open_app_auto_close", true)
			.putInt("pref_preference_auto_close_delay", 5)
			.putBoolean("pref_internal_close_dialog_shown_first_time", false).commit();
		MainActivity activity = launch();
		assertNotNull(host.lastSpoken());
		// The first start explains itself once.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(prefs.getBoolean("pref_internal_close_dialog_shown_first_time", false));
		idleFor(4);
		assertFalse(activity.isFinishing());
		idleFor(2);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void keepOpenCancelsTheAutoClose() throws Exception
	{
		prefs.edit().putBoolean("pref_checkbox_open_app_auto_close", true)
			.putBoolean("pref_internal_close_dialog_shown_first_time", false).commit();
		MainActivity activity = launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(60);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void hourTimerClosesWhenTheChosenHourComes() throws Exception
	{
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(ClockFragment.MENU_HOUR_TIMER);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		boolean afternoon = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.PM;
		// Index 3 of the afternoon list is 12 o'clock (hour 0), of the morning list 3 o'clock.
		shadowOf(list).clickOnItem(3);
		long wait = ClockFragment.millisUntilHour(Calendar.getInstance(), afternoon ? 0 : 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait - 1000));
		assertFalse(activity.isFinishing());
		// While the timer runs, the menu entry offers to cancel it.
		shadowOf(activity).clickMenuItem(ClockFragment.MENU_HOUR_TIMER);
		assertNotSame(list, ShadowAlertDialog.getLatestAlertDialog());
		idleFor(2);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void millisUntilHourIsTheNextTimeTheTwelveHourClockShowsIt()
	{
		Calendar now = new GregorianCalendar(2020, 0, 1, 22, 30, 0);
		assertEquals(Duration.ofMinutes(90).toMillis(), ClockFragment.millisUntilHour(now, 0));
		assertEquals(Duration.ofMinutes(630).toMillis(), ClockFragment.millisUntilHour(now, 9));
		assertEquals(Duration.ofHours(12).toMillis(), ClockFragment.millisUntilHour(new GregorianCalendar(2020, 0, 1, 9, 0, 0), 9));
	}

	@Test
	public void feedbackOpensAMailWithTheDeviceAndSettings() throws Exception
	{
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(ClockFragment.MENU_FEEDBACK);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Version 1.0"));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("pref_internal_close_dialog_shown_first_time=true"));
	}

	@Test
	public void speechDataCheckPassesToTheServiceOrOffersTheInstall() throws Exception
	{
		prefs.edit().putBoolean("pref_checkbox_tts_check", true).commit();
		MainActivity activity = launch();
		Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());

		shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());

		// A pass sets the engine state, which then refuses no speaking: state 2 would.
		host.service.setAudioStream(2);
		shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		assertTrue(host.service.announceTime(activity));
	}

	@Test
	public void backTurnsTheNightClockOffAndCloses() throws Exception
	{
		prefs.edit().putBoolean("pref_internal_night_clock", true).commit();
		host.idle();
		MainActivity activity = launch();
		assertTrue(host.service.isNightClockRunning());
		activity.onBackPressed();
		assertFalse(host.service.isNightClockRunning());
		assertFalse(prefs.getBoolean("pref_internal_night_clock", true));
		assertTrue(activity.isFinishing());
	}
}
