/*
 * Checks Polish wording from PolishFormat, each call through a new TimeTextSource on one fixed
 * date. Common readings count quarters, halves and minutes from or toward an hour and can add the
 * part of the day. Formal readings give hour, minutes and seconds.
 */
package DalriDor.App.chinesetime;

import static DalriDor.App.ClockStyle.COMMON;
import static DalriDor.App.ClockStyle.FORMAL;
import static org.junit.Assert.assertEquals;

import DalriDor.App.ClockStyle;

import java.util.GregorianCalendar;

import org.junit.Test;

public class PolishFormatTest {

	private String say(ClockStyle style, boolean use24Hour, boolean dayPart, boolean prefix, int h, int m, int s) {
		TimeTextSource source = new TimeTextSource();
		source.setFormatter(new PolishFormat());
		return source.format(new GregorianCalendar(2020, 0, 1, h, m, s), use24Hour, style, dayPart, prefix, true);
	}

	@Test
	public void commonReading() {
		assertEquals("Trzecia po południu", say(COMMON, false, true, false, 15, 0, 0));
		assertEquals("Jest kwadrans po trzeciej", say(COMMON, false, false, true, 3, 15, 0));
		assertEquals("Wpół do pierwszej", say(COMMON, false, false, false, 12, 30, 0));
		assertEquals("Za kwadrans czwarta", say(COMMON, false, false, false, 3, 45, 0));
		assertEquals("Dwie po trzeciej", say(COMMON, false, false, false, 3, 2, 0));
		// 3:50 counts the ten minutes left toward four.
		assertEquals("Za dziesięć czwarta", say(COMMON, false, false, false, 3, 50, 0));
		assertEquals("Południe", say(COMMON, false, true, false, 12, 0, 0));
	}

	@Test
	public void clockReading() {
		assertEquals("Piętnasta dwie minuty i pięć sekund", say(FORMAL, true, true, false, 15, 2, 5));
		// At 0:21:01 on a 12-hour clock the hour is read as twelve, and the single second takes
		// the singular form.
		assertEquals("Dwunasta dwadzieścia jeden minut i jedna sekunda w nocy", say(FORMAL, false, true, false, 0, 21, 1));
	}
}
