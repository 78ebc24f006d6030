package DalriDor.App.chinesetime;

import DalriDor.App.ClockStyle;

import java.util.Calendar;
import java.util.Locale;

/**
 * Spells the time in Russian words, either the everyday reading around the quarter and half hours
 * (COMMON style) or the clock reading of hours, minutes and seconds.
 */
public class RussianFormat implements TimeTextFormatter {

	private static final String[] UNITS = {"ноль", "один", "два", "три", "четыре", "пять", "шесть", "семь",
			"восемь", "девять", "десять", "одиннадцать", "двенадцать", "тринадцать", "четырнадцать",
			"пятнадцать", "шестнадцать", "семнадцать", "восемнадцать", "девятнадцать"};
	private static final String[] TENS = {"", "", "двадцать", "тридцать", "сорок", "пятьдесят"};

	/** Genitive of 1 to 19 after "без", feminine for one: "без пяти", "без одной минуты". */
	private static final String[] UNITS_GENITIVE = {"", "одной", "двух", "трёх", "четырёх", "пяти", "шести",
			"семи", "восьми", "девяти", "десяти", "одиннадцати", "двенадцати", "тринадцати",
			"четырнадцати", "пятнадцати", "шестнадцати", "семнадцати", "восемнадцати", "девятнадцати"};

	/** Genitive ordinal hours 1 to 12, naming the running hour: "половина четвёртого". */
	private static final String[] HOURS_GENITIVE = {"", "первого", "второго", "третьего", "четвёртого",
			"пятого", "шестого", "седьмого", "восьмого", "девятого", "десятого", "одиннадцатого", "двенадцатого"};

	/**
	 * Converts 0 to 59 into words; any other number yields an empty string.
	 *
	 * @param feminine true to agree with минута or секунда: a final 1 becomes "одна", a final 2 "две"
	 */
	private String spelledNumber(int number, boolean feminine) {
		if (number < 0 || number > 59) {
			return "";
		}
		int unit = number < 20 ? number : number % 10;
		String unitWord = feminine && unit == 1 ? "одна" : feminine && unit == 2 ? "две" : UNITS[unit];
		if (number < 20) {
			return unitWord;
		}
		return unit == 0 ? TENS[number / 10] : TENS[number / 10] + " " + unitWord;
	}

	/**
	 * Picks the noun form that follows a number.
	 *
	 * @return one after 1, 21, 31...; few after 2 to 4, 22 to 24...; many otherwise (11 to 14 too).
	 */
	private String pluralForm(int n, String one, String few, String many) {
		int unit = n % 10;
		if (n % 100 / 10 == 1) {
			return many;
		}
		return unit == 1 ? one : unit >= 2 && unit <= 4 ? few : many;
	}

	/**
	 * Spells a count with its noun, e.g. "три часа", "две минуты".
	 */
	private String counted(int n, boolean feminine, String one, String few, String many) {
		return spelledNumber(n, feminine) + " " + pluralForm(n, one, few, many);
	}

	/**
	 * Everyday reading on the 12-hour clock, e.g. "четверть четвёртого", "половина четвёртого",
	 * "десять минут четвёртого", "без десяти четыре". The minutes count into the running hour up
	 * to 29 and down to the next full hour from 31.
	 */
	private String commonText(Calendar calendar) {
		int hours = calendar.get(Calendar.HOUR);
		int minutes = calendar.get(Calendar.MINUTE);
		// HOUR gives 0 for both midnight and noon; the 12-hour clock reads that as двенадцать, and
		// the next hour after двенадцать is the first.
		if (hours == 0) {
			hours = 12;
		}
		int next = hours == 12 ? 1 : hours + 1;
		// After "без" one o'clock is just "час": "без четверти час".
		String nextHour = next == 1 ? "час" : spelledNumber(next, false);

		String word;
		if (minutes == 0 && hours == 12) {
			word = calendar.get(Calendar.AM_PM) == Calendar.PM ? "полдень" : "полночь";
		} else if (minutes == 0) {
			word = counted(hours, false, "час", "часа", "часов");
		} else if (minutes == 15) {
			word = "четверть " + HOURS_GENITIVE[next];
		} else if (minutes == 30) {
			word = "половина " + HOURS_GENITIVE[next];
		} else if (minutes == 45) {
			word = "без четверти " + nextHour;
		} else if (minutes < 30) {
			word = counted(minutes, true, "минута", "минуты", "минут") + " " + HOURS_GENITIVE[next];
		} else {
			int left = 60 - minutes;
			String number = left < 20 ? UNITS_GENITIVE[left]
					: left % 10 == 0 ? "двадцати" : "двадцати " + UNITS_GENITIVE[left % 10];
			// "без одной" needs the noun: "без одной минуты"; other counts leave it out.
			word = "без " + number + (left % 10 == 1 ? " минуты " : " ") + nextHour;
		}
		return word;
	}

	/**
	 * Clock reading, e.g. "пятнадцать часов пять минут", then "две секунды" with seconds (a full
	 * hour then reads "ноль минут").
	 */
	private String clockText(Calendar calendar, boolean use24Hour, boolean seconds) {
		int hours = calendar.get(use24Hour ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
		if (!use24Hour && hours == 0) {
			hours = 12;
		}
		int minutes = calendar.get(Calendar.MINUTE);
		int secs = calendar.get(Calendar.SECOND);

		String word = counted(hours, false, "час", "часа", "часов");
		if (minutes > 0 || seconds) {
			word += " " + counted(minutes, true, "минута", "минуты", "минут");
		}
		if (seconds) {
			word += " " + counted(secs, true, "секунда", "секунды", "секунд");
		}
		return word;
	}

	/**
	 * @return "ночи" for 0:00 to 3:59, "утра" for 4:00 to 11:59, "дня" for 12:00 to 16:59 and
	 * "вечера" for 17:00 to 23:59.
	 */
	private String dayPart(Calendar calendar) {
		int hours = calendar.get(Calendar.HOUR);
		if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
			return hours < 4 ? "ночи" : "утра";
		}
		return hours < 5 ? "дня" : "вечера";
	}

	@Override
	public String format(Calendar calendar, boolean use24Hour, ClockStyle clockStyle, boolean dayPart,
			boolean contextPrefix, boolean seconds) {
		String time;
		if (clockStyle == ClockStyle.COMMON) {
			time = commonText(calendar);
			// Полдень and полночь already name the part of the day.
			if (dayPart && !time.equals("полдень") && !time.equals("полночь")) {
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
			time = "Сейчас " + time;
		} else if (time.length() > 0) {
			time = time.substring(0, 1).toUpperCase(new Locale("ru")) + time.substring(1);
		}
		return time;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
