/*
 * Checks that SpanishUsFormat counts down to the next hour with para, both for a quarter and for a
 * number of minutes. The lead word changes between the quarter case and the twenty-minute case,
 * and on a 12-hour clock 12:50 counts toward one with the afternoon part.
 */
package DalriDor.App.chinesetime;

import static DalriDor.App.ClockStyle.COMMON;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/** Covers only the readings that differ from Spain's SpanishFormat. */
public class SpanishUsFormatTest {

	private static Calendar at(int h, int m) {
		return new GregorianCalendar(2020, 0, 1, h, m, 0);
	}

	@Test
	public void countsDownWithPara() {
		TimeTextSource source = new TimeTextSource();
		source.setFormatter(new SpanishUsFormat());
		assertEquals("Es un cuarto para las cuatro", source.format(at(3, 45), false, COMMON, false, true, false));
		assertEquals("Son veinte para las cuatro", source.format(at(3, 40), false, COMMON, false, true, false));
		assertEquals("Diez para la una de la tarde", source.format(at(12, 50), false, COMMON, true, false, false));
	}
}
