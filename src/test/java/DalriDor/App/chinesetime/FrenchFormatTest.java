/*
 * Checks French wording through TimeTextSource with FrenchFormat installed; C and F abbreviate the
 * common and formal styles. say takes the style, the 24-hour flag, the day-part flag and the
 * prefix flag, then the hour, minute and second. The prefix adds "Il est".
 */
package DalriDor.App.chinesetime;

import static org.junit.Assert.assertEquals;

import DalriDor.App.ClockStyle;
import java.util.GregorianCalendar;
import org.junit.Test;

public class FrenchFormatTest {

	private static final ClockStyle C = ClockStyle.COMMON, F = ClockStyle.FORMAL;

	private String say(ClockStyle style, boolean use24, boolean dayPart, boolean prefix, int h, int m, int s) {
		TimeTextSource source = new TimeTextSource();
		source.setFormatter(new FrenchFormat());
		return source.format(new GregorianCalendar(2020, 0, 1, h, m, s), use24, style, dayPart, prefix, true);
	}

	@Test
	public void common() {
		assertEquals("Une heure", say(C, false, false, false, 13, 0, 0));
		assertEquals("Il est trois heures et quart", say(C, false, false, true, 15, 15, 0));
		assertEquals("Trois heures et demie", say(C, false, false, false, 15, 30, 0));
		// Midi and minuit replace the hour: 11:45 is "Midi moins le quart" and 0:30 is "Minuit et
		// demi", without the final "e" that "Trois heures et demie" takes.
		assertEquals("Midi moins le quart", say(C, false, true, false, 11, 45, 0));
		assertEquals("Trois heures dix du matin", say(C, false, true, false, 3, 10, 0));
		assertEquals("Quatre heures moins vingt", say(C, false, false, false, 15, 40, 0));
		assertEquals("Minuit et demi", say(C, false, true, false, 0, 30, 0));
	}

	@Test
	public void formal() {
		// 21:01:01 on the 24-hour clock reads minute one as "une" and adds no day part, while
		// 15:05:07 on the 12-hour clock ends with "de l'après-midi".
		assertEquals("Vingt et une heures une et une seconde", say(F, true, true, false, 21, 1, 1));
		assertEquals("Il est trois heures cinq et sept secondes de l'après-midi", say(F, false, true, true, 15, 5, 7));
	}
}
