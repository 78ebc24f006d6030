/*
 * Checks Russian wording from RussianFormat, each call through a new TimeTextSource on one fixed
 * date. Common readings count quarters, halves and minutes against the coming hour, so 3:21 names
 * the fourth hour. Formal readings give hours, minutes and seconds, with the part of the day when
 * asked.
 */
package DalriDor.App.chinesetime;

import static DalriDor.App.ClockStyle.COMMON;
import static DalriDor.App.ClockStyle.FORMAL;
import static org.junit.Assert.assertEquals;

import DalriDor.App.ClockStyle;

import java.util.GregorianCalendar;

import org.junit.Test;

public class RussianFormatTest {

	private String say(ClockStyle style, boolean use24Hour, boolean dayPart, boolean prefix, int h, int m, int s) {
		TimeTextSource source = new TimeTextSource();
		source.setFormatter(new RussianFormat());
		return source.format(new GregorianCalendar(2020, 0, 1, h, m, s), use24Hour, style, dayPart, prefix, true);
	}

	@Test
	public void commonReading() {
		assertEquals("Три часа", say(COMMON, false, false, false, 3, 0, 0));
		// On a 12-hour clock, 13:15 is named after the second hour, and the day part is appended.
		assertEquals("Четверть второго дня", say(COMMON, false, true, false, 13, 15, 0));
		assertEquals("Сейчас половина первого", say(COMMON, false, false, true, 12, 30, 0));
		assertEquals("Без четверти час", say(COMMON, false, false, false, 12, 45, 0));
		assertEquals("Двадцать одна минута четвёртого", say(COMMON, false, false, false, 3, 21, 0));
		// 3:58 counts down the two minutes left before four.
		assertEquals("Без двух четыре", say(COMMON, false, false, false, 3, 58, 0));
		assertEquals("Полдень", say(COMMON, false, true, false, 12, 0, 0));
	}

	@Test
	public void clockReading() {
		assertEquals("Пятнадцать часов пять минут две секунды", say(FORMAL, true, true, false, 15, 5, 2));
		assertEquals("Один час двадцать одна минута одна секунда ночи", say(FORMAL, false, true, false, 1, 21, 1));
	}
}
