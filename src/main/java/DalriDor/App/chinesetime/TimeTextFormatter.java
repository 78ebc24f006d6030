package DalriDor.App.chinesetime;

import DalriDor.App.ClockStyle;

import java.util.Calendar;

/**
 * An interface that must be implemented by all formatting objects.
 */

public interface TimeTextFormatter
{
	/**
	 * Parameter order matters. TimeTextSource passes its includeSeconds value as the last
	 * argument, seconds.
	 */
	public abstract String format(Calendar calendar, boolean use24Hour,
			ClockStyle clockStyle, boolean dayPart, boolean contextPrefix, boolean seconds);

	public abstract boolean isAvailable();
}
