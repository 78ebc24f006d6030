/*
 * Checks Slovak wording from SlovakFormat, each reading through its own TimeTextSource on one
 * fixed date. Common readings start with a leading word when prefix is set, name quarters and
 * halves toward the next hour, and count minutes past or to an hour. Formal readings spell out
 * hours, minutes and seconds.
 */
package DalriDor.App.chinesetime;

import static DalriDor.App.ClockStyle.COMMON;
import static DalriDor.App.ClockStyle.FORMAL;
import static org.junit.Assert.assertEquals;

import DalriDor.App.ClockStyle;

import java.util.GregorianCalendar;

import org.junit.Test;

public class SlovakFormatTest {

	private String say(ClockStyle style, boolean use24Hour, boolean dayPart, boolean prefix, int h, int m, int s) {
		TimeTextSource source = new TimeTextSource();
		source.setFormatter(new SlovakFormat());
		return source.format(new GregorianCalendar(2020, 0, 1, h, m, s), use24Hour, style, dayPart, prefix, true);
	}

	@Test
	public void commonReading() {
		assertEquals("Sú tri hodiny", say(COMMON, false, false, true, 3, 0, 0));
		assertEquals("Štvrť na dve poobede", say(COMMON, false, true, false, 13, 15, 0));
		assertEquals("Pol jednej", say(COMMON, false, false, false, 12, 30, 0));
		assertEquals("Je trištvrte na štyri", say(COMMON, false, false, true, 3, 45, 0));
		assertEquals("Sú dve minúty po druhej", say(COMMON, false, false, true, 2, 2, 0));
		assertEquals("Desať minút po tretej", say(COMMON, false, false, false, 3, 10, 0));
		// 3:58 counts two minutes toward four.
		assertEquals("O dve minúty štyri", say(COMMON, false, false, false, 3, 58, 0));
		// Midnight with the day part on becomes one word, with no hour number.
		assertEquals("Polnoc", say(COMMON, false, true, false, 0, 0, 0));
	}

	@Test
	public void clockReading() {
		assertEquals("Pätnásť hodín päť minút dve sekundy", say(FORMAL, true, true, false, 15, 5, 2));
		assertEquals("Jedna hodina dvadsaťjeden minút jedna sekunda v noci", say(FORMAL, false, true, false, 1, 21, 1));
	}
}
