/*
 * Builds three local times from one Calendar, changing it in place after each Date is taken, and
 * checks UIHelper.sameDay on two pairs.
 */
package eu.pelnemex.conversations.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UIHelperTest {

	/** The chat puts a date separator where sameDay is false: at local midnight, not 24 hours on. */
	@Test
	public void sameDayEndsAtLocalMidnight() {
		final Calendar calendar = Calendar.getInstance();
		// Seconds and milliseconds keep the current time's values, which cannot move any of the
		// three times across midnight.
		calendar.set(2026, Calendar.MARCH, 1, 0, 1);
		final Date morning = calendar.getTime();
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		final Date night = calendar.getTime();
		// 23:59 plus two minutes rolls over to 00:01 on 2 March: only two minutes after night, but
		// on the next local day.
		calendar.add(Calendar.MINUTE, 2);
		assertTrue(UIHelper.sameDay(morning, night));
		assertFalse(UIHelper.sameDay(night, calendar.getTime()));
	}
}
