/*
 * Checks that, at 13:01 on a 12-hour clock, ThaiTimeFormatter names the hour with a plain number
 * when the day part is off and with a different hour word when it is on. Both readings carry the
 * leading phrase because prefix is set.
 */
package DalriDor.App.chinesetime;

import static DalriDor.App.ClockStyle.COMMON;
import static org.junit.Assert.assertEquals;

import DalriDor.App.ClockStyle;

import java.util.GregorianCalendar;

import org.junit.Test;

public class ThaiTimeFormatterTest {

	private String say(ClockStyle style, boolean use24Hour, boolean dayPart, boolean prefix, int h, int m) {
		TimeTextSource source = new TimeTextSource();
		source.setFormatter(new ThaiTimeFormatter());
		return source.format(new GregorianCalendar(2020, 0, 1, h, m, 0), use24Hour, style, dayPart, prefix, false);
	}

	@Test
	public void onePmSaysItsNumberWithoutThePartOfTheDay() {
		assertEquals("ขณะนี้เวลาหนึ่งโมงหนึ่งนาที", say(COMMON, false, false, true, 13, 1));
		assertEquals("ขณะนี้เวลาบ่ายโมงหนึ่งนาที", say(COMMON, false, true, true, 13, 1));
	}
}
