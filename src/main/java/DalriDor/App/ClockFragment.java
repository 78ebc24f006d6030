/*
 * Shows a CustomDigitalClock on a LinearLayout background, styled from SettingsStore values and
 * restyled whenever a preference changes. onCreate attaches the store with this fragment as
 * listener. onCreateView finds the views and arms the close timer through the CloseController,
 * onResume applies orientation and appearance, and onDestroy stops the timer and detaches the
 * store. The options menu opens the hour timer, the settings and scheduler screens, or a feedback
 * dialog. The device and app detail getters and sendEmail gather feedback text and hand it to a
 * mail app.
 */
package DalriDor.App;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import DalriDor.App.Clock.CustomDigitalClock;

import java.util.Calendar;
import java.util.Locale;

/**
 * Shows the clock with the appearance settings, speaks the time on a tap and closes the screen
 * when its timer runs out: after the auto close delay, or when the chosen hour comes.
 */
public class ClockFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener
{
	final HourSettings settings = new HourSettings(this);

	final CloseController controller = new CloseController(this);

	final SettingsStore store = new SettingsStore();

	private CustomDigitalClock clock;

	private LinearLayout background;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The application context is used, and the store stays attached until onDestroy, so
		// preference changes reach this fragment from here on.
		store.attach(getActivity().getApplicationContext(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_clock, container, false);
		background = (LinearLayout) view;
		clock = (CustomDigitalClock) view.findViewById(R.id.digitalClock);
		view.setOnClickListener(this);
		// The timer is rearmed each time the view is built, which may also show the first-time
		// close dialog, so the activity must already be attached.
		controller.update();
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Read in onResume so a lock changed in the settings screen takes effect on return.
		getActivity().setRequestedOrientation(store.getOrientationLock());
		applyAppearance();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stops the close timer together with the fragment.
		controller.timer.cancel();
		store.detach();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// clock is null until onCreateView runs, but the store reports changes from onCreate on.
		if (clock != null)
			applyAppearance();
	}

	private void applyAppearance()
	{
		int textColor = store.getNightClockTextColor();
		clock.setTextColor(textColor);
		new GradientHelper(getActivity()).setBackgroundCompat(store.getNightClockBackgroundColor(),
				store.getBackgroundGradientRadiusFactor(), background);

		// Effect 1 gives a black shadow, effect 2 a shadow in the text colour, and any other value
		// all zeros.
		switch (store.getTextEffect())
		{
			case 1: clock.setShadow(8, 4, 4, Color.BLACK); break;
			case 2: clock.setShadow(16, 0, 0, textColor); break;
			default: clock.setShadow(0, 0, 0, 0); break;
		}
		clock.setTimeTextStyle(store.getTimeTextStyle());
		clock.setTimeOfDayTextStyle(store.getTimeOfDayTextStyle());
		clock.setDateTextStyle(store.getDateTextStyle());

		clock.setHourFormat(store.isHourFormatAppearance24() ? "kk:mm" : "hh:mm");
		// Redraws at once rather than waiting for the next tick.
		clock.updateTime();
	}

	/**
	 * A tap on the clock speaks the time.
	 */
	@Override
	public void onClick(View view)
	{
		DalriDorService service = ((MainActivity) getActivity()).service;
		// service stays null until MainActivity is bound, and the tap is ignored then or when
		// touch is turned off.
		if (service != null && store.isTouchEnabled())
			service.announceTime(getActivity());
	}

	void showCloseDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.app_close_dialog_title);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage(R.string.app_close_dialog_message);
		// The positive button is the one that keeps the screen open, through
		// CancelTimerClickListener.
		builder.setPositiveButton(R.string.app_close_dialog_keep_open, new CancelTimerClickListener(this));
		builder.setNegativeButton(R.string.app_close_dialog_close, new EmptyClickListener(this));
		builder.show();
	}

	/**
	 * The afternoon list runs from 9 to 8 on the 12-hour clock, the morning list from 0 to 11.
	 */
	private void showHourList()
	{
		boolean afternoon = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.PM;
		String[] hours = new String[12];
		for (int i = 0; i < hours.length; i++)
		{
			// Afternoon: i = 0 gives 9, i = 3 gives 12 % 12 = 0, shown as "12:00", and i = 11
			// gives 20 % 12 = 8. The flag passes to PmHourChoiceListener with the list.
			int hour = afternoon ? (i + 9) % 12 : i;
			hours[i] = String.format(Locale.US, "%d:00", hour == 0 ? 12 : hour);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.app_menu_hour_timer);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setItems(hours, new PmHourChoiceListener(this, afternoon));
		builder.show();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.clock_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.opt_hour_timer:
				// While a timer runs the item offers to cancel it; otherwise it lets the user pick
				// an hour.
				if (controller.running) showCloseDialog();
				else showHourList();
				return true;
			case R.id.opt_settings:
				startActivity(new Intent(getActivity(), PreferenceMainActivity.class));
				return true;
			case R.id.opt_scheduler:
				startActivity(new Intent(getActivity(), SchedulerActivity.class));
				return true;
			case R.id.opt_feedback:
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.app_menu_feedback);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setMessage(R.string.app_feedback_message);
				builder.setPositiveButton(R.string.app_feedback_send, new FeedbackEmailListener(this));
				builder.setNegativeButton(R.string.app_cancel, new EmptyDialogClickListener(this));
				builder.show();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	String getAppVersion()
	{
		try
		{
			return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// An unknown package gives an empty version rather than failing.
			return "";
		}
	}

	String getDeviceName()
	{
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	String getAndroidVersion()
	{
		return Build.VERSION.RELEASE;
	}

	String getSystemLanguage()
	{
		return Locale.getDefault().toString();
	}

	String getAdditionalInfo()
	{
		return String.valueOf(store.getAllPreferences());
	}

	void sendEmail(String to, String subject, String body)
	{
		// SENDTO with a mailto URI leaves only mail apps to answer; without one the toast below is
		// shown.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(getActivity(), R.string.app_feedback_no_mail_app, Toast.LENGTH_LONG).show();
		}
	}
}
