/*
 * On any system settings change, reapplies the clock's current hour pattern to refresh AM/PM
 * visibility, then redraws the clock.
 */
package DalriDor.App.Clock;

import android.database.ContentObserver;
import android.os.Handler;

class TimeSettingsObserver extends ContentObserver {

	public TimeSettingsObserver(CustomDigitalClock customDigitalClock) {
		super(new Handler());
		this.clock = customDigitalClock;
	}

	final CustomDigitalClock clock;

	@Override
	public void onChange(boolean selfChange) {
		clock.setHourFormat(clock.hourPattern);
		clock.updateTime();
	}

}
