package DalriDor.App.chinesetime;

import DalriDor.App.ClockStyle;

import java.util.Calendar;
import java.util.Locale;

/**
 * Spells the time in Slovak words, either the everyday reading around the quarter and half hours
 * (COMMON style) or the clock reading of hours, minutes and seconds.
 */
public class SlovakFormat implements TimeTextFormatter {

	/** Numbers 0 to 19 in the feminine, agreeing with hodina, minúta and sekunda. */
	private static final String[] UNITS = {"nula", "jedna", "dve", "tri", "štyri", "päť", "šesť", "sedem",
			"osem", "deväť", "desať", "jedenásť", "dvanásť", "trinásť", "štrnásť", "pätnásť", "šestnásť",
			"sedemnásť", "osemnásť", "devätnásť"};
	private static final String[] TENS = {"", "", "dvadsať", "tridsať", "štyridsať", "päťdesiat"};

	/** Hours 1 to 12 after "po" and "pol" ("po tretej", "pol štvrtej"); one is "jednej". */
	private static final String[] HOURS_OBLIQUE = {"", "jednej", "druhej", "tretej", "štvrtej", "piatej",
			"šiestej", "siedmej", "ôsmej", "deviatej", "desiatej", "jedenástej", "dvanástej"};

	/**
	 * Converts 0 to 59 into words; any other number yields an empty string. Compounds are written
	 * as one word and keep "jeden" and "dva", e.g. "dvadsaťjeden".
	 */
	private String spelledNumber(int number) {
		if (number < 0 || number > 59) {
			return "";
		}
		if (number < 20) {
			return UNITS[number];
		}
		int unit = number % 10;
		String unitWord = unit == 0 ? "" : unit == 1 ? "jeden" : unit == 2 ? "dva" : UNITS[unit];
		return TENS[number / 10] + unitWord;
	}

	/**
	 * Picks the noun form that follows a number.
	 *
	 * @return one for 1, few for 2 to 4, many otherwise (compounds such as dvadsaťdva included).
	 */
	private String pluralForm(int n, String one, String few, String many) {
		return n == 1 ? one : n >= 2 && n <= 4 ? few : many;
	}

	/**
	 * Spells a count with its noun, e.g. "tri hodiny", "päť minút".
	 */
	private String counted(int n, String one, String few, String many) {
		return spelledNumber(n) + " " + pluralForm(n, one, few, many);
	}

	/**
	 * Everyday reading on the 12-hour clock, e.g. "štvrť na štyri", "pol štvrtej", "desať minút
	 * po tretej", "o desať minút štyri". The minutes count past the hour up to 29 and down to the
	 * next one from 31.
	 */
	private String commonText(Calendar calendar) {
		int hours = calendar.get(Calendar.HOUR);
		int minutes = calendar.get(Calendar.MINUTE);
		// HOUR gives 0 for both midnight and noon; the 12-hour clock reads that as dvanásť, and
		// the next hour after dvanásť is jedna.
		if (hours == 0) {
			hours = 12;
		}
		int next = hours == 12 ? 1 : hours + 1;
		// "na" takes the accusative, which differs from the nominative only for jedna.
		String onNext = next == 1 ? "jednu" : spelledNumber(next);

		String word;
		if (minutes == 0 && hours == 12) {
			word = calendar.get(Calendar.AM_PM) == Calendar.PM ? "poludnie" : "polnoc";
		} else if (minutes == 0) {
			word = counted(hours, "hodina", "hodiny", "hodín");
		} else if (minutes == 15) {
			word = "štvrť na " + onNext;
		} else if (minutes == 30) {
			word = "pol " + HOURS_OBLIQUE[next];
		} else if (minutes == 45) {
			word = "trištvrte na " + onNext;
		} else if (minutes < 30) {
			word = (minutes == 1 ? "minúta" : counted(minutes, "minúta", "minúty", "minút"))
					+ " po " + HOURS_OBLIQUE[hours];
		} else {
			int left = 60 - minutes;
			word = "o " + (left == 1 ? "minútu" : counted(left, "minúta", "minúty", "minút"))
					+ " " + spelledNumber(next);
		}
		return word;
	}

	/**
	 * Clock reading, e.g. "pätnásť hodín päť minút", then "dve sekundy" with seconds (a full hour
	 * then reads "nula minút").
	 */
	private String clockText(Calendar calendar, boolean use24Hour, boolean seconds) {
		int hours = calendar.get(use24Hour ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
		if (!use24Hour && hours == 0) {
			hours = 12;
		}
		int minutes = calendar.get(Calendar.MINUTE);
		int secs = calendar.get(Calendar.SECOND);

		String word = counted(hours, "hodina", "hodiny", "hodín");
		if (minutes > 0 || seconds) {
			word += " " + counted(minutes, "minúta", "minúty", "minút");
		}
		if (seconds) {
			word += " " + counted(secs, "sekunda", "sekundy", "sekúnd");
		}
		return word;
	}

	/**
	 * @return "v noci" for 22:00 to 3:59, "ráno" for 4:00 to 8:59, "doobeda" for 9:00 to 11:59,
	 * "poobede" for 12:00 to 17:59 and "večer" for 18:00 to 21:59.
	 */
	private String dayPart(Calendar calendar) {
		int hours = calendar.get(Calendar.HOUR);
		if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
			return hours < 4 ? "v noci" : hours < 9 ? "ráno" : "doobeda";
		}
		return hours < 6 ? "poobede" : hours < 10 ? "večer" : "v noci";
	}

	@Override
	public String format(Calendar calendar, boolean use24Hour, ClockStyle clockStyle, boolean dayPart,
			boolean contextPrefix, boolean seconds) {
		String time;
		if (clockStyle == ClockStyle.COMMON) {
			time = commonText(calendar);
			// Poludnie and polnoc already name the part of the day.
			if (dayPart && !time.equals("poludnie") && !time.equals("polnoc")) {
				time += " " + dayPart(calendar);
			}
		} else {
			time = clockText(calendar, use24Hour, seconds);
			// A 24-hour time already tells the part of the day.
			if (dayPart && !use24Hour) {
				time += " " + dayPart(calendar);
			}
		}

		if (contextPrefix) {
			// "hodiny" (2 to 4 hours) and "minúty" before "po" (2 to 4 minutes) only appear as the
			// subject, which takes the plural verb.
			time = (time.contains(" hodiny") || time.contains(" minúty po ") ? "Sú " : "Je ") + time;
		} else if (time.length() > 0) {
			time = time.substring(0, 1).toUpperCase(new Locale("sk")) + time.substring(1);
		}
		return time;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
