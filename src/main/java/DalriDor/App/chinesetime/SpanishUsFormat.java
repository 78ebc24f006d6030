package DalriDor.App.chinesetime;

/**
 * Spells the time in Latin American Spanish (es_US). It reads like Spain's Spanish except past
 * the half hour, which counts the minutes left "para" the next hour.
 */
public class SpanishUsFormat extends SpanishFormat {

	/**
	 * Reads a time that counts down to the next hour the Latin American way.
	 *
	 * @param minutes the minutes left until the next hour, 1 to 29.
	 * @param nextHours the next hour on the 12-hour clock.
	 * @return e.g. "un cuarto para las cuatro" or "diez para las cuatro".
	 */
	@Override
	protected String minutesTo(int minutes, int nextHours) {
		return (minutes == 15 ? "un cuarto" : minuteText(minutes)) + " para " + hourText(nextHours);
	}
}
