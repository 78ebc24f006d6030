/*
 * Checks the German wording by giving a fresh TimeTextSource a GermanFormat for each reading and
 * comparing its text for fixed times on one date. Common readings count quarters, halves and
 * minutes against an hour, and formal readings speak hours, minutes and seconds.
 */
package DalriDor.App.chinesetime;

import static org.junit.Assert.assertEquals;

import DalriDor.App.ClockStyle;
import java.util.GregorianCalendar;
import org.junit.Test;

public class GermanFormatTest {

	private static final ClockStyle C = ClockStyle.COMMON, F = ClockStyle.FORMAL;

	/**
	 * The flags are passed in the order that format takes them. The date is fixed, so only h, m
	 * and s vary, and the last argument is true in every call.
	 */
	private String say(ClockStyle style, boolean use24, boolean dayPart, boolean prefix, int h, int m, int s) {
		TimeTextSource source = new TimeTextSource();
		source.setFormatter(new GermanFormat());
		return source.format(new GregorianCalendar(2020, 0, 1, h, m, s), use24, style, dayPart, prefix, true);
	}

	@Test
	public void common() {
		assertEquals("Ein Uhr", say(C, false, false, false, 13, 0, 0));
		assertEquals("Es ist Viertel nach drei", say(C, false, false, true, 15, 15, 0));
		// On a 12-hour clock, 15:30 is named after the coming hour, four, not after three.
		assertEquals("Halb vier", say(C, false, false, false, 15, 30, 0));
		assertEquals("Viertel vor eins mittags", say(C, false, true, false, 12, 45, 0));
		assertEquals("Eine Minute nach drei", say(C, false, false, false, 15, 1, 0));
		assertEquals("Zwanzig vor vier", say(C, false, false, false, 15, 40, 0));
		assertEquals("Mittag", say(C, false, true, false, 12, 0, 0));
	}

	@Test
	public void formal() {
		assertEquals("Einundzwanzig Uhr eins und eine Sekunde", say(F, true, true, false, 21, 1, 1));
		assertEquals("Es ist drei Uhr fünf und sieben Sekunden nachmittags", say(F, false, true, true, 15, 5, 7));
	}
}
