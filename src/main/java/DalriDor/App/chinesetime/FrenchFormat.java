package DalriDor.App.chinesetime;

import DalriDor.App.ClockStyle;

import java.util.Calendar;
import java.util.Locale;

/**
 * Spells the time in French words, either the everyday reading around the quarter and half hours
 * (COMMON style) or the clock reading of hours and minutes.
 */
public class FrenchFormat implements TimeTextFormatter {

	// Heure, minute and seconde are all feminine, so one is spelled "une".
	private static final String[] SMALL = {"zéro", "une", "deux", "trois", "quatre", "cinq",
			"six", "sept", "huit", "neuf", "dix", "onze", "douze", "treize", "quatorze", "quinze",
			"seize"};
	private static final String[] TENS = {"", "dix", "vingt", "trente", "quarante", "cinquante"};

	/**
	 * Converts a number into French words, in the feminine form that agrees with heure, minute
	 * and seconde.
	 *
	 * @param number the hours, minutes or seconds, 0 to 59.
	 * @return the French word, e.g. "vingt et une", "dix-sept"; any other number yields an empty
	 *         string.
	 */
	private String spelledNumber(int number) {
		if (number < 0 || number > 59) {
			return "";
		}
		if (number < SMALL.length) {
			return SMALL[number];
		}
		int unit = number % 10;
		if (unit == 0) {
			return TENS[number / 10];
		}
		return TENS[number / 10] + (unit == 1 ? " et une" : "-" + SMALL[unit]);
	}

	/**
	 * @return the number of hours with heure agreeing: "zéro heure", "une heure", "trois heures".
	 */
	private String hourText(int hour) {
		return spelledNumber(hour) + (hour <= 1 ? " heure" : " heures");
	}

	/**
	 * Names an hour of the everyday reading, where twelve is midi or minuit.
	 *
	 * @param hour the hour as Calendar.HOUR gives it, 0 to 11.
	 * @param ampm Calendar.AM or Calendar.PM, telling minuit (AM) from midi (PM) for hour 0.
	 */
	private String hourName(int hour, int ampm) {
		if (hour == 0) {
			return ampm == Calendar.PM ? "midi" : "minuit";
		}
		return hourText(hour);
	}

	/**
	 * @param calendar the time to get the day part for. HOUR runs 0 to 11 in both halves of the
	 *            day, so AM_PM tells morning from afternoon.
	 * @return "de la nuit" (00:00 to 00:59, read as douze), "du matin" (01:00 to 11:59, as in
	 *         "trois heures du matin"), "de l'après-midi" (12:00 to 17:59) or "du soir" (18:00 to
	 *         23:59).
	 */
	private String dayPartSuffix(Calendar calendar) {
		int hours = calendar.get(Calendar.HOUR);
		if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
			return hours < 6 ? "de l'après-midi" : "du soir";
		}
		return hours == 0 ? "de la nuit" : "du matin";
	}

	/**
	 * @return The clock reading: "quinze heures cinq", "une heure", with the seconds following as
	 *         "et sept secondes".
	 */
	private String clockText(Calendar calendar, boolean use24Hour, boolean seconds) {
		int nHours;
		if (use24Hour) {
			nHours = calendar.get(Calendar.HOUR_OF_DAY);
		} else {
			// HOUR gives 0 for both midnight and noon; a 12-hour clock reads that as douze.
			nHours = calendar.get(Calendar.HOUR);
			if (nHours == 0) {
				nHours = 12;
			}
		}
		int nMinutes = calendar.get(Calendar.MINUTE);
		int nSeconds = calendar.get(Calendar.SECOND);

		String word = hourText(nHours);
		if (nMinutes > 0) {
			word += " " + spelledNumber(nMinutes);
		}
		if (seconds) {
			word += " et " + spelledNumber(nSeconds) + (nSeconds <= 1 ? " seconde" : " secondes");
		}
		return word;
	}

	/**
	 * @return The everyday reading on the 12-hour clock: "trois heures", "trois heures et quart",
	 *         "trois heures et demie", "quatre heures moins le quart", "trois heures dix", "quatre
	 *         heures moins dix", with midi and minuit for twelve ("midi et demi"). Minutes 1 to 29
	 *         follow the hour, 31 to 59 count "moins" from the next.
	 */
	private String informalTimeText(Calendar calendar) {
		int nHours = calendar.get(Calendar.HOUR);
		int nMinutes = calendar.get(Calendar.MINUTE);
		int ampm = calendar.get(Calendar.AM_PM);

		String hour = hourName(nHours, ampm);
		// The next hour after eleven is midi or minuit, so AM_PM flips with it.
		int nextAmpm = nHours == 11 ? (ampm == Calendar.AM ? Calendar.PM : Calendar.AM) : ampm;
		String next = hourName((nHours + 1) % 12, nextAmpm);

		String word;
		if (nMinutes == 0) {
			word = hour;
		} else if (nMinutes == 15) {
			word = hour + " et quart";
		} else if (nMinutes == 30) {
			// Demi agrees with the masculine midi and minuit, demie with heure.
			word = hour + (nHours == 0 ? " et demi" : " et demie");
		} else if (nMinutes == 45) {
			word = next + " moins le quart";
		} else if (nMinutes < 30) {
			word = hour + " " + spelledNumber(nMinutes);
		} else {
			word = next + " moins " + spelledNumber(60 - nMinutes);
		}
		return word;
	}

	@Override
	public String format(Calendar calendar, boolean use24Hour, ClockStyle clockStyle,
			boolean dayPart, boolean contextPrefix, boolean seconds) {
		String time;
		if (clockStyle == ClockStyle.COMMON) {
			time = informalTimeText(calendar);
			// Midi and minuit already name the part of the day, so no suffix is added.
			if (dayPart && !time.startsWith("midi") && !time.startsWith("minuit")) {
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
			time = "Il est " + time;
		} else if (time.length() > 0) {
			time = time.substring(0, 1).toUpperCase(Locale.FRENCH) + time.substring(1);
		}
		return time;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
