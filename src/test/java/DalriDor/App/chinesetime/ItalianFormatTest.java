/*
 * Checks Italian readings through one TimeTextSource per test, which is set to an ItalianFormat
 * before any call. Common readings count quarters, halves and minutes from or toward the hour and
 * may add the part of the day. Formal readings also speak minutes and seconds.
 */
package DalriDor.App.chinesetime;

import static DalriDor.App.ClockStyle.COMMON;
import static DalriDor.App.ClockStyle.FORMAL;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class ItalianFormatTest {

	/**
	 * JUnit creates a new instance for each test, so setFormatter must run in each test before
	 * format is called.
	 */
	private final TimeTextSource source = new TimeTextSource();

	private static Calendar at(int h, int m, int s) {
		return new GregorianCalendar(2020, 0, 1, h, m, s);
	}

	@Test
	public void commonReading() {
		source.setFormatter(new ItalianFormat());
		assertEquals("Sono le tre", source.format(at(3, 0, 0), false, COMMON, false, true, false));
		assertEquals("L'una e un quarto", source.format(at(13, 15, 0), false, COMMON, false, false, false));
		assertEquals("Le tre e mezza del pomeriggio", source.format(at(15, 30, 0), false, COMMON, true, false, false));
		assertEquals("È l'una meno un quarto", source.format(at(0, 45, 0), false, COMMON, false, true, false));
		assertEquals("Le dieci e ventitré di sera", source.format(at(22, 23, 0), false, COMMON, true, false, false));
		assertEquals("Le sei meno un minuto di notte", source.format(at(5, 59, 0), false, COMMON, true, false, false));
		assertEquals("Mezzanotte", source.format(at(0, 0, 0), false, COMMON, true, false, false));
	}

	@Test
	public void formalReading() {
		source.setFormatter(new ItalianFormat());
		assertEquals("Sono le ventuno e trentotto minuti e sette secondi",
				source.format(at(21, 38, 7), true, FORMAL, true, true, true));
		// On a 12-hour clock, midnight plus one second is read as twelve with zero minutes, not as
		// hour zero.
		assertEquals("Le dodici e zero minuti e un secondo di notte",
				source.format(at(0, 0, 1), false, FORMAL, true, false, true));
	}
}
