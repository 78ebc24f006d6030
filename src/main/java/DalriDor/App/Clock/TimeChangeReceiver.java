package DalriDor.App.Clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Refreshes the clock on every time tick and whenever the time or the time zone changes.
 */
class TimeChangeReceiver extends BroadcastReceiver {

	final CustomDigitalClock clock;

	public TimeChangeReceiver(CustomDigitalClock customDigitalClock) {
		this.clock = customDigitalClock;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A new zone needs a new calendar, because the old one keeps the zone it was made in.
		if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
			clock.calendar = Calendar.getInstance();
		}
		clock.setHourFormat(clock.hourPattern);
		clock.updateTime();
	}

}
