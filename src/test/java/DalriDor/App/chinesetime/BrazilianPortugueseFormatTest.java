/*
 * Checks Brazilian Portuguese wording through TimeTextSource. say builds a fresh source, installs
 * BrazilianPortugueseFormat and formats a fixed day at the given hour, minute and second. The
 * style picks common or formal phrasing, use24 sets the hour count, dayPart adds a part of the
 * day, and prefix opens the text with "São" or "É".
 */
package DalriDor.App.chinesetime;

import static DalriDor.App.ClockStyle.COMMON;
import static DalriDor.App.ClockStyle.FORMAL;
import static org.junit.Assert.assertEquals;

import DalriDor.App.ClockStyle;
import java.util.GregorianCalendar;
import org.junit.Test;

public class BrazilianPortugueseFormatTest {

    /**
     * The calendar's month argument is 0-based, so 0 is January. The last format argument is true
     * in every call here.
     */
    private String say(int h, int m, int s, ClockStyle style, boolean use24, boolean dayPart, boolean prefix) {
        TimeTextSource source = new TimeTextSource();
        source.setFormatter(new BrazilianPortugueseFormat());
        return source.format(new GregorianCalendar(2020, 0, 1, h, m, s), use24, style, dayPart, prefix, true);
    }

    @Test
    public void common() {
        assertEquals("São três horas", say(15, 0, 0, COMMON, false, false, true));
        assertEquals("Três e quinze", say(15, 15, 0, COMMON, false, false, false));
        assertEquals("Três e meia da tarde", say(15, 30, 0, COMMON, false, true, false));
        assertEquals("São quinze para as quatro", say(15, 45, 0, COMMON, false, false, true));
        // Noon has its own word: 12:10 is "Meio-dia e dez", 12:50 counts toward one, and 11:50
        // counts toward noon with no day-part phrase added.
        assertEquals("Meio-dia e dez", say(12, 10, 0, COMMON, false, false, false));
        assertEquals("Dez para a uma", say(12, 50, 0, COMMON, false, false, false));
        assertEquals("Dez para o meio-dia", say(11, 50, 0, COMMON, false, true, false));
        assertEquals("Meia-noite", say(0, 0, 0, COMMON, false, true, false));
    }

    @Test
    public void formal() {
        assertEquals("Dezesseis horas e dezessete minutos e dezenove segundos",
                say(16, 17, 19, FORMAL, true, true, false));
        // Formal style speaks zero seconds as "zero segundos". At 16:17:19 on the 24-hour clock no
        // part of the day is added, even though dayPart is on.
        assertEquals("É uma hora e um minuto e zero segundos da madrugada", say(1, 1, 0, FORMAL, false, true, true));
    }
}
