/*
 * Holds one TimeTextFormatter, which can be swapped, and passes format and isAvailable calls on to
 * it; until setFormatter gives it a formatter, format returns an empty string and isAvailable
 * returns false.
 */
package DalriDor.App.chinesetime;

import DalriDor.App.ClockStyle;

import java.util.Calendar;

public class TimeTextSource
{

	private TimeTextFormatter formatter = null;

	public String format(Calendar calendar, boolean use24Hour,
			ClockStyle clockStyle, boolean dayPart, boolean contextPrefix, boolean includeSeconds)
	{
		if(formatter != null)
			return formatter.format(calendar, use24Hour, clockStyle, dayPart, contextPrefix, includeSeconds);
		else
			return "";
	}


	public void setFormatter(TimeTextFormatter formatter)
	{
		this.formatter = formatter;
	}

	public boolean isAvailable()
	{
		return formatter != null ? formatter.isAvailable() : false;
	}
}
