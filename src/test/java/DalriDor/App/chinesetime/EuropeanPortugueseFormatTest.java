/*
 * Checks European Portuguese wording by formatting fixed times through TimeTextSource with
 * EuropeanPortugueseFormat installed. say takes the hour, minute and second first, then the style,
 * the 24-hour flag, the day-part flag and the prefix flag. The prefix adds "São" or "É".
 */
package DalriDor.App.chinesetime;

import static DalriDor.App.ClockStyle.COMMON;
import static DalriDor.App.ClockStyle.FORMAL;
import static org.junit.Assert.assertEquals;

import DalriDor.App.ClockStyle;
import java.util.GregorianCalendar;
import org.junit.Test;

public class EuropeanPortugueseFormatTest {

    private String say(int h, int m, int s, ClockStyle style, boolean use24, boolean dayPart, boolean prefix) {
        TimeTextSource source = new TimeTextSource();
        source.setFormatter(new EuropeanPortugueseFormat());
        return source.format(new GregorianCalendar(2020, 0, 1, h, m, s), use24, style, dayPart, prefix, true);
    }

    @Test
    public void common() {
        assertEquals("São três horas", say(15, 0, 0, COMMON, false, false, true));
        // Quarters use "um quarto", and past the half the next hour is named with "menos": 12:45
        // is "Uma menos um quarto" and 3:50 is "Quatro menos dez".
        assertEquals("É uma e um quarto", say(13, 15, 0, COMMON, false, false, true));
        assertEquals("Três e meia da tarde", say(15, 30, 0, COMMON, false, true, false));
        assertEquals("Uma menos um quarto", say(12, 45, 0, COMMON, false, false, false));
        assertEquals("Três e dez", say(3, 10, 0, COMMON, false, false, false));
        assertEquals("Quatro menos dez da madrugada", say(3, 50, 0, COMMON, false, true, false));
        assertEquals("É meio-dia", say(12, 0, 0, COMMON, false, true, true));
    }

    @Test
    public void formal() {
        assertEquals("Vinte e uma horas e vinte e dois minutos e um segundo",
                say(21, 22, 1, FORMAL, true, true, false));
        // Formal style leaves out zero minutes, so 14:00:07 reads the hours and then the seconds.
        // The 21:22:01 reading on the 24-hour clock adds no part of the day.
        assertEquals("São duas horas e sete segundos da tarde", say(14, 0, 7, FORMAL, false, true, true));
    }
}
