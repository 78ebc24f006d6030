/*
 * Schedules an alarm aligned to the wall clock that, when it fires, starts a configured service
 * through IntervalReceiver, and can show a persistent notification that also starts that service.
 * Calls go configure, start, stop, then release, and the started and running flags make each one
 * return false when called out of order. start computes the next slot boundary with
 * nextTriggerMillis and picks setExactAndAllowWhileIdle, setExact or setRepeating by API level.
 * stop rebuilds an equal intent so the alarm can be cancelled.
 */
package com.talratro.android.interval;

import android.support.v4.app.NotificationCompat;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateUtils;

import com.talratro.android.util.Logger;

import java.util.Calendar;

public class IntervalGenerator {
	private Context context = null;
	/**
	 * Set by configure and cleared by release, while running is set by start and cleared by stop;
	 * together they gate every public state change.
	 */
	private boolean started = false;
	private boolean running = false;
	/**
	 * Read only when start schedules, so a later setInterval changes nothing until the next start.
	 */
	private IntervalOption interval = IntervalOption.INTERVAL_EVERY_FIVE_MINUTES;

	private NotificationManager notificationManager = null;
	private boolean notifyEnabled = true;
	private Class<?> service = null;
	private String ticker = "";  
	private String subtext = "";  
	private String action = "";
	private int smallIcon = 0;
	/**
	 * configure copies smallIcon here, so the notification is posted and cancelled under the
	 * icon's resource id.
	 */
	private int notificationId = 0;
	private String extraAction = "";
	private String title ="";

	/**
	 * setExact is one-shot: unlike the pre-KitKat branch no repeat period is passed. The calendar
	 * is advanced in place.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void scheduleExact(PendingIntent pendingIntent, Calendar calendar) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.setExact(AlarmManager.RTC_WAKEUP, nextTriggerMillis(calendar, interval), pendingIntent);
	}
	
	/**
	 * Period for the pre-KitKat setRepeating branch. Even and odd minute options both give two
	 * minutes, and unlisted options keep the one-minute default.
	 */
	private long getIntervalMillis(IntervalOption interval) {
		long result = DateUtils.MINUTE_IN_MILLIS;

		switch (interval) {
		case INTERVAL_EVERY_MINUTE:
			result = DateUtils.MINUTE_IN_MILLIS;
			break;
			
		case INTERVAL_EVERY_EVEN_MINUTE:
			result = 120000;
			break;
			
		case INTERVAL_EVERY_ODD_MINUTE:
			result = 2 * DateUtils.MINUTE_IN_MILLIS;
			break;
			
		case INTERVAL_EVERY_FIVE_MINUTES:
			result = 5 * DateUtils.MINUTE_IN_MILLIS;
			break;

		case INTERVAL_EVERY_TEN_MINUTES:
			result = 10 * DateUtils.MINUTE_IN_MILLIS;
			break;
			
		case INTERVAL_EVERY_FIFTEEN_MINUTES:
			result = 15 * DateUtils.MINUTE_IN_MILLIS;
			break;
			
		case INTERVAL_EVERY_TWENTY_MINUTES:
			result = 20 * DateUtils.MINUTE_IN_MILLIS;
			break;
			
		case INTERVAL_EVERY_THIRTY_MINUTES:
			result = 30 * DateUtils.MINUTE_IN_MILLIS;
			break;
			
		case INTERVAL_EVERY_SIXTY_MINUTES:
			result = 60 * DateUtils.MINUTE_IN_MILLIS;
			break;
			
		case INTERVAL_EVERY_FIFTEEN_SECONDS:
			result = 15 * DateUtils.SECOND_IN_MILLIS;
			break;
			
		case INTERVAL_EVERY_TWENTY_SECONDS:
			result = 20 * DateUtils.SECOND_IN_MILLIS;
			break;
			
		case INTERVAL_EVERY_THIRTY_SECONDS:
			result = 30 * DateUtils.SECOND_IN_MILLIS;
			break;
			
		default:
			break;
		}

		return result;
	}
	
