/*
 * Checks two Hungarian formal readings, each through its own TimeTextSource. A half hour is named
 * toward the next hour, so 14:30 on a 24-hour clock uses fifteen. With the day part on, 12:15 is
 * placed in the afternoon.
 */
package DalriDor.App.chinesetime;

import static DalriDor.App.ClockStyle.FORMAL;
import static org.junit.Assert.assertEquals;

import DalriDor.App.ClockStyle;

import java.util.GregorianCalendar;

import org.junit.Test;

public class HungarianTimeFormatterTest {

	private String say(ClockStyle style, boolean use24Hour, boolean dayPart, boolean prefix, int h, int m) {
		TimeTextSource source = new TimeTextSource();
		source.setFormatter(new HungarianTimeFormatter());
		return source.format(new GregorianCalendar(2020, 0, 1, h, m, 0), use24Hour, style, dayPart, prefix, false);
	}

	@Test
	public void formalQuartersCountTowardTheNextHourAndNoonIsAfternoon() {
		assertEquals("Fél tizenöt", say(FORMAL, true, false, false, 14, 30));
		assertEquals("Délután negyed egy", say(FORMAL, false, true, false, 12, 15));
	}
}
