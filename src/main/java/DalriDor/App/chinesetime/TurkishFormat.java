package DalriDor.App.chinesetime;

import DalriDor.App.ClockStyle;

import java.util.Calendar;
import java.util.Locale;

/**
 * Spells the time in Turkish words, either the everyday reading with "geçiyor" and "var" (COMMON
 * style) or the plain clock reading, e.g. "on beş sıfır beş".
 */
public class TurkishFormat implements TimeTextFormatter {

    private static final Locale TURKISH = new Locale("tr");

    private static final String[] ONES = {"sıfır", "bir", "iki", "üç", "dört", "beş", "altı",
            "yedi", "sekiz", "dokuz"};
    private static final String[] TENS = {"", "on", "yirmi", "otuz", "kırk", "elli"};

    /**
     * Accusative forms of the hours 1 to 12, used for minutes past: "üçü on geçiyor". The suffix
     * follows vowel harmony, gets a buffer y after a vowel, and dört softens to dördü.
     */
    private static final String[] ACCUSATIVE = {"", "biri", "ikiyi", "üçü", "dördü", "beşi",
            "altıyı", "yediyi", "sekizi", "dokuzu", "onu", "on biri", "on ikiyi"};

    /**
     * Dative forms of the hours 1 to 12, used for minutes to: "dörde on var".
     */
    private static final String[] DATIVE = {"", "bire", "ikiye", "üçe", "dörde", "beşe",
            "altıya", "yediye", "sekize", "dokuza", "ona", "on bire", "on ikiye"};

    /**
     * Converts 0 to 59 into words, e.g. 25 becomes "yirmi beş".
     *
     * @return the Turkish words for the number, or an empty string outside 0 to 59.
     */
    private String spelledNumber(int number) {
        if (number < 0 || number > 59) {
            return "";
        }
        if (number < 10) {
            return ONES[number];
        }
        return TENS[number / 10] + (number % 10 == 0 ? "" : " " + ONES[number % 10]);
    }

    /**
     * @return The spelled out time, the everyday way on the 12-hour clock: "saat üç", "üçü çeyrek
     * geçiyor", "üç buçuk", "dörde on var"; "öğlen on iki" and "gece yarısı" on the full twelve.
     */
    private String everydayText(Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);

        // HOUR gives 0 for both midnight and noon; the 12-hour reading calls it on iki.
        if (hour == 0) {
            hour = 12;
        }
        // Minutes to name the coming hour, and twelve wraps to one.
        int next = hour == 12 ? 1 : hour + 1;

        if (minute == 0) {
            if (hour == 12) {
                return calendar.get(Calendar.AM_PM) == Calendar.PM ? "öğlen on iki" : "gece yarısı";
            }
            return "saat " + spelledNumber(hour);
        }
        if (minute == 30) {
            return spelledNumber(hour) + " buçuk";
        }
        if (minute < 30) {
            return ACCUSATIVE[hour] + (minute == 15 ? " çeyrek" : " " + spelledNumber(minute))
                    + " geçiyor";
        }
        return DATIVE[next] + (minute == 45 ? " çeyrek" : " " + spelledNumber(60 - minute)) + " var";
    }

    /**
     * @return The spelled out time as a digital clock reads it, minutes below ten led by sıfır:
     * "on beş sıfır beş", "üç otuz", and the seconds after "ve": "ve yedi saniye".
     */
    private String clockText(Calendar calendar, boolean use24Hour, boolean seconds) {
        int hour = calendar.get(use24Hour ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
        // HOUR gives 0 for both midnight and noon; a 12-hour clock reads that as on iki.
        if (!use24Hour && hour == 0) {
            hour = 12;
        }
        int minute = calendar.get(Calendar.MINUTE);

        String text = spelledNumber(hour) + (minute < 10 ? " sıfır " : " ") + spelledNumber(minute);
        if (seconds) {
            text += " ve " + spelledNumber(calendar.get(Calendar.SECOND)) + " saniye";
        }
        return text;
    }

    /**
     * Turkish names the part of the day before the time.
     *
     * @return "gece" (0:00 to 5:59 and 21:00 to 23:59), "sabah" (6:00 to 11:59), "öğleden sonra"
     * (12:00 to 17:59) or "akşam" (18:00 to 20:59).
     */
    private String dayPartText(Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR);
        if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
            return hour < 6 ? "öğleden sonra" : hour < 9 ? "akşam" : "gece";
        }
        return hour < 6 ? "gece" : "sabah";
    }

    @Override
    public String format(Calendar calendar, boolean use24Hour, ClockStyle clockStyle,
            boolean dayPart, boolean contextPrefix, boolean seconds) {
        String time;
        boolean speakDayPart;
        if (clockStyle == ClockStyle.COMMON) {
            time = everydayText(calendar);
            // Öğlen and gece yarısı already name the part of the day.
            speakDayPart = dayPart && !time.startsWith("öğlen") && !time.startsWith("gece yarısı");
        } else {
            time = clockText(calendar, use24Hour, seconds);
            // A 24-hour time already tells the part of the day.
            speakDayPart = dayPart && !use24Hour;
        }

        // The full hour already reads "saat üç", so saat is not said twice.
        if (contextPrefix && !time.startsWith("saat ")) {
            time = "saat " + time;
        }
        // The part of the day leads, as in "akşam saat yedi".
        if (speakDayPart) {
            time = dayPartText(calendar) + " " + time;
        }
        // The Turkish locale upper-cases i to İ.
        return time.substring(0, 1).toUpperCase(TURKISH) + time.substring(1);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