	/**
	 * Advances calendar in place to the next slot boundary strictly after it and returns epoch
	 * millis. FIVE_MINUTES at 10:07:23 adds 4 - 2 = 2 minutes (10:09:23), then 37 seconds, giving
	 * 10:10:00. Exactly on a boundary it moves a full slot, so 10:05:00 gives 10:10:00.
	 */
	private long nextTriggerMillis(Calendar calendar, IntervalOption interval) {
		long ret = 0;
		int currentMinute = 0;
		int currentSecond = 0;

		currentMinute = calendar.get(Calendar.MINUTE);
		currentSecond = calendar.get(Calendar.SECOND);
		
		switch (interval) {
		case INTERVAL_EVERY_MINUTE:
			calendar.add(Calendar.SECOND, 60 - currentSecond);
			break;
			
		// An even minute is skipped so the result is the following even minute: 10:08:20 gives
		// 10:10:00, while 10:07:20 gives 10:08:00.
		case INTERVAL_EVERY_EVEN_MINUTE:
			if ((currentMinute % 2) == 0) {
				calendar.add(Calendar.MINUTE, 1);
				calendar.add(Calendar.SECOND, 60 - currentSecond);
			} else {
				calendar.add(Calendar.SECOND, 60 - currentSecond);
			}
			break;
			
		case INTERVAL_EVERY_ODD_MINUTE:
			if ((currentMinute % 2) > 0) {
				calendar.add(Calendar.MINUTE, 1);
				calendar.add(Calendar.SECOND, 60 - currentSecond);
			} else {
				calendar.add(Calendar.SECOND, 60 - currentSecond);
			}
			break;
			
		case INTERVAL_EVERY_FIVE_MINUTES:
			calendar.add(Calendar.MINUTE, 4 - (currentMinute % 5) );
			calendar.add(Calendar.SECOND, 60 - currentSecond);
			break;

		case INTERVAL_EVERY_TEN_MINUTES:
			calendar.add(Calendar.MINUTE, 9 - (currentMinute % 10) );
			calendar.add(Calendar.SECOND, 60 - currentSecond);
			break;
			
		case INTERVAL_EVERY_FIFTEEN_MINUTES:
			calendar.add(Calendar.MINUTE, 14 - (currentMinute % 15) );
			calendar.add(Calendar.SECOND, 60 - currentSecond);
			break;
			
		case INTERVAL_EVERY_TWENTY_MINUTES:
			calendar.add(Calendar.MINUTE, 19 - (currentMinute % 20) );
			calendar.add(Calendar.SECOND, 60 - currentSecond);
			break;
			
		case INTERVAL_EVERY_THIRTY_MINUTES:
			calendar.add(Calendar.MINUTE, 29 - (currentMinute % 30) );
			calendar.add(Calendar.SECOND, 60 - currentSecond);
			break;
			
		case INTERVAL_EVERY_SIXTY_MINUTES:
			calendar.add(Calendar.MINUTE, 59 - (currentMinute % 60) );
			calendar.add(Calendar.SECOND, 60 - currentSecond);
			break;
			
		case INTERVAL_EVERY_FIFTEEN_SECONDS:
			// At second 23, 15 - 8 = 7 gives :30; at exactly :30 a full 15 seconds gives :45.
			calendar.add(Calendar.SECOND, 15 - (currentSecond % 15) );
			break;
			
		case INTERVAL_EVERY_TWENTY_SECONDS:
			calendar.add(Calendar.SECOND, 20 - (currentSecond % 20) );
			break;
			
		case INTERVAL_EVERY_THIRTY_SECONDS:
			calendar.add(Calendar.SECOND, 30 - (currentSecond % 30) );
			break;
			
		default:
			calendar.add(Calendar.SECOND, 60 - currentSecond );
			break;
		}

		// The additions keep the original milliseconds; zeroing them puts the trigger exactly on
		// the second.
		calendar.set(Calendar.MILLISECOND, 0);

		Logger.info("IntervalGenerator", "Calculated start time: "
				+ calendar.get(Calendar.HOUR) + ":"
				+ calendar.get(Calendar.MINUTE) + ":"
				+ calendar.get(Calendar.SECOND) + ":"
				+ calendar.get(Calendar.MILLISECOND));
		
		ret = calendar.getTimeInMillis();
		
		return ret;
	}
	
