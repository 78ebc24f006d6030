/*
 * Checks IntervalGenerator's two boundary computations for each IntervalOption. nextTriggerMillis,
 * reached by reflection, must give the first interval boundary strictly after now.
 * truncateToInterval must give the boundary at or before now. All times are built in UTC on one
 * date with 500 ms, and results are compared as day and clock text so that a failure shows a
 * readable time.
 */
package com.talratro.android.interval;

import static com.talratro.android.interval.IntervalOption.*;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import org.junit.Test;

public class IntervalGeneratorTest {

	private final IntervalGenerator generator = new IntervalGenerator();

	/** 2020-01-01 h:m:s.500 UTC; hour 24 rolls into the next day. */
	private static Calendar at(int h, int m, int s) {
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// clear drops the fields the new calendar took from the current time, so only the fields
		// set below count.
		c.clear();
		c.set(2020, Calendar.JANUARY, 1, h, m, s);
		// The 500 ms places now between whole seconds, so no test time sits exactly on a boundary.
		c.set(Calendar.MILLISECOND, 500);
		return c;
	}

	/**
	 * Formats millis as day of month plus time of day in UTC, reusing a calendar built by at.
	 */
	private static String text(long millis) {
		Calendar c = at(0, 0, 0);
		c.setTimeInMillis(millis);
		return String.format("%d %02d:%02d:%02d.%03d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE), c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND));
	}

	private void next(IntervalOption option, Calendar now, Calendar expected) throws Exception {
		// The method is looked up by its exact parameter types, and setAccessible lets the test
		// call it whatever its access. invoke returns the long boxed, hence the cast.
		Method m = IntervalGenerator.class.getDeclaredMethod("nextTriggerMillis", Calendar.class, IntervalOption.class);
		m.setAccessible(true);
		long millis = (Long) m.invoke(generator, now, option);
		// Boundaries fall on whole seconds, so the expected time's milliseconds are zeroed to
		// match.
		expected.set(Calendar.MILLISECOND, 0);
		assertEquals(option.name(), text(expected.getTimeInMillis()), text(millis));
	}

	private void truncate(IntervalOption option, Calendar now, Calendar expected) {
		expected.set(Calendar.MILLISECOND, 0);
		assertEquals(option.name(), text(expected.getTimeInMillis()),
				text(generator.truncateToInterval(now, option).getTimeInMillis()));
	}

	@Test
	public void nextTriggerIsTheNextIntervalBoundaryStrictlyAfterNow() throws Exception {
		next(INTERVAL_EVERY_MINUTE, at(10, 7, 30), at(10, 8, 0));
		next(INTERVAL_EVERY_EVEN_MINUTE, at(10, 7, 30), at(10, 8, 0));
		// Already on an even minute, the next trigger is the following even minute, not now.
		next(INTERVAL_EVERY_EVEN_MINUTE, at(10, 8, 0), at(10, 10, 0));
		next(INTERVAL_EVERY_ODD_MINUTE, at(10, 8, 30), at(10, 9, 0));
		next(INTERVAL_EVERY_ODD_MINUTE, at(10, 59, 0), at(11, 1, 0));
		next(INTERVAL_EVERY_FIVE_MINUTES, at(10, 5, 0), at(10, 10, 0));
		next(INTERVAL_EVERY_TEN_MINUTES, at(10, 7, 30), at(10, 10, 0));
		next(INTERVAL_EVERY_FIFTEEN_MINUTES, at(10, 44, 59), at(10, 45, 0));
		next(INTERVAL_EVERY_TWENTY_MINUTES, at(10, 41, 10), at(11, 0, 0));
		next(INTERVAL_EVERY_THIRTY_MINUTES, at(10, 30, 0), at(11, 0, 0));
		// Hour 24 rolls into day 2 at 00:00.
		next(INTERVAL_EVERY_SIXTY_MINUTES, at(23, 59, 30), at(24, 0, 0));
		next(INTERVAL_EVERY_FIFTEEN_SECONDS, at(10, 7, 44), at(10, 7, 45));
		next(INTERVAL_EVERY_TWENTY_SECONDS, at(10, 59, 50), at(11, 0, 0));
		next(INTERVAL_EVERY_THIRTY_SECONDS, at(10, 7, 30), at(10, 8, 0));
	}

	@Test
	public void truncateGoesBackToTheLastIntervalBoundary() {
		truncate(INTERVAL_EVERY_MINUTE, at(10, 7, 30), at(10, 7, 0));
		truncate(INTERVAL_EVERY_EVEN_MINUTE, at(10, 7, 30), at(10, 6, 0));
		truncate(INTERVAL_EVERY_EVEN_MINUTE, at(10, 8, 30), at(10, 8, 0));
		truncate(INTERVAL_EVERY_ODD_MINUTE, at(10, 7, 30), at(10, 7, 0));
		// Truncating 10:00:30 to odd minutes steps back into the previous hour.
		truncate(INTERVAL_EVERY_ODD_MINUTE, at(10, 0, 30), at(9, 59, 0));
		truncate(INTERVAL_EVERY_FIVE_MINUTES, at(10, 9, 59), at(10, 5, 0));
		truncate(INTERVAL_EVERY_TEN_MINUTES, at(10, 19, 0), at(10, 10, 0));
		truncate(INTERVAL_EVERY_FIFTEEN_MINUTES, at(10, 44, 0), at(10, 30, 0));
		truncate(INTERVAL_EVERY_TWENTY_MINUTES, at(10, 59, 0), at(10, 40, 0));
		truncate(INTERVAL_EVERY_THIRTY_MINUTES, at(10, 29, 0), at(10, 0, 0));
		truncate(INTERVAL_EVERY_SIXTY_MINUTES, at(10, 59, 59), at(10, 0, 0));
		truncate(INTERVAL_EVERY_FIFTEEN_SECONDS, at(10, 7, 44), at(10, 7, 30));
		truncate(INTERVAL_EVERY_TWENTY_SECONDS, at(10, 7, 59), at(10, 7, 40));
		truncate(INTERVAL_EVERY_THIRTY_SECONDS, at(10, 7, 29), at(10, 7, 0));
	}
}
