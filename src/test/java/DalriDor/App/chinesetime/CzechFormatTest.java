/*
 * Checks Czech wording by formatting fixed times through TimeTextSource with CzechFormat
 * installed. say takes the style, the 24-hour flag, the day-part flag and the prefix flag, then
 * the hour, minute and second. The prefix adds "Jsou" or "Je" in front.
 */
package DalriDor.App.chinesetime;

import static DalriDor.App.ClockStyle.COMMON;
import static DalriDor.App.ClockStyle.FORMAL;
import static org.junit.Assert.assertEquals;

import DalriDor.App.ClockStyle;

import java.util.GregorianCalendar;

import org.junit.Test;

public class CzechFormatTest {

	private String say(ClockStyle style, boolean use24Hour, boolean dayPart, boolean prefix, int h, int m, int s) {
		TimeTextSource source = new TimeTextSource();
		source.setFormatter(new CzechFormat());
		return source.format(new GregorianCalendar(2020, 0, 1, h, m, s), use24Hour, style, dayPart, prefix, true);
	}

	@Test
	public void commonReading() {
		// Common style counts quarters and halves toward the next hour: 13:15 is "Čtvrt na dvě",
		// 12:30 is "Půl jedné" and 3:45 is "tři čtvrtě na čtyři". A few minutes are counted after
		// or before the hour, as in 3:58, "Za dvě minuty čtyři".
		assertEquals("Jsou tři hodiny", say(COMMON, false, false, true, 3, 0, 0));
		assertEquals("Čtvrt na dvě odpoledne", say(COMMON, false, true, false, 13, 15, 0));
		assertEquals("Půl jedné", say(COMMON, false, false, false, 12, 30, 0));
		assertEquals("Je tři čtvrtě na čtyři", say(COMMON, false, false, true, 3, 45, 0));
		assertEquals("Jsou dvě minuty po druhé", say(COMMON, false, false, true, 2, 2, 0));
		assertEquals("Deset minut po třetí", say(COMMON, false, false, false, 3, 10, 0));
		assertEquals("Za dvě minuty čtyři", say(COMMON, false, false, false, 3, 58, 0));
		assertEquals("Půlnoc", say(COMMON, false, true, false, 0, 0, 0));
	}

	@Test
	public void clockReading() {
		// Formal style names the hours, minutes and seconds. On the 24-hour clock no part of the
		// day is added, while 1:21:01 on the 12-hour clock ends with "v noci".
		assertEquals("Patnáct hodin pět minut dvě sekundy", say(FORMAL, true, true, false, 15, 5, 2));
		assertEquals("Jedna hodina dvacet jedna minut jedna sekunda v noci", say(FORMAL, false, true, false, 1, 21, 1));
	}
}
