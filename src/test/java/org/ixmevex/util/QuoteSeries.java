/*
 * Turns a semicolon-separated string of "open high low close" rows into quotes on consecutive
 * midnights ending today, with volumes of one, two, three million and so on.
 */
package org.ixmevex.util;

import java.util.Calendar;

import org.ixmevex.model.Quote;

/**
 * Test data: quotes on consecutive days, written as "open high low close; ...".
 */
public final class QuoteSeries {

	private QuoteSeries() {
	}

	/**
	 * The candles on consecutive days that end today.
	 */
	public static Quote[] of(final String candles) {
		final String[] rows = candles.split(";");
		final Quote[] quotes = new Quote[rows.length];
		final Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// Starting rows.length days back and adding a day before each quote puts the last one on
		// today: for 4 rows the dates run from today-3 through today.
		day.add(Calendar.DAY_OF_MONTH, -rows.length);
		for (int i = 0; i < rows.length; i++) {
			final String[] values = rows[i].trim().split("\\s+");
			day.add(Calendar.DAY_OF_MONTH, 1);
			quotes[i] = new Quote(day.getTime());
			quotes[i].setOpen(Float.parseFloat(values[0]));
			quotes[i].setHigh(Float.parseFloat(values[1]));
			quotes[i].setLow(Float.parseFloat(values[2]));
			quotes[i].setClose(Float.parseFloat(values[3]));
			quotes[i].setVolume(1000000L * (i + 1));
		}
		return quotes;
	}
}
