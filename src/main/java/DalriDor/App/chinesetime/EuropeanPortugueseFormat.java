package DalriDor.App.chinesetime;

import DalriDor.App.ClockStyle;

import java.util.Calendar;
import java.util.Locale;

/**
 * Spells the time in European Portuguese words, either the everyday reading around the quarter and
 * half hours (COMMON style) or the plain hours, minutes and seconds of the clock.
 */
public class EuropeanPortugueseFormat implements TimeTextFormatter {

    private static final String[] BELOW_TWENTY = {"zero", "um", "dois", "três", "quatro", "cinco",
            "seis", "sete", "oito", "nove", "dez", "onze", "doze", "treze", "catorze", "quinze",
            "dezasseis", "dezassete", "dezoito", "dezanove"};
    private static final String[] TENS = {"", "", "vinte", "trinta", "quarenta", "cinquenta"};

    /**
     * Returns the masculine word for 0 to 19. Brazilian Portuguese spells some of the teens
     * differently and overrides this.
     */
    protected String belowTwenty(int number) {
        return BELOW_TWENTY[number];
    }

    /**
     * Converts 0 to 59 into words, e.g. 21 becomes "vinte e um", or "vinte e uma" in the feminine.
     *
     * @param number the hours, minutes or seconds to convert
     * @param feminine true for hours (uma, duas), false for minutes and seconds (um, dois)
     * @return the Portuguese words for the number, or an empty string outside 0 to 59.
     */
    protected String spelledNumber(int number, boolean feminine) {
        if (number < 0 || number > 59) {
            return "";
        }
        String word = number < 20 ? belowTwenty(number)
                : TENS[number / 10] + (number % 10 == 0 ? "" : " e " + belowTwenty(number % 10));
        // Only one and two change with the gender: um/uma, dois/duas.
        if (feminine && word.endsWith("um")) {
            word += "a";
        } else if (feminine && word.endsWith("dois")) {
            word = word.substring(0, word.length() - 4) + "duas";
        }
        return word;
    }

    /**
     * @return the number followed by its noun, singular only for exactly one, e.g. "uma hora",
     * "vinte e uma horas", "um segundo".
     */
    protected String counted(int number, boolean feminine, String noun) {
        return spelledNumber(number, feminine) + " " + noun + (number == 1 ? "" : "s");
    }

    /**
     * Names an hour of the 12-hour clock the everyday way; twelve is meio-dia or meia-noite.
     *
     * @param hour the hour, 1 to 12
     * @param noon for hour 12, true for noon and false for midnight
     */
    protected String hourName(int hour, boolean noon) {
        if (hour == 12) {
            return noon ? "meio-dia" : "meia-noite";
        }
        return spelledNumber(hour, true);
    }

    /**
     * @return how a quarter past is said: "um quarto" in Portugal.
     */
    protected String quarterPast() {
        return "um quarto";
    }

    /**
     * Counts down to the next hour the Portuguese way, e.g. "quatro menos dez", "uma menos um
     * quarto".
     *
     * @param minutes the minutes left until the next hour, 1 to 29
     * @param nextHour the next hour as named by hourName
     */
    protected String minutesTo(int minutes, String nextHour) {
        return nextHour + " menos " + (minutes == 15 ? "um quarto" : spelledNumber(minutes, false));
    }

    /**
     * @return The spelled out time, the everyday way on the 12-hour clock: minutes past the hour up
     * to the half hour, minutes to the next hour after it.
     */
    protected String everydayText(Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        boolean pm = calendar.get(Calendar.AM_PM) == Calendar.PM;

        // HOUR gives 0 for both midnight and noon; the 12-hour reading calls it twelve.
        if (hour == 0) {
            hour = 12;
        }
        if (minute == 0) {
            return hour == 12 ? hourName(hour, pm) : counted(hour, true, "hora");
        }
        if (minute > 30) {
            // Twelve wraps to one. After eleven the next hour is noon in the morning and midnight
            // in the evening, so the noon flag is the opposite of PM.
            int next = hour == 12 ? 1 : hour + 1;
            return minutesTo(60 - minute, hourName(next, !pm));
        }
        String current = hourName(hour, pm);
        if (minute == 15) {
            return current + " e " + quarterPast();
        }
        if (minute == 30) {
            return current + " e meia";
        }
        return current + " e " + spelledNumber(minute, false);
    }

    /**
     * @return The spelled out time as the clock reads it, e.g. "quinze horas e cinco minutos". On a
     * full hour the minutes are left out, also when the seconds follow.
     */
    protected String clockText(Calendar calendar, boolean use24Hour, boolean seconds) {
        int hour = calendar.get(use24Hour ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
        // HOUR gives 0 for both midnight and noon; a 12-hour clock reads that as doze.
        if (!use24Hour && hour == 0) {
            hour = 12;
        }
        int minute = calendar.get(Calendar.MINUTE);

        String text = counted(hour, true, "hora");
        if (minute > 0) {
            text += " e " + counted(minute, false, "minuto");
        }
        if (seconds) {
            text += " e " + counted(calendar.get(Calendar.SECOND), false, "segundo");
        }
        return text;
    }

    /**
     * Portuguese names the part of the day after the time.
     *
     * @return "da madrugada" (0:00 to 5:59), "da manhã" (6:00 to 11:59), "da tarde" (12:00 to
     * 18:59) or "da noite" (19:00 to 23:59).
     */
    protected String dayPartText(Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR);
        if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
            return hour < 7 ? "da tarde" : "da noite";
        }
        return hour < 6 ? "da madrugada" : "da manhã";
    }

    /**
     * @return "É " when the time names one hour, noon or midnight ("É uma e dez"), else "São ".
     */
    protected String leadIn(String time) {
        boolean singular = time.startsWith("uma") || time.startsWith("meio-dia")
                || time.startsWith("meia-noite");
        return singular ? "É " : "São ";
    }

    @Override
    public String format(Calendar calendar, boolean use24Hour, ClockStyle clockStyle,
            boolean dayPart, boolean contextPrefix, boolean seconds) {
        String time;
        if (clockStyle == ClockStyle.COMMON) {
            time = everydayText(calendar);
            // Meio-dia and meia-noite already name the part of the day.
            if (dayPart && !time.contains("meio-dia") && !time.contains("meia-noite")) {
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
            time = leadIn(time) + time;
        } else if (time.length() > 0) {
            time = time.substring(0, 1).toUpperCase(new Locale("pt")) + time.substring(1);
        }
        return time;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
