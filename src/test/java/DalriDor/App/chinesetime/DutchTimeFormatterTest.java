/*
 * Checks Dutch wording through TimeTextSource with DutchTimeFormatter installed, in both styles
 * and with both the day part and the "Het is" prefix. say always formats zero seconds and passes
 * false as the last format argument.
 */
package DalriDor.App.chinesetime;

import static DalriDor.App.ClockStyle.COMMON;
import static DalriDor.App.ClockStyle.FORMAL;
import static org.junit.Assert.assertEquals;

import DalriDor.App.ClockStyle;

import java.util.GregorianCalendar;

import org.junit.Test;

public class DutchTimeFormatterTest {

	private String say(ClockStyle style, boolean use24Hour, boolean dayPart, boolean prefix, int h, int m) {
		TimeTextSource source = new TimeTextSource();
		source.setFormatter(new DutchTimeFormatter());
		return source.format(new GregorianCalendar(2020, 0, 1, h, m, 0), use24Hour, style, dayPart, prefix, false);
	}

	@Test
	public void partOfTheDayAfterASpaceAndTwentyTwoSpelledInFull() {
		// At 15:45 the common style counts toward four.
		assertEquals("Het is kwart voor vier 's namiddag", say(COMMON, false, true, true, 15, 45));
		assertEquals("Het is drie uur en tweeëntwintig minuten 's namiddag", say(FORMAL, false, true, true, 15, 22));
	}
}
