package DalriDor.App.chinesetime;

import DalriDor.App.ClockStyle;

import java.util.Calendar;
import java.util.Locale;

/**
 * Spells the time in German words, either the everyday reading around the quarter and half hours
 * (COMMON style) or the clock reading of hours and minutes.
 */
public class GermanFormat implements TimeTextFormatter {

	private static final String[] SMALL = {"null", "eins", "zwei", "drei", "vier", "fünf",
			"sechs", "sieben", "acht", "neun", "zehn", "elf", "zwölf", "dreizehn", "vierzehn",
			"fünfzehn", "sechzehn", "siebzehn", "achtzehn", "neunzehn"};
	private static final String[] TENS = {"", "", "zwanzig", "dreißig", "vierzig", "fünfzig"};

	/**
	 * Converts a number into German words.
	 *
	 * @param number the hours, minutes or seconds, 0 to 59.
	 * @return the German word, e.g. "einundzwanzig"; any other number yields an empty string.
	 */
	private String spelledNumber(int number) {
		if (number < 0 || number > 59) {
			return "";
		}
		if (number < 20) {
			return SMALL[number];
		}
		int unit = number % 10;
		if (unit == 0) {
			return TENS[number / 10];
		}
		return (unit == 1 ? "ein" : SMALL[unit]) + "und" + TENS[number / 10];
	}

	/**
	 * @return the hour before "Uhr", where eins loses its s: "ein Uhr", but "drei Uhr".
	 */
	private String hourBeforeUhr(int hour) {
		return hour == 1 ? "ein" : spelledNumber(hour);
	}

	/**
	 * Names the minutes before "nach" or "vor". Multiples of five stand alone ("zehn nach"),
	 * other counts take the word Minute ("eine Minute nach", "sieben Minuten nach").
	 */
	private String minutesText(int n) {
		if (n % 5 == 0) {
			return spelledNumber(n);
		}
		return n == 1 ? "eine Minute" : spelledNumber(n) + " Minuten";
	}

	/**
	 * @param calendar the time to get the day part for. HOUR runs 0 to 11 in both halves of the
	 *            day, so AM_PM tells morning from afternoon.
	 * @return "nachts" (22:00 to 04:59), "morgens" (05:00 to 08:59), "vormittags" (09:00 to
	 *         11:59), "mittags" (12:00 to 12:59), "nachmittags" (13:00 to 17:59) or "abends"
	 *         (18:00 to 21:59).
	 */
	private String dayPartSuffix(Calendar calendar) {
		int hours = calendar.get(Calendar.HOUR);
		if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
			if (hours == 0) {
				return "mittags";
			}
			if (hours < 6) {
				return "nachmittags";
			}
			return hours < 10 ? "abends" : "nachts";
		}
		if (hours < 5) {
			return "nachts";
		}
		return hours < 9 ? "morgens" : "vormittags";
	}

	/**
	 * @return The clock reading: "fünfzehn Uhr fünf", "drei Uhr", with the seconds following as
	 *         "und sieben Sekunden".
	 */
	private String clockText(Calendar calendar, boolean use24Hour, boolean seconds) {
		int nHours;
		if (use24Hour) {
			nHours = calendar.get(Calendar.HOUR_OF_DAY);
		} else {
			// HOUR gives 0 for both midnight and noon; a 12-hour clock reads that as zwölf.
			nHours = calendar.get(Calendar.HOUR);
			if (nHours == 0) {
				nHours = 12;
			}
		}
		int nMinutes = calendar.get(Calendar.MINUTE);
		int nSeconds = calendar.get(Calendar.SECOND);

		String word = hourBeforeUhr(nHours) + " Uhr";
		if (nMinutes > 0) {
			word += " " + spelledNumber(nMinutes);
		}
		if (seconds) {
			word += " und " + (nSeconds == 1 ? "eine Sekunde" : spelledNumber(nSeconds) + " Sekunden");
		}
		return word;
	}

	/**
	 * @return The everyday reading on the 12-hour clock: "drei Uhr", "Viertel nach drei", "halb
	 *         vier", "Viertel vor vier", "zehn nach drei", "zwanzig vor vier", "Mittag" and
	 *         "Mitternacht". Minutes 1 to 29 count "nach" the hour, 31 to 59 "vor" the next.
	 */
	private String informalTimeText(Calendar calendar) {
		int nHours = calendar.get(Calendar.HOUR);
		int nMinutes = calendar.get(Calendar.MINUTE);
		int ampm = calendar.get(Calendar.AM_PM);

		if (nHours == 0 && nMinutes == 0) {
			return ampm == Calendar.PM ? "Mittag" : "Mitternacht";
		}
		if (nHours == 0) {
			nHours = 12;
		}
		// Halb and vor forms name the next hour; zwölf wraps to eins.
		int nextHour = nHours == 12 ? 1 : nHours + 1;

		String word;
		if (nMinutes == 0) {
			word = hourBeforeUhr(nHours) + " Uhr";
		} else if (nMinutes == 15) {
			word = "Viertel nach " + spelledNumber(nHours);
		} else if (nMinutes == 30) {
			word = "halb " + spelledNumber(nextHour);
		} else if (nMinutes == 45) {
			word = "Viertel vor " + spelledNumber(nextHour);
		} else if (nMinutes < 30) {
			word = minutesText(nMinutes) + " nach " + spelledNumber(nHours);
		} else {
			word = minutesText(60 - nMinutes) + " vor " + spelledNumber(nextHour);
		}
		return word;
	}

	@Override
	public String format(Calendar calendar, boolean use24Hour, ClockStyle clockStyle,
			boolean dayPart, boolean contextPrefix, boolean seconds) {
		String time;
		if (clockStyle == ClockStyle.COMMON) {
			time = informalTimeText(calendar);
			// Mittag and Mitternacht already name the part of the day, so no suffix is added.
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
			time = "Es ist " + time;
		} else if (time.length() > 0) {
			time = time.substring(0, 1).toUpperCase(Locale.GERMAN) + time.substring(1);
		}
		return time;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
