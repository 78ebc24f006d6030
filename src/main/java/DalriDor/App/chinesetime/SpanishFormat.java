package DalriDor.App.chinesetime;

import DalriDor.App.ClockStyle;

import java.util.Calendar;
import java.util.Locale;

/**
 * Spells the time in Spanish words as spoken in Spain (es_ES), either the everyday way around the
 * quarter and half hours (COMMON style) or as the clock reads it, in hours, minutes and seconds.
 */
public class SpanishFormat implements TimeTextFormatter {

	private static final String NOON = "mediodía";
	private static final String MIDNIGHT = "medianoche";

	private static final String[] UNITS = {"cero", "uno", "dos", "tres", "cuatro", "cinco", "seis",
			"siete", "ocho", "nueve", "diez", "once", "doce", "trece", "catorce", "quince", "dieciséis",
			"diecisiete", "dieciocho", "diecinueve", "veinte", "veintiuno", "veintidós", "veintitrés",
			"veinticuatro", "veinticinco", "veintiséis", "veintisiete", "veintiocho", "veintinueve"};
	private static final String[] TENS = {"treinta", "cuarenta", "cincuenta"};

	/**
	 * Converts a number from 0 to 59 into a Spanish word.
	 *
	 * @param number the hours, minutes or seconds to convert.
	 * @param one the form of a final one: "uno" on its own, "una" for hours, "un" before a
	 *            masculine noun.
	 * @return the Spanish word, or an empty string outside 0 to 59.
	 */
	protected String spelledNumber(int number, String one) {
		if (number < 0 || number > 59) {
			return "";
		}
		String word = number < 30 ? UNITS[number]
				: TENS[number / 10 - 3] + (number % 10 == 0 ? "" : " y " + UNITS[number % 10]);
		if (number % 10 == 1 && number != 11) {
			// Swaps the final uno, e.g. veintiuna horas, treinta y un minutos; veintiún takes an
			// accent.
			word = word.substring(0, word.length() - 3) + (number == 21 && one.equals("un") ? "ún" : one);
		}
		return word;
	}

	/**
	 * @return the hour with its article: "la una" for one, otherwise e.g. "las tres".
	 */
	protected String hourText(int hours) {
		return hours == 1 ? "la una" : "las " + spelledNumber(hours, "una");
	}

	/**
	 * @return the minutes of the everyday reading: "un minuto" for one, otherwise a bare number.
	 */
	protected String minuteText(int n) {
		return n == 1 ? "un minuto" : spelledNumber(n, "uno");
	}

	/**
	 * @return a count with its noun, e.g. "un segundo", "veintiún minutos".
	 */
	private String countText(int n, String singular, String plural) {
		return spelledNumber(n, "un") + " " + (n == 1 ? singular : plural);
	}

	/**
	 * Reads a time that counts down to the next hour.
	 *
	 * @param minutes the minutes left until the next hour, 1 to 29.
	 * @param nextHours the next hour on the 12-hour clock.
	 * @return e.g. "las cuatro menos cuarto" or "las cuatro menos diez".
	 */
	protected String minutesTo(int minutes, int nextHours) {
		return hourText(nextHours) + " menos " + (minutes == 15 ? "cuarto" : minuteText(minutes));
	}

	/**
	 * @return The spelled out time, Spanish everyday way on the 12-hour clock.
	 */
	private String commonText(Calendar calendar) {
		int hours = calendar.get(Calendar.HOUR);
		int minutes = calendar.get(Calendar.MINUTE);

		if (hours == 0 && minutes == 0) {
			return calendar.get(Calendar.AM_PM) == Calendar.PM ? NOON : MIDNIGHT;
		}
		// HOUR gives 0 for both midnight and noon; a 12-hour clock reads that as doce.
		if (hours == 0) {
			hours = 12;
		}

		if (minutes == 0) {
			return hourText(hours);
		} else if (minutes == 15) {
			return hourText(hours) + " y cuarto";
		} else if (minutes == 30) {
			return hourText(hours) + " y media";
		} else if (minutes < 30) {
			return hourText(hours) + " y " + minuteText(minutes);
		} else {
			// Past the half hour the next hour is named, and doce wraps to una.
			return minutesTo(60 - minutes, hours == 12 ? 1 : hours + 1);
		}
	}

	/**
	 * @return The spelled out time as the clock reads it, e.g. "las quince y cinco minutos".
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
			word += " y " + countText(minutes, "minuto", "minutos");
		}
		if (seconds) {
			word += " y " + countText(calendar.get(Calendar.SECOND), "segundo", "segundos");
		}
		return word;
	}

	/**
	 * @return the part of the day: de la noche (0 and 20 to 23), de la madrugada (1 to 5), de la
	 * mañana (6 to 11) or de la tarde (12 to 19).
	 */
	private String dayPartText(Calendar calendar) {
		int hours = calendar.get(Calendar.HOUR);
		if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
			return hours < 8 ? "de la tarde" : "de la noche";
		}
		if (hours == 0) {
			return "de la noche";
		}
		return hours < 6 ? "de la madrugada" : "de la mañana";
	}

	@Override
	public String format(Calendar calendar, boolean use24Hour, ClockStyle clockStyle, boolean dayPart,
			boolean contextPrefix, boolean seconds) {
		String time;
		if (clockStyle == ClockStyle.COMMON) {
			time = commonText(calendar);
			// Mediodía and medianoche already name the part of the day.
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
			// La una, mediodía, medianoche and "un cuarto para ..." take es; the rest take son.
			boolean singular = time.startsWith("la ") || time.startsWith("un ")
					|| time.equals(NOON) || time.equals(MIDNIGHT);
			time = (singular ? "Es " : "Son ") + time;
		} else if (time.length() > 0) {
			time = time.substring(0, 1).toUpperCase(new Locale("es")) + time.substring(1);
		}
		return time;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
