package com.callador.worldwarII.rules;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Turns campaign days into dates; day 0 is the first day of the battle of Kursk, 5 July 1943.
 */
public final class GameCalendar {
	private SimpleDateFormat format = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);

	public final Date getDate(int day) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the time of day, so the same day number always gives equal Dates.
		calendar.clear();
		calendar.set(1943, Calendar.JULY, 5);
		// Negative days go back before the start; e.g. day 30 is 4 August 1943.
		calendar.add(Calendar.DAY_OF_MONTH, day);
		return calendar.getTime();
	}

	/**
	 * The day after the given date.
	 */
	public static Date shiftDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	public final String formatDate(Date date) {
		return format.format(date);
	}
}
