/*
 * Checks one common Hindi reading. 20:38 on a 12-hour clock is spoken as a count toward the next
 * hour, nine, with the 22 minutes left.
 */
package DalriDor.App.chinesetime;

import static DalriDor.App.ClockStyle.COMMON;
import static org.junit.Assert.assertEquals;

import DalriDor.App.ClockStyle;

import java.util.GregorianCalendar;

import org.junit.Test;

public class HindiTimeFormatterTest {

	private String say(ClockStyle style, boolean use24Hour, boolean dayPart, boolean prefix, int h, int m) {
		TimeTextSource source = new TimeTextSource();
		source.setFormatter(new HindiTimeFormatter());
		// Seconds are zero and the last flag is false.
		return source.format(new GregorianCalendar(2020, 0, 1, h, m, 0), use24Hour, style, dayPart, prefix, false);
	}

	@Test
	public void countdownSaysTheMinutesLeft() {
		assertEquals("नौ बजने में बाईस बाकी", say(COMMON, false, false, false, 20, 38));
	}
}
