package DalriDor.App.chinesetime;

import DalriDor.App.ClockStyle;

import java.util.Calendar;
import java.util.Locale;

/**
 * Spells the time in Polish words, either the everyday reading around the quarter and half hours
 * (COMMON style) or the clock reading of ordinal hours, minutes and seconds.
 */
public class PolishFormat implements TimeTextFormatter {

	private static final String[] UNITS = {"zero", "jeden", "dwa", "trzy", "cztery", "pięć", "sześć",
			"siedem", "osiem", "dziewięć", "dziesięć", "jedenaście", "dwanaście", "trzynaście",
			"czternaście", "piętnaście", "szesnaście", "siedemnaście", "osiemnaście", "dziewiętnaście"};
	private static final String[] TENS = {"", "", "dwadzieścia", "trzydzieści", "czterdzieści", "pięćdziesiąt"};

	/** Ordinal hours 0 to 23 in the nominative ("trzecia", "piętnasta"); 0 is read "zero". */
	private static final String[] HOURS = {"zero", "pierwsza", "druga", "trzecia", "czwarta", "piąta",
			"szósta", "siódma", "ósma", "dziewiąta", "dziesiąta", "jedenasta", "dwunasta", "trzynasta",
			"czternasta", "piętnasta", "szesnasta", "siedemnasta", "osiemnasta", "dziewiętnasta",
			"dwudziesta", "dwudziesta pierwsza", "dwudziesta druga", "dwudziesta trzecia"};

	/** Ordinal hours 1 to 12 in the locative, which equals the genitive ("po trzeciej", "do czwartej"). */
	private static final String[] HOURS_OBLIQUE = {"", "pierwszej", "drugiej", "trzeciej", "czwartej",
			"piątej", "szóstej", "siódmej", "ósmej", "dziewiątej", "dziesiątej", "jedenastej", "dwunastej"};

	/**
	 * Converts 0 to 59 into words; any other number yields an empty string.
	 *
	 * @param number the number to spell
	 * @param feminine true to agree with minuta or sekunda: 1 becomes "jedna" and a final 2 "dwie"
	 * (compounds keep "jeden", as in "dwadzieścia jeden minut")
	 * @return the Polish word for the number
	 */
	private String spelledNumber(int number, boolean feminine) {
		if (number < 0 || number > 59) {
			return "";
		}
		if (feminine && number == 1) {
			return "jedna";
		}
		int unit = number < 20 ? number : number % 10;
		String unitWord = feminine && unit == 2 ? "dwie" : UNITS[unit];
		if (number < 20) {
			return unitWord;
		}
		return unit == 0 ? TENS[number / 10] : TENS[number / 10] + " " + unitWord;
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
	 * Everyday reading on the 12-hour clock, e.g. "kwadrans po trzeciej", "wpół do czwartej",
	 * "za dziesięć czwarta". The minutes count past the hour up to 29 and down to the next one
	 * from 31.
	 */
	private String commonText(Calendar calendar) {
		int hours = calendar.get(Calendar.HOUR);
		int minutes = calendar.get(Calendar.MINUTE);
		// HOUR gives 0 for both midnight and noon; the 12-hour clock reads that as dwunasta, and
		// the next hour after dwunasta is pierwsza.
		if (hours == 0) {
			hours = 12;
		}
		int next = hours == 12 ? 1 : hours + 1;

		String word;
		if (minutes == 0 && hours == 12) {
			word = calendar.get(Calendar.AM_PM) == Calendar.PM ? "południe" : "północ";
		} else if (minutes == 0) {
			word = HOURS[hours];
		} else if (minutes == 15) {
			word = "kwadrans po " + HOURS_OBLIQUE[hours];
		} else if (minutes == 30) {
			word = "wpół do " + HOURS_OBLIQUE[next];
		} else if (minutes == 45) {
			word = "za kwadrans " + HOURS[next];
		} else if (minutes < 30) {
			word = (minutes == 1 ? "minuta" : spelledNumber(minutes, true)) + " po " + HOURS_OBLIQUE[hours];
		} else {
			int left = 60 - minutes;
			word = "za " + (left == 1 ? "minutę" : spelledNumber(left, true)) + " " + HOURS[next];
		}
		return word;
	}

	/**
	 * Clock reading, e.g. "piętnasta pięć"; with seconds the units are named, as in "piętnasta
	 * pięć minut i dwie sekundy" (a full hour then reads "zero minut").
	 */
	private String clockText(Calendar calendar, boolean use24Hour, boolean seconds) {
		int hours = calendar.get(use24Hour ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
		if (!use24Hour && hours == 0) {
			hours = 12;
		}
		int minutes = calendar.get(Calendar.MINUTE);
		int secs = calendar.get(Calendar.SECOND);

		String word = HOURS[hours];
		if (seconds) {
			word += " " + spelledNumber(minutes, true) + " " + pluralForm(minutes, "minuta", "minuty", "minut")
					+ " i " + spelledNumber(secs, true) + " " + pluralForm(secs, "sekunda", "sekundy", "sekund");
		} else if (minutes > 0) {
			word += " " + spelledNumber(minutes, false);
		}
		return word;
	}

	/**
	 * @return "w nocy" for 22:00 to 4:59, "rano" for 5:00 to 11:59, "po południu" for 12:00 to
	 * 17:59 and "wieczorem" for 18:00 to 21:59.
	 */
	private String dayPart(Calendar calendar) {
		int hours = calendar.get(Calendar.HOUR);
		if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
			return hours < 5 ? "w nocy" : "rano";
		}
		if (hours < 6) {
			return "po południu";
		}
		return hours < 10 ? "wieczorem" : "w nocy";
	}

	@Override
	public String format(Calendar calendar, boolean use24Hour, ClockStyle clockStyle, boolean dayPart,
			boolean contextPrefix, boolean seconds) {
		String time;
		if (clockStyle == ClockStyle.COMMON) {
			time = commonText(calendar);
			// Południe and północ already name the part of the day.
			if (dayPart && !time.equals("południe") && !time.equals("północ")) {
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
			time = "Jest " + time;
		} else if (time.length() > 0) {
			time = time.substring(0, 1).toUpperCase(new Locale("pl")) + time.substring(1);
		}
		return time;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