	/**
	 * API 23 and up: a single alarm that also fires while the device is in Doze idle.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void scheduleExactIdle(PendingIntent pendingIntent, Calendar calendar) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextTriggerMillis(calendar, interval), pendingIntent);
	}

	/**
	 * Tapping the notification starts the configured service with action, through a PendingIntent
	 * with request code 0.
	 */
	private void showNotification() {
		// The PendingIntent to start the service if the user selects
		// this notification
		Intent myServiceIntent = new Intent(context, service);
		myServiceIntent.setAction(action);

		PendingIntent contentIntent = PendingIntent.getService(context, 0, myServiceIntent, 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(smallIcon);
		builder.setContentText(title + " "+ subtext);
		builder.setContentTitle(ticker);
		builder.setContentIntent(contentIntent);
		builder.setAutoCancel(false);
		Notification myNotification = builder.build();
		
		// Assignment replaces any builder flags with FLAG_NO_CLEAR alone, so the user cannot clear
		// it; stop and setNotifyEnabled(false) cancel it.
		myNotification.flags = Notification.FLAG_NO_CLEAR;
		notificationManager.notify(notificationId, myNotification);		
	}

	/**
	 * Rounds the calendar down in place to the start of its slot and returns the same object, e.g.
	 * FIVE_MINUTES turns 10:07:23.456 into 10:05:00.000.
	 */
	public Calendar truncateToInterval(Calendar myCal, IntervalOption interval) {

		int currentMinute = 0;
		int currentSecond = 0;

		currentMinute = myCal.get(Calendar.MINUTE);
		currentSecond = myCal.get(Calendar.SECOND);

		switch (interval) {
		case INTERVAL_EVERY_MINUTE:
			myCal.set(Calendar.SECOND, 0);
			break;
			
		case INTERVAL_EVERY_EVEN_MINUTE:
			if ((currentMinute % 2) == 1) {
				myCal.set(Calendar.MINUTE, currentMinute - 1);
				myCal.set(Calendar.SECOND, 0);
			} else {
				myCal.set(Calendar.MINUTE, currentMinute);
				myCal.set(Calendar.SECOND, 0);
			}
			break;
			
		case INTERVAL_EVERY_ODD_MINUTE:
			if ((currentMinute % 2) == 1) {
				myCal.set(Calendar.MINUTE, currentMinute);
				myCal.set(Calendar.SECOND, 0);
			} else {
				// At minute 0 this sets minute -1, which a lenient Calendar normalizes to minute
				// 59 of the previous hour.
				myCal.set(Calendar.MINUTE, currentMinute - 1);
				myCal.set(Calendar.SECOND, 0);
			}
			break;
			
		case INTERVAL_EVERY_FIVE_MINUTES:
			myCal.set(Calendar.MINUTE, currentMinute - (currentMinute % 5));
			myCal.set(Calendar.SECOND, 0);
			break;

		case INTERVAL_EVERY_TEN_MINUTES:
			myCal.set(Calendar.MINUTE, currentMinute - (currentMinute % 10));
			myCal.set(Calendar.SECOND, 0);
			break;
			
		case INTERVAL_EVERY_FIFTEEN_MINUTES:
			myCal.set(Calendar.MINUTE, currentMinute - (currentMinute % 15));
			myCal.set(Calendar.SECOND, 0);
			break;
			
		case INTERVAL_EVERY_TWENTY_MINUTES:
			myCal.set(Calendar.MINUTE, currentMinute - (currentMinute % 20));
			myCal.set(Calendar.SECOND, 0);
			break;
			
		case INTERVAL_EVERY_THIRTY_MINUTES:
			myCal.set(Calendar.MINUTE, currentMinute - (currentMinute % 30));
			myCal.set(Calendar.SECOND, 0);
			break;
			
		case INTERVAL_EVERY_SIXTY_MINUTES:
			myCal.set(Calendar.MINUTE, 0);
			myCal.set(Calendar.SECOND, 0);
			break;
			
		case INTERVAL_EVERY_FIFTEEN_SECONDS:			
			myCal.set(Calendar.SECOND, currentSecond - (currentSecond % 15));
			break;
			
		case INTERVAL_EVERY_TWENTY_SECONDS:			
			myCal.set(Calendar.SECOND, currentSecond - (currentSecond % 20));
			break;
			
		case INTERVAL_EVERY_THIRTY_SECONDS:			
			myCal.set(Calendar.SECOND, currentSecond - (currentSecond % 30));
			break;
			
		default:
			break;
		}

		myCal.set(Calendar.MILLISECOND, 0);

		Logger.info("IntervalGenerator", "Calculated time: "
				+ myCal.get(Calendar.HOUR) + ":"
				+ myCal.get(Calendar.MINUTE) + ":"
				+ myCal.get(Calendar.SECOND) + ":"
				+ myCal.get(Calendar.MILLISECOND));

		return myCal;
	}

	/**
	 * An alarm already scheduled keeps its time; the new option is used at the next start.
	 */
	public void setInterval(IntervalOption interval) {
		this.interval = interval;
	}

	public void setTitle(String title){
		this.title = title;
	}
	
	/**
	 * While configured and running, a real change shows or cancels the notification at once.
	 * Otherwise the flag is only stored for start to read.
	 */
	public void setNotifyEnabled(boolean enabled) {
		if ((started == true) && (running == true)) {
			if ((notifyEnabled == false) && (enabled == true)) {
				showNotification();
			} else if ((notifyEnabled == true) && (enabled == false)) {
				notificationManager.cancel(notificationId);
			}
		}
		notifyEnabled = enabled;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Succeeds only with a non-null context when neither configured nor running. Otherwise it
	 * returns false and keeps the earlier settings.
	 */
	public boolean configure(Context context, Class<?> service,
			String ticker, String subtext, String action,
			int smallIcon, String extraAction) {
		boolean result = false;

		if ((context != null) && 
				(started == false) && (running == false)) {
			this.context = context;
			this.service = service;
			this.ticker = ticker;
			this.subtext = subtext;
			this.action = action;
			this.smallIcon = smallIcon;
			this.notificationId = smallIcon;
			this.extraAction = extraAction;
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			started = true;
			result = true;
		}

		return result;
	}

	/**
	 * Allowed only when configured and stopped; clearing started lets configure be called again.
	 */
	public boolean release() {
		boolean result = false;

		if ((started == true) && (running == false)) {
			this.context = null;
			started = false;
			result = true;
		}

		return result;
	}

	public boolean start() {
		boolean result = false;

		if ((started == true) && (running == false)) {
			Logger.info("IntervalGenerator", "Started");

			Intent alarmIntent = new Intent(context, IntervalReceiver.class);
			
			Intent myServiceIntent = new Intent(context, service);
			
			// PendingIntent matching compares data but not extras, so this URI holding the service
			// class keeps each service's alarm distinct despite request code 0.
			alarmIntent.setData(Uri.fromParts(
					"execService", myServiceIntent.getComponent().getClassName(),
					null));
			
			// IntervalReceiver reads these two extras to build the intent for the service it
			// starts.
			alarmIntent.putExtra("extra-service",
					myServiceIntent.getComponent().getClassName());
			alarmIntent.putExtra("extra-action", extraAction);

			PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0,
					alarmIntent, 0);
			
			Calendar currentCal = Calendar.getInstance();
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				scheduleExactIdle(alarmPendingIntent, currentCal);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				scheduleExact(alarmPendingIntent, currentCal);
			} else {
				// Start repeating alarm
				AlarmManager alarmMgr = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				
				// Below API 19 the system repeats the alarm every getIntervalMillis from the first
				// aligned trigger.
				alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
						nextTriggerMillis(currentCal, interval), 
						getIntervalMillis(interval), alarmPendingIntent);
			}

			if (notifyEnabled == true) {
				showNotification();
			}

			running = true;
			result = true;
		}

		return result;
	}

	public boolean stop() {
		boolean result = false;

		if ((started == true) && (running == true)) {
			Logger.info("IntervalGenerator", "Stopped");
			try {
				AlarmManager alarmMgr = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				// Same component, data and request code as in start, so getBroadcast yields a
				// PendingIntent equal to the scheduled one and cancel removes that alarm.
				Intent alarmIntent = new Intent(context, IntervalReceiver.class);
				
				Intent myServiceIntent = new Intent(context, service);
				
				alarmIntent.setData(Uri.fromParts(
						"execService", myServiceIntent.getComponent().getClassName(),
						null));
				
				alarmIntent.putExtra("extra-service",
						myServiceIntent.getComponent().getClassName());
				
				alarmIntent.putExtra("extra-action", extraAction);

				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
						alarmIntent, 0);
				alarmMgr.cancel(pendingIntent);
				notificationManager.cancel(notificationId);
			} catch (IllegalArgumentException exception) {
				Logger.info("IntervalGenerator",
						"Interval generator receiver not unregistered");
			}
			// Reached even after the exception is caught, so stop leaves the generator not
			// running.
			running = false;
			result = true;
		}

		return result;
	}
}
