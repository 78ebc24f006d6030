package DalriDor.App.chinesetime;

import DalriDor.App.ClockStyle;

import java.util.Calendar;
import java.util.Locale;

/**
 * Spells the time in British English words, either the everyday reading around the quarter and
 * half hours (COMMON style) or the clock reading of hours and minutes.
 */
public class EnglishBritishFormat implements TimeTextFormatter {

	private static final String[] SMALL = {"zero", "one", "two", "three", "four", "five", "six",
			"seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen",
			"sixteen", "seventeen", "eighteen", "nineteen"};
	private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty"};

	/**
	 * Converts a number into English words.
	 *
	 * @param number the hours, minutes or seconds, 0 to 59.
	 * @return the English word, e.g. "twenty-one"; any other number yields an empty string.
	 */
	private String spelledNumber(int number) {
		if (number < 0 || number > 59) {
			return "";
		}
		if (number < 20) {
			return SMALL[number];
		}
		int unit = number % 10;
		return TENS[number / 10] + (unit == 0 ? "" : "-" + SMALL[unit]);
	}

	/**
	 * Names the minutes before "past" or "to". Multiples of five stand alone ("ten past"), other
	 * counts take the word minute ("one minute past", "seven minutes past").
	 */
	private String minutesText(int n) {
		if (n % 5 == 0) {
			return spelledNumber(n);
		}
		return spelledNumber(n) + (n == 1 ? " minute" : " minutes");
	}

	/**
	 * @param calendar the time to get the day part for. HOUR runs 0 to 11 in both halves of the
	 *            day, so AM_PM tells morning from afternoon.
	 * @return "at night" (22:00 to 04:59), "in the morning" (05:00 to 11:59), "in the afternoon"
	 *         (12:00 to 17:59) or "in the evening" (18:00 to 21:59).
	 */
	private String dayPartSuffix(Calendar calendar) {
		int hours = calendar.get(Calendar.HOUR);
		if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
			if (hours < 6) {
				return "in the afternoon";
			}
			return hours < 10 ? "in the evening" : "at night";
		}
		return hours < 5 ? "at night" : "in the morning";
	}

	/**
	 * @return The clock reading: "fifteen oh five", "three forty"; on the full hour "fifteen
	 *         hundred" on the 24-hour clock and "three o'clock" on the 12-hour one. The seconds
	 *         follow as "and seven seconds".
	 */
	private String clockText(Calendar calendar, boolean use24Hour, boolean seconds) {
		int nHours;
		if (use24Hour) {
			nHours = calendar.get(Calendar.HOUR_OF_DAY);
		} else {
			// HOUR gives 0 for both midnight and noon; a 12-hour clock reads that as twelve.
			nHours = calendar.get(Calendar.HOUR);
			if (nHours == 0) {
				nHours = 12;
			}
		}
		int nMinutes = calendar.get(Calendar.MINUTE);
		int nSeconds = calendar.get(Calendar.SECOND);

		String word = spelledNumber(nHours);
		if (nMinutes == 0) {
			word += use24Hour ? " hundred" : " o'clock";
		} else if (nMinutes < 10) {
			word += " oh " + spelledNumber(nMinutes);
		} else {
			word += " " + spelledNumber(nMinutes);
		}
		if (seconds) {
			word += " and " + spelledNumber(nSeconds) + (nSeconds == 1 ? " second" : " seconds");
		}
		return word;
	}

	/**
	 * @return The everyday reading on the 12-hour clock: "three o'clock", "quarter past three",
	 *         "half past three", "quarter to four", "ten past three", "twenty to four", "noon" and
	 *         "midnight".
	 */
	private String informalTimeText(Calendar calendar) {
		int nHours = calendar.get(Calendar.HOUR);
		int nMinutes = calendar.get(Calendar.MINUTE);
		int ampm = calendar.get(Calendar.AM_PM);

		if (nHours == 0 && nMinutes == 0) {
			return ampm == Calendar.PM ? "noon" : "midnight";
		}
		if (nHours == 0) {
			nHours = 12;
		}
		// Quarter-to and to forms name the next hour; twelve wraps to one.
		int nextHour = nHours == 12 ? 1 : nHours + 1;

		String word;
		if (nMinutes == 0) {
			word = spelledNumber(nHours) + " o'clock";
		} else if (nMinutes == 15) {
			word = "quarter past " + spelledNumber(nHours);
		} else if (nMinutes == 30) {
			word = "half past " + spelledNumber(nHours);
		} else if (nMinutes == 45) {
			word = "quarter to " + spelledNumber(nextHour);
		} else if (nMinutes < 30) {
			word = minutesText(nMinutes) + " past " + spelledNumber(nHours);
		} else {
			word = minutesText(60 - nMinutes) + " to " + spelledNumber(nextHour);
		}
		return word;
	}

	@Override
	public String format(Calendar calendar, boolean use24Hour, ClockStyle clockStyle,
			boolean dayPart, boolean contextPrefix, boolean seconds) {
		String time;
		if (clockStyle == ClockStyle.COMMON) {
			time = informalTimeText(calendar);
			// Noon and midnight already name the part of the day, so no suffix is added.
			boolean noonOrMidnight = calendar.get(Calendar.HOUR) == 0
					&& calendar.get(Calendar.MINUTE) == 0;
			if (dayPart && !noonOrMidnight) {
				time += " " + dayPartSuffix(calendar);
			}
		} else {
			time = clockText(calendar, use24Hour, seconds);
			// A 24-hour time already tells the part of the day.
			if (dayPart && !use24Hour) {
				time += " " + dayPartSuffix(calendar);
			}
		}

		if (contextPrefix) {
			time = "It is " + time;
		} else if (time.length() > 0) {
			time = time.substring(0, 1).toUpperCase(Locale.UK) + time.substring(1);
		}
		return time;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
