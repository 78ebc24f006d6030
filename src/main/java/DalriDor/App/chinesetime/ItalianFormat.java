package DalriDor.App.chinesetime;

import DalriDor.App.ClockStyle;

import java.util.Calendar;
import java.util.Locale;

/**
 * Spells the time in Italian words, either the everyday way around the quarter and half hours
 * (COMMON style) or as the clock reads it, in hours, minutes and seconds.
 */
public class ItalianFormat implements TimeTextFormatter {

	private static final String NOON = "mezzogiorno";
	private static final String MIDNIGHT = "mezzanotte";

	private static final String[] UNITS = {"zero", "uno", "due", "tre", "quattro", "cinque", "sei",
			"sette", "otto", "nove", "dieci", "undici", "dodici", "tredici", "quattordici", "quindici",
			"sedici", "diciassette", "diciotto", "diciannove"};
	private static final String[] TENS = {"venti", "trenta", "quaranta", "cinquanta"};

	/**
	 * Converts a number from 0 to 59 into an Italian word.
	 *
	 * @param number the hours, minutes or seconds to convert.
	 * @return the Italian word, or an empty string outside 0 to 59.
	 */
	private String spelledNumber(int number) {
		if (number < 0 || number > 59) {
			return "";
		}
		if (number < 20) {
			return UNITS[number];
		}
		String tens = TENS[number / 10 - 2];
		int unit = number % 10;
		if (unit == 0) {
			return tens;
		}
		// The tens drop their last vowel before uno and otto (ventuno, trentotto), and a final
		// tre takes an accent (ventitré).
		if (unit == 1 || unit == 8) {
			tens = tens.substring(0, tens.length() - 1);
		}
		return tens + (unit == 3 ? "tré" : UNITS[unit]);
	}

	/**
	 * @return the hour with its article: "l'una" for one, otherwise e.g. "le tre".
	 */
	private String hourText(int hours) {
		return hours == 1 ? "l'una" : "le " + spelledNumber(hours);
	}

	/**
	 * @return a count with its noun, e.g. "un minuto" or "cinque minuti".
	 */
	private String countText(int n, String singular, String plural) {
		return n == 1 ? "un " + singular : spelledNumber(n) + " " + plural;
	}

	/**
	 * @return the minutes of the everyday reading: "un minuto" for one, otherwise a bare number.
	 */
	private String minuteText(int n) {
		return n == 1 ? "un minuto" : spelledNumber(n);
	}

	/**
	 * @return The spelled out time, Italian everyday way on the 12-hour clock.
	 */
	private String commonText(Calendar calendar) {
		int hours = calendar.get(Calendar.HOUR);
		int minutes = calendar.get(Calendar.MINUTE);

		if (hours == 0 && minutes == 0) {
			return calendar.get(Calendar.AM_PM) == Calendar.PM ? NOON : MIDNIGHT;
		}
		// HOUR gives 0 for both midnight and noon; a 12-hour clock reads that as dodici.
		if (hours == 0) {
			hours = 12;
		}
		// Readings with meno name the next hour, and dodici wraps to una.
		int nextHours = hours == 12 ? 1 : hours + 1;

		if (minutes == 0) {
			return hourText(hours);
		} else if (minutes == 15) {
			return hourText(hours) + " e un quarto";
		} else if (minutes == 30) {
			return hourText(hours) + " e mezza";
		} else if (minutes == 45) {
			return hourText(nextHours) + " meno un quarto";
		} else if (minutes < 30) {
			return hourText(hours) + " e " + minuteText(minutes);
		} else {
			// Counts down to the next full hour, e.g. 3:50 becomes "le quattro meno dieci".
			return hourText(nextHours) + " meno " + minuteText(60 - minutes);
		}
	}

	/**
	 * @return The spelled out time as the clock reads it, e.g. "le quindici e cinque minuti".
	 */
	private String clockText(Calendar calendar, boolean use24Hour, boolean seconds) {
		int hours;
		if (use24Hour) {
			hours = calendar.get(Calendar.HOUR_OF_DAY);
		} else {
			hours = calendar.get(Calendar.HOUR);
			if (hours == 0) {
				hours = 12;
			}
		}
		int minutes = calendar.get(Calendar.MINUTE);

		String word = hourText(hours);
		// On the full hour the minutes are only spoken when the seconds follow them.
		if (minutes > 0 || seconds) {
			word += " e " + countText(minutes, "minuto", "minuti");
		}
		if (seconds) {
			word += " e " + countText(calendar.get(Calendar.SECOND), "secondo", "secondi");
		}
		return word;
	}

	/**
	 * @return the part of the day: di notte (0 to 5), di mattina (6 to 11), del pomeriggio (12
	 * to 17) or di sera (18 to 23).
	 */
	private String dayPartText(Calendar calendar) {
		boolean early = calendar.get(Calendar.HOUR) < 6;
		if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
			return early ? "del pomeriggio" : "di sera";
		}
		return early ? "di notte" : "di mattina";
	}

	@Override
	public String format(Calendar calendar, boolean use24Hour, ClockStyle clockStyle, boolean dayPart,
			boolean contextPrefix, boolean seconds) {
		String time;
		if (clockStyle == ClockStyle.COMMON) {
			time = commonText(calendar);
			// Mezzogiorno and mezzanotte already name the part of the day.
			if (dayPart && !time.equals(NOON) && !time.equals(MIDNIGHT)) {
				time += " " + dayPartText(calendar);
			}
		} else {
			time = clockText(calendar, use24Hour, seconds);
			// A 24-hour time already tells the part of the day.
			if (dayPart && !use24Hour) {
				time += " " + dayPartText(calendar);
			}
		}

		if (contextPrefix) {
			// Plural hours take sono; l'una, mezzogiorno and mezzanotte take è.
			time = (time.startsWith("le ") ? "Sono " : "È ") + time;
		} else if (time.length() > 0) {
			time = time.substring(0, 1).toUpperCase(new Locale("it")) + time.substring(1);
		}
		return time;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
