package com.rentavia.vwo.view.calendar;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

/**
 * A calendar day; month is 1-based. toString() gives "yyyy-MM-dd".
 */
public class CustomDate implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int year;
	private final int month;
	private final int day;

	/** Today. */
	public CustomDate() {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
	}

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public boolean isSameDay(CustomDate other) {
		return other != null && other.year == year && other.month == month && other.day == day;
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}
}
