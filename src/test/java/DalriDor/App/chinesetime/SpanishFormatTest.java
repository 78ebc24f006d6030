/*
 * Checks Spanish wording from SpanishFormat through one TimeTextSource per test, set before any
 * format call. Common readings join quarters, halves and minutes to the hour with y or menos and
 * may add the part of the day. Formal readings count minutes and seconds after the hour, even when
 * the minutes are zero.
 */
package DalriDor.App.chinesetime;

import static DalriDor.App.ClockStyle.COMMON;
import static DalriDor.App.ClockStyle.FORMAL;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class SpanishFormatTest {

	/**
	 * A new instance is made for each test, so each test sets the formatter before using it.
	 */
	private final TimeTextSource source = new TimeTextSource();

	private static Calendar at(int h, int m, int s) {
		return new GregorianCalendar(2020, 0, 1, h, m, s);
	}

	@Test
	public void commonReading() {
		source.setFormatter(new SpanishFormat());
		assertEquals("Son las tres", source.format(at(3, 0, 0), false, COMMON, false, true, false));
		assertEquals("La una y cuarto", source.format(at(13, 15, 0), false, COMMON, false, false, false));
		assertEquals("Las tres y media de la tarde", source.format(at(15, 30, 0), false, COMMON, true, false, false));
		assertEquals("Es la una menos cuarto", source.format(at(0, 45, 0), false, COMMON, false, true, false));
		assertEquals("Las diez y veintiuno de la noche", source.format(at(22, 21, 0), false, COMMON, true, false, false));
		// 5:59 rounds toward six and counts one minute down, with the early-morning day part.
		assertEquals("Las seis menos un minuto de la madrugada", source.format(at(5, 59, 0), false, COMMON, true, false, false));
		assertEquals("Es mediodía", source.format(at(12, 0, 0), false, COMMON, true, true, false));
	}

	@Test
	public void formalReading() {
		source.setFormatter(new SpanishFormat());
		assertEquals("Son las veintiuna y treinta y un minutos y siete segundos",
				source.format(at(21, 31, 7), true, FORMAL, true, true, true));
		// At 9:00:01 the zero minutes are still spoken before the one second.
		assertEquals("Las nueve y cero minutos y un segundo de la mañana",
				source.format(at(9, 0, 1), false, FORMAL, true, false, true));
	}
}
