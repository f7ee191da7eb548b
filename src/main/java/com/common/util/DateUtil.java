package com.common.util;

/**
 * Calendar arithmetic for the date wheels.
 */
public class DateUtil {

	/**
	 * Number of days in a month. month is 1-based (1 = January); a value outside 1..12 is taken
	 * round the year, so 0 is December and 13 is January.
	 */
	public int getMonthDays(int year, int month) {
		int m = ((month - 1) % 12 + 12) % 12 + 1;
		switch (m) {
		case 2:
			return isLeapYear(year) ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	private boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}
}
