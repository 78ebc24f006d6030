/*
 * Handles the alarm broadcast from IntervalGenerator.start: it loads the service class named in
 * "extra-service" and starts it with "extra-action" as the intent action, holding a wake lock
 * through startWakefulService. A broadcast without extras does nothing.
 */
package com.talratro.android.interval;

import android.support.v4.content.WakefulBroadcastReceiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talratro.android.util.Logger;

public class IntervalReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("IntervalReceiver", "IntervalReceiver");
		Bundle extras = intent.getExtras();

		if (extras != null) {
			String className = extras.getString("extra-service");
			Logger.info("IntervalReceiver", "Class name: " + className);
			String action = extras.getString("extra-action");
			Logger.info("IntervalReceiver", "Service action: " + action);
			try {
				// An unknown class name is only logged, and no service starts.
				Class<?> myService = Class.forName(className);
				Intent myServiceIntent = new Intent(context, myService);
				myServiceIntent.setAction(action);
				startWakefulService(context, myServiceIntent);
			} catch (ClassNotFoundException exception) {
				Logger.error("IntervalReceiver", exception.toString());
			}
		}
	}
}
