/*
 * Checks Turkish wording from TurkishFormat, each call through a new TimeTextSource on one fixed
 * date. Common readings say how far past an hour it is or how long is left to the next hour, with
 * the hour word changing form to fit. Formal readings read hours and minutes as numbers followed
 * by seconds.
 */
package DalriDor.App.chinesetime;

import static DalriDor.App.ClockStyle.COMMON;
import static DalriDor.App.ClockStyle.FORMAL;
import static org.junit.Assert.assertEquals;

import DalriDor.App.ClockStyle;
import java.util.GregorianCalendar;
import org.junit.Test;

public class TurkishFormatTest {

    /**
     * Unlike the other format tests, the time comes first here and the style and flags after it.
     */
    private String say(int h, int m, int s, ClockStyle style, boolean use24, boolean dayPart, boolean prefix) {
        TimeTextSource source = new TimeTextSource();
        source.setFormatter(new TurkishFormat());
        return source.format(new GregorianCalendar(2020, 0, 1, h, m, s), use24, style, dayPart, prefix, true);
    }

    @Test
    public void common() {
        assertEquals("Saat üç", say(15, 0, 0, COMMON, false, false, false));
        assertEquals("Üçü çeyrek geçiyor", say(15, 15, 0, COMMON, false, false, false));
        assertEquals("Altı buçuk", say(6, 30, 0, COMMON, false, false, false));
        assertEquals("Dörde çeyrek var", say(3, 45, 0, COMMON, false, false, false));
        // With prefix set, the lead word goes before the hour phrase, which then starts in lower
        // case.
        assertEquals("Saat ikiyi on geçiyor", say(14, 10, 0, COMMON, false, false, true));
        assertEquals("İkiyi on geçiyor", say(14, 10, 0, COMMON, false, false, false));
        assertEquals("Dördü beş geçiyor", say(4, 5, 0, COMMON, false, false, false));
        // With both day part and prefix set, the part of the day comes before the lead word. 18:50
        // counts ten minutes toward seven.
        assertEquals("Akşam saat yediye on var", say(18, 50, 0, COMMON, false, true, true));
        assertEquals("Bire yirmi var", say(12, 40, 0, COMMON, false, false, false));
        assertEquals("Öğlen on iki", say(12, 0, 0, COMMON, false, true, false));
    }

    @Test
    public void formal() {
        assertEquals("Saat yirmi bir sıfır beş ve yedi saniye", say(21, 5, 7, FORMAL, true, true, true));
        assertEquals("Öğleden sonra üç otuz ve bir saniye", say(15, 30, 1, FORMAL, false, true, false));
    }
}
