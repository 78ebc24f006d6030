/*
 * A digital clock layout that fills three inflated text views (time, date and AM/PM) from the
 * current time. onFinishInflate looks up the views and creates the calendar, so updateTime
 * requires inflation to have happened, and the styling setters do nothing before it. Attaching to
 * a window registers a time-change receiver and a system-settings observer, scales fonts, paddings
 * and margins from the screen width, and draws once. Detaching unregisters both.
 * TimeSettingsObserver reads the package-private hourPattern to reapply it when settings change.
 */
package DalriDor.App.Clock;

import DalriDor.App.R;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratro.android.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class CustomDigitalClock extends LinearLayout {
	private Context context;
	/**
	 * Keeps the receiver and observer from being registered twice, or unregistered when they are
	 * not registered.
	 */
	private boolean attached;
	private TextView timeView;
	private TextView dateView;
	private TextView amPmView;
	Calendar calendar;
	/**
	 * Pattern passed to DateFormat.format for the time view. The AM/PM view is shown only when
	 * this equals exactly "hh:mm".
	 */
	String hourPattern = "hh:mm";
	private ContentObserver settingsObserver;
	/**
	 * Applies only to the date and AM/PM text, since the time view's pattern is formatted without
	 * it. Defaults to US.
	 */
	private Locale locale = Locale.US;

	/* Time Changed */
	private final Handler handler = new Handler();
	/**
	 * Registered in onAttachedToWindow for tick, time and time-zone broadcasts. It is delivered on
	 * handler, which belongs to the thread that constructed this view.
	 */
	private final BroadcastReceiver timeReceiver = new TimeChangeReceiver(this);

	public CustomDigitalClock(Context context) {
		this(context, null);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Picks a pattern with the weekday and full date. From API 18 the platform adapts the skeleton
	 * to the locale's field order. Below that, the first field of the device's date order decides:
	 * an order starting with 'd' gives "EEEE, d. MMMM yyyy". If the lookup throws or starts with
	 * another letter, the default without a weekday is kept.
	 */
	private String getDateFormat() {

		String result = "yyyy MMMM d.";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			result = DateFormat.getBestDateTimePattern(locale,
					"EEEE, yyyy MMMM d.");
		} else {

			try {
				char[] dateOrder = DateFormat.getDateFormatOrder(context);
				if (dateOrder[0] == 'M') {
					result = "EEEE, MMMM d. yyyy";
				} else if (dateOrder[0] == 'd') {
					result = "EEEE, d. MMMM yyyy";
				} else if (dateOrder[0] == 'y') {
					result = "EEEE, yyyy MMMM d.";
				}

			} catch (IllegalArgumentException e) {
				Logger.warn("DalriDorService", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * The time view uses the device-default calendar with hourPattern, while the date and AM/PM
	 * strings use locale and are upper-cased in it. The date pattern is recomputed on every call,
	 * so a locale change shows at the next call.
	 */
	public void updateTime() {
		calendar.setTimeInMillis(System.currentTimeMillis());

		CharSequence newTime = DateFormat.format(hourPattern, calendar);
		timeView.setText(newTime);

		Date date = new Date();
		String format = getDateFormat();

		String currentDateTime = new SimpleDateFormat(format, locale)
				.format(date).toUpperCase(locale);
		String currentTimeOfDay = new SimpleDateFormat("aa", locale)
				.format(date).toUpperCase(locale);

		dateView.setText(currentDateTime);
		amPmView.setText(currentTimeOfDay);
	}

	/**
	 * Applies the same shadow to all three views, but only once all of them are inflated;
	 * otherwise the call is ignored.
	 */
	public void setShadow(float radius, int dx, int dy, int color) {
		if (amPmView != null && dateView != null && timeView != null) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				amPmView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				dateView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				timeView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			}
			amPmView.setShadowLayer(radius, dx, dy, color);
			dateView.setShadowLayer(radius, dx, dy, color);
			timeView.setShadowLayer(radius, dx, dy, color);
		}
	}

	@Override
	protected void onAttachedToWindow() {

		super.onAttachedToWindow();

		// Registration happens only on the first attach since the last detach.
		if (!attached) {
			attached = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			// The handler argument makes the broadcasts run on the handler's thread.
			context.registerReceiver(timeReceiver, filter, null, handler);
			settingsObserver = new TimeSettingsObserver(this);
			// Passing true also reports changes under any sub-URI, so the observer fires for any
			// system setting change, not only the time format.
			context.getContentResolver().registerContentObserver(
					Settings.System.CONTENT_URI, true, settingsObserver);

			// Font size
			DisplayMetrics dm = new DisplayMetrics();
			// If the metrics lookup throws, dm keeps its zeroed fields, and every size and padding
			// below becomes 0.
			try {
				WindowManager windowManager = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				windowManager.getDefaultDisplay().getMetrics(dm);
			} catch (Exception ex) {

			}

			int width = dm.widthPixels;

			// Sizes are percentages of screen width computed in integer arithmetic, so they are
			// truncated before the float conversion. At 1080 px the clock is 280 px (26*1080/100 =
			// 280.8, truncated to 280), the date is 54 px, AM/PM is 32 px and padding is 21 px.
			float clockFontSize = 26 * width / 100;
			float dateFontSize = 5 * width / 100;
			float ampmFontSize = 3 * width / 100;
			float extClockPadding = 2 * width / 100;
			int padding = 2 * width / 100;

			timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, clockFontSize);
			timeView.setPadding(padding, padding, (int) extClockPadding,
					padding);

			dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateFontSize);
			dateView.setPadding(padding, padding, padding, padding);

			amPmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ampmFontSize);
			// Bottom padding lifts the AM/PM text. At 1080 px it is (280 + 42) / 3.5 = 92 px.
			amPmView.setPadding(padding, padding, padding, (int) ((clockFontSize
					+ 2 * padding) / 3.5f));

			LinearLayout currentDateLayout = (LinearLayout) findViewById(R.id.date);
			LinearLayout.LayoutParams dateParams = (LinearLayout.LayoutParams) currentDateLayout
					.getLayoutParams();
			// A negative top margin pulls the date row up. At 1080 px it is -(int)(42 + 46.67) =
			// -88.
			dateParams.setMargins(0, -(int) (2 * padding + clockFontSize / 6), 0,
					0);
			currentDateLayout
					.setLayoutParams(dateParams);

			LinearLayout timeLayout = (LinearLayout) findViewById(R.id.clock);
			LinearLayout.LayoutParams clockParams = (LinearLayout.LayoutParams) timeLayout
					.getLayoutParams();
			clockParams.setMargins(0, -(int) (2 * padding + clockFontSize / 6), 0,
					0);
			timeLayout
					.setLayoutParams(clockParams);

			// Draws once now rather than waiting for a broadcast.
			updateTime();

		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (attached) {
			attached = false;
			Drawable d = getBackground();
			// A running frame animation on the background is stopped on detach.
			if (d instanceof AnimationDrawable) {
				((AnimationDrawable) d).stop();
			}

			try {
				context.unregisterReceiver(timeReceiver);
			} catch (IllegalArgumentException e) {
				Logger.info("DalriDorService",
						"Time zone changed receiver not registered");
			}

			context.getContentResolver().unregisterContentObserver(
					settingsObserver);

		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		timeView = (TextView) findViewById(R.id.timeDisplay);
		dateView = (TextView) findViewById(R.id.dateDisplay);
		amPmView = (TextView) findViewById(R.id.ampm_text);
		// The calendar uses the device default time zone and locale, and it is reused and reset on
		// each updateTime.
		calendar = Calendar.getInstance();
	}

	/**
	 * Only the four standard styles, Typeface.NORMAL (0) through BOLD_ITALIC (3), are accepted;
	 * other values are ignored.
	 */
	public void setDateTextStyle(int type) {
		if (dateView != null) {
			if (type >= Typeface.NORMAL && type <= Typeface.BOLD_ITALIC) {
				dateView.setTypeface(Typeface.DEFAULT, type);
			}
		}
	}

	/**
	 * The pattern is used from the next updateTime, with no redraw here. For example, "HH:mm"
	 * hides the AM/PM view and "hh:mm" shows it. Before inflation the visibility is left alone,
	 * but the pattern is still stored.
	 */
	public void setHourFormat(String pattern) {
		hourPattern = pattern;
		if (amPmView != null) {
			amPmView.setVisibility("hh:mm".equals(pattern) ? View.VISIBLE
					: View.GONE);
		}
	}

	/**
	 * Does not redraw; the new locale takes effect at the next updateTime.
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Colours all three views, or none of them if any is not yet inflated.
	 */
	public void setTextColor(int color) {

		if (amPmView != null && dateView != null && timeView != null) {
			amPmView.setTextColor(color);
			dateView.setTextColor(color);
			timeView.setTextColor(color);
		}
	}

	/**
	 * Uses the same 0 to 3 style check as setDateTextStyle, applied to the AM/PM view.
	 */
	public void setTimeOfDayTextStyle(int type) {
		if (amPmView != null) {
			if (type >= Typeface.NORMAL && type <= Typeface.BOLD_ITALIC) {
				amPmView.setTypeface(Typeface.DEFAULT, type);
			}
		}
	}

	/**
	 * Uses the same 0 to 3 style check, applied to the time view.
	 */
	public void setTimeTextStyle(int type) {
		if (timeView != null) {
			if (type >= Typeface.NORMAL && type <= Typeface.BOLD_ITALIC) {
				timeView.setTypeface(Typeface.DEFAULT, type);
			}
		}
	}
}
