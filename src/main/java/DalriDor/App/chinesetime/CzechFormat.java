package DalriDor.App.chinesetime;

import DalriDor.App.ClockStyle;

import java.util.Calendar;
import java.util.Locale;

/**
 * Spells the time in Czech words, either the everyday reading around the quarter and half hours
 * (COMMON style) or the clock reading of hours, minutes and seconds.
 */
public class CzechFormat implements TimeTextFormatter {

	/** Numbers 0 to 19 in the feminine, agreeing with hodina, minuta and sekunda. */
	private static final String[] UNITS = {"nula", "jedna", "dvě", "tři", "čtyři", "pět", "šest", "sedm",
			"osm", "devět", "deset", "jedenáct", "dvanáct", "třináct", "čtrnáct", "patnáct", "šestnáct",
			"sedmnáct", "osmnáct", "devatenáct"};
	private static final String[] TENS = {"", "", "dvacet", "třicet", "čtyřicet", "padesát"};

	/** Hours 1 to 12 after "po" and "půl" ("po třetí", "půl čtvrté"); one is "jedné". */
	private static final String[] HOURS_OBLIQUE = {"", "jedné", "druhé", "třetí", "čtvrté", "páté",
			"šesté", "sedmé", "osmé", "deváté", "desáté", "jedenácté", "dvanácté"};

	/**
	 * Converts 0 to 59 into feminine words, e.g. "dvacet dvě"; any other number yields an empty
	 * string.
	 */
	private String spelledNumber(int number) {
		if (number < 0 || number > 59) {
			return "";
		}
		if (number < 20) {
			return UNITS[number];
		}
		int unit = number % 10;
		return unit == 0 ? TENS[number / 10] : TENS[number / 10] + " " + UNITS[unit];
	}

	/**
	 * Picks the noun form that follows a number.
	 *
	 * @return one for 1; few for 2 to 4, 22 to 24 and so on (not 12 to 14); many otherwise.
	 */
	private String pluralForm(int n, String one, String few, String many) {
		if (n == 1) {
			return one;
		}
		int unit = n % 10;
		return unit >= 2 && unit <= 4 && n % 100 / 10 != 1 ? few : many;
	}

	/**
	 * Spells a count with its noun, e.g. "tři hodiny", "pět minut".
	 */
	private String counted(int n, String one, String few, String many) {
		return spelledNumber(n) + " " + pluralForm(n, one, few, many);
	}

	/**
	 * Everyday reading on the 12-hour clock, e.g. "čtvrt na čtyři", "půl čtvrté", "deset minut po
	 * třetí", "za deset minut čtyři". The minutes count past the hour up to 29 and down to the
	 * next one from 31.
	 */
	private String commonText(Calendar calendar) {
		int hours = calendar.get(Calendar.HOUR);
		int minutes = calendar.get(Calendar.MINUTE);
		// HOUR gives 0 for both midnight and noon; the 12-hour clock reads that as dvanáct, and
		// the next hour after dvanáct is jedna.
		if (hours == 0) {
			hours = 12;
		}
		int next = hours == 12 ? 1 : hours + 1;
		// "na" takes the accusative, which differs from the nominative only for jedna.
		String onNext = next == 1 ? "jednu" : spelledNumber(next);

		String word;
		if (minutes == 0 && hours == 12) {
			word = calendar.get(Calendar.AM_PM) == Calendar.PM ? "poledne" : "půlnoc";
		} else if (minutes == 0) {
			word = counted(hours, "hodina", "hodiny", "hodin");
		} else if (minutes == 15) {
			word = "čtvrt na " + onNext;
		} else if (minutes == 30) {
			word = "půl " + HOURS_OBLIQUE[next];
		} else if (minutes == 45) {
			word = "tři čtvrtě na " + onNext;
		} else if (minutes < 30) {
			word = (minutes == 1 ? "minuta" : counted(minutes, "minuta", "minuty", "minut"))
					+ " po " + HOURS_OBLIQUE[hours];
		} else {
			int left = 60 - minutes;
			word = "za " + (left == 1 ? "minutu" : counted(left, "minuta", "minuty", "minut"))
					+ " " + spelledNumber(next);
		}
		return word;
	}

	/**
	 * Clock reading, e.g. "patnáct hodin pět minut", then "dvě sekundy" with seconds (a full hour
	 * then reads "nula minut").
	 */
	private String clockText(Calendar calendar, boolean use24Hour, boolean seconds) {
		int hours = calendar.get(use24Hour ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
		if (!use24Hour && hours == 0) {
			hours = 12;
		}
		int minutes = calendar.get(Calendar.MINUTE);
		int secs = calendar.get(Calendar.SECOND);

		String word = counted(hours, "hodina", "hodiny", "hodin");
		if (minutes > 0 || seconds) {
			word += " " + counted(minutes, "minuta", "minuty", "minut");
		}
		if (seconds) {
			word += " " + counted(secs, "sekunda", "sekundy", "sekund");
		}
		return word;
	}

	/**
	 * @return "v noci" for 22:00 to 3:59, "ráno" for 4:00 to 8:59, "dopoledne" for 9:00 to 11:59,
	 * "odpoledne" for 12:00 to 17:59 and "večer" for 18:00 to 21:59.
	 */
	private String dayPart(Calendar calendar) {
		int hours = calendar.get(Calendar.HOUR);
		if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
			return hours < 4 ? "v noci" : hours < 9 ? "ráno" : "dopoledne";
		}
		return hours < 6 ? "odpoledne" : hours < 10 ? "večer" : "v noci";
	}

	@Override
	public String format(Calendar calendar, boolean use24Hour, ClockStyle clockStyle, boolean dayPart,
			boolean contextPrefix, boolean seconds) {
		String time;
		if (clockStyle == ClockStyle.COMMON) {
			time = commonText(calendar);
			// Poledne and půlnoc already name the part of the day.
			if (dayPart && !time.equals("poledne") && !time.equals("půlnoc")) {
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
			// "hodiny" (2 to 4 hours) and "minuty" before "po" (2 to 4 minutes) only appear as the
			// subject, which takes the plural verb.
			time = (time.contains(" hodiny") || time.contains(" minuty po ") ? "Jsou " : "Je ") + time;
		} else if (time.length() > 0) {
			time = time.substring(0, 1).toUpperCase(new Locale("cs")) + time.substring(1);
		}
		return time;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
