/*
 * Checks British English wording by formatting fixed times through TimeTextSource with
 * EnglishBritishFormat installed; C and F abbreviate the common and formal styles. say takes the
 * style, the 24-hour flag, the day-part flag and the prefix flag, then the hour, minute and
 * second. The prefix adds "It is".
 */
package DalriDor.App.chinesetime;

import static org.junit.Assert.assertEquals;

import DalriDor.App.ClockStyle;
import java.util.GregorianCalendar;
import org.junit.Test;

public class EnglishBritishFormatTest {

	private static final ClockStyle C = ClockStyle.COMMON, F = ClockStyle.FORMAL;

	private String say(ClockStyle style, boolean use24, boolean dayPart, boolean prefix, int h, int m, int s) {
		TimeTextSource source = new TimeTextSource();
		source.setFormatter(new EnglishBritishFormat());
		return source.format(new GregorianCalendar(2020, 0, 1, h, m, s), use24, style, dayPart, prefix, true);
	}

	@Test
	public void common() {
		// On the 12-hour clock 15:00 is "Three". 12:45 counts toward one and, with the day part
		// on, ends with "in the afternoon".
		assertEquals("Three o'clock", say(C, false, false, false, 15, 0, 0));
		assertEquals("It is quarter past three", say(C, false, false, true, 15, 15, 0));
		assertEquals("Half past three", say(C, false, false, false, 15, 30, 0));
		assertEquals("Quarter to one in the afternoon", say(C, false, true, false, 12, 45, 0));
		assertEquals("One minute past three", say(C, false, false, false, 15, 1, 0));
		assertEquals("Twenty to four", say(C, false, false, false, 15, 40, 0));
		assertEquals("Midnight", say(C, false, true, false, 0, 0, 0));
	}

	@Test
	public void formal() {
		// On the 24-hour clock no part of the day is added even with dayPart on, and minute 5 is
		// read as "oh five".
		assertEquals("Twenty-one oh five and seven seconds", say(F, true, true, false, 21, 5, 7));
		assertEquals("It is three forty and one second in the afternoon", say(F, false, true, true, 15, 40, 1));
	}
}
