package org.ixmevex.services;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Status;
import org.ixmevex.Activator;
import org.ixmevex.csv.CsvParser;
import org.ixmevex.model.Quote;
import org.ixmevex.model.Stock;

/**
 * Implementation of <code>IStockService</code> based
 * on services provided by Yahoo.
 * 
 */
public final class YahooStockService implements IStockService {
	
	/** Logger. */
	private static final ILog LOG = Activator.getDefault().getLog();

	/** Format of date in table type of resources. */
	private static final String TABLE_DATE_FORMAT = "yyyy-MM-dd";	
	
	/** Format of date in current quotes. */
	private static final String QUOTE_DATE_FORMAT = "MM/dd/yyyy";
	
	/** Tags for stock resource. */
	private static final String STOCK_TAGS = "snx";
	
	/** Tags for quotes. */
	private static final String QUOTES_TAGS = "d1ohgl1v";
	
	/**
	 * URL pattern for stock resource.
	 * Parameter 1 - symbol.
	 * Parameter 2 - tags.
	 */
	private static final String SURL = 
		"http://finance.yahoo.com/d/quotes.csv?s={0}&f={1}&e=.csv";
	
	/** 
	 * URL pattern for current quotes resource.
	 * Parameter 1 - symbol.
	 * Parameter 2 - tags.
	 */
	private static final String QURL = 
		"http://finance.yahoo.com/d/quotes.csv?s={0}&f={1}&e=.csv";
	
	/** 
	 * URL pattern for table type of resource.
	 * Parameter 1 - symbol.
	 * Parameter 2 - begin month.
	 * Parameter 3 - begin day.
	 * Parameter 4 - begin year.
	 * Parameter 5 - end month.
	 * Parameter 6 - end day.
	 * Parameter 7 - end year.
	 */
	private static final String TURL = 
		"http://ichart.finance.yahoo.com/table.csv?s={0}&a={1}&b={2}&c={3}&d={4}&e={5}&f={6}&g=d&ignore=.csv";
	
	/** CSV parser. */
	private final transient CsvParser csvParser = new CsvParser();
	
	/** Package-private constructor. */
	YahooStockService() {
		// This is a default constructor
	}
	
	/**
	 * Test if the specified date is within weekend days,
	 * 		Saturday or Sunday.
	 * @param date calendar object with the date.
	 * @return true if given date come at weekend, false - otherwise.
	 */
	private static boolean isWeekendDay(final Calendar date) {
		// DAY_OF_WEEK is read in the calendar's own time zone, so "weekend" follows local time.
		final int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
		return (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY);
	}
	
	/**
	 * Test if the given range of dates is within weekend.
	 * @param dateFrom date from.
	 * @param dateTo date to.
	 * @return true if the range of dates is within weekend, false - otherwise.
	 */
	private static boolean isWeekendRange(final Calendar dateFrom, final Calendar dateTo) {
		// True only when both ends fall on Saturday or Sunday and lie less than four days apart.
		// For example, Saturday to Sunday is true, while Sunday to the next Saturday (six days) is
		// false.
		final int dayOfWeekFrom = dateFrom.get(Calendar.DAY_OF_WEEK);
		final int dayOfWeekTo = dateTo.get(Calendar.DAY_OF_WEEK);
		// The absolute value makes the check independent of argument order.
		final long distance = Math.abs(dateTo.getTimeInMillis() - dateFrom.getTimeInMillis());
		boolean isWeekendRange = false;
		// less than four days
		if (distance  < 4 * 86400000L) {
			// Starts from false, so the result is (from is weekend) AND (to is weekend).
			isWeekendRange |= dayOfWeekFrom == Calendar.SATURDAY || dayOfWeekFrom == Calendar.SUNDAY;
			isWeekendRange &= dayOfWeekTo == Calendar.SATURDAY || dayOfWeekTo == Calendar.SUNDAY;
		}
		return isWeekendRange;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * This implementation provides quotes for period, 380 days back.
	 */
	@Override
	public List<Quote> getQuotes(final String symbol) throws IOException {
		return getQuotes(symbol, DAYS);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * This implementation provides quotes for period, defined by <code>days</code> parameter.
	 */
	@Override
	public List<Quote> getQuotes(final String symbol, final int days) throws IOException {
		// Zero or negative periods are rejected before any request is sent.
		if (days < 1) {
			throw new IllegalArgumentException("days parameter must be positive");
		}
		// Ordered by Quote's own comparison. Duplicates are resolved below by replacing the
		// earlier entry, so the current-day quote wins over a historical one.
		final Set<Quote> quotes = new TreeSet<Quote>();
		// One proxy is used for both the history request and the current-day request.
		final Proxy proxy = Activator.getDefault().getProxyPreferences().createProxy();
		final Calendar fromDate = Calendar.getInstance();
		fromDate.add(Calendar.DAY_OF_MONTH, -days);
		final Calendar toDate = Calendar.getInstance();
		// History ends yesterday; today comes from the separate current-quote request below.
		toDate.add(Calendar.DAY_OF_MONTH, -1);
		// When the whole history window is a weekend, the history request is skipped.
		final boolean isWeekendDates = YahooStockService.isWeekendRange(fromDate, toDate);
		if (!isWeekendDates) {
			InputStream inputStream = null;
			final String fromDay = String.valueOf(fromDate.get(Calendar.DAY_OF_MONTH));
			// Calendar.MONTH is zero-based and goes into the URL as is. For example, March is sent
			// as "2".
			final String fromMonth = String.valueOf(fromDate.get(Calendar.MONTH));
			final String fromYear = String.valueOf(fromDate.get(Calendar.YEAR));
			final String toDay = String.valueOf(toDate.get(Calendar.DAY_OF_MONTH));
			final String toMonth = String.valueOf(toDate.get(Calendar.MONTH));
			final String toYear = String.valueOf(toDate.get(Calendar.YEAR));
			try {
				// The order matches TURL's placeholders: symbol, then begin month/day/year, then
				// end month/day/year.
				final Object[] args = new Object[]{symbol, fromMonth, fromDay, fromYear, toMonth, toDay, toYear};
				final URL url = new URL(MessageFormat.format(TURL, args));
				final HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
				inputStream = connection.getInputStream();
				final List<String> readLines = IOUtils.readLines(inputStream);
				// Closed early on success; the finally block still closes the stream when reading
				// fails.
				inputStream.close();
				// The English locale keeps parsing independent of the default locale.
				final SimpleDateFormat tradeDateFormat = new SimpleDateFormat(TABLE_DATE_FORMAT, Locale.ENGLISH);
				// remove header
				readLines.remove(0);
				for (String line : readLines) {
					final String[] quoteInfo = csvParser.parse(line);
					// A line that fails to parse is logged and skipped, and the remaining lines
					// are still read.
					try {
						final Quote quote = new Quote(tradeDateFormat.parse(quoteInfo[0]));
						quote.setOpen(Float.parseFloat(quoteInfo[1]));
						quote.setHigh(Float.parseFloat(quoteInfo[2]));
						quote.setLow(Float.parseFloat(quoteInfo[3]));
						quote.setClose(Float.parseFloat(quoteInfo[4]));
						quote.setVolume(Long.parseLong(quoteInfo[5]));
						// TreeSet.add keeps an existing equal element, so the old one is removed
						// first to let the newer data replace it.
						if (quotes.contains(quote)) {
							quotes.remove(quote);
						}
						quotes.add(quote);
					} catch (Exception e) {
						final String error = new StringBuilder("Cannot parse current quotes from resource: ")
							.append(url).toString();
						LOG.log(new Status(Status.ERROR, Activator.PLUGIN_ID, error, e));
					}
				}
			} finally {
				IOUtils.closeQuietly(inputStream);
			}
		}
		// Current quotes are requested only on a weekday by local time.
		final boolean isWeekendNow = YahooStockService.isWeekendDay(Calendar.getInstance());
		
		// try to grab quotes for current day
		if (!isWeekendNow) {
			InputStream inputStream = null;
			try {
				final Object[] args = new Object[]{symbol, QUOTES_TAGS};
				final URL url = new URL(MessageFormat.format(QURL, args));
				final HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
				inputStream = connection.getInputStream();
				final List<String> readLines = IOUtils.readLines(inputStream);
				inputStream.close();
				// The current-quote feed uses month/day/year rather than the history feed's
				// ISO-style date.
				final SimpleDateFormat tradeDateFormat = new SimpleDateFormat(QUOTE_DATE_FORMAT, Locale.ENGLISH);
				for (String line : readLines) {
					final String[] quoteInfo = csvParser.parse(line);
					try {
						final Quote quote = new Quote(tradeDateFormat.parse(quoteInfo[0]));
						quote.setOpen(Float.parseFloat(quoteInfo[1]));
						quote.setHigh(Float.parseFloat(quoteInfo[2]));
						quote.setLow(Float.parseFloat(quoteInfo[3]));
						quote.setClose(Float.parseFloat(quoteInfo[4]));
						quote.setVolume(Long.parseLong(quoteInfo[5]));
						if (quotes.contains(quote)) {
							quotes.remove(quote);
						}
						quotes.add(quote);
					} catch (Exception e) {
						final String error = new StringBuilder("Cannot parse current quotes from resource: ")
							.append(url).toString();
						LOG.log(new Status(Status.ERROR, Activator.PLUGIN_ID, error, e));
					}
				}
			} finally {
				IOUtils.closeQuietly(inputStream);
			}
		}
		return new ArrayList<Quote>(quotes);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * This implementation provides all quotes grabbed from the last one.
	 */
	@Override
	public List<Quote> getQuotes(final String symbol, final Quote last) throws IOException {
		final Calendar current = Calendar.getInstance();
		// Elapsed time since the last stored quote, truncated to whole days. For example, 3.5 days
		// gives 3, and days becomes 5. The +2 reaches back past the last quote's day, and it keeps
		// days at least 2, so the positive check always passes.
		final long delta = current.getTimeInMillis() - last.getDate().getTime();
		final long deltaDays = Math.abs(delta / 86400000L);
		final int days = (int) deltaDays + 2;
		return getQuotes(symbol, days);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * This implementation uses C.S.V. format of resources and parser.
	 */
	@Override
	public Stock getStock(final String symbol) throws IOException {
		final Stock stock = new Stock(symbol);
		InputStream inputStream = null;
		try {
			final Object[] args = new String[]{symbol, STOCK_TAGS};
			final URL url = new URL(MessageFormat.format(SURL, args));
			final Proxy proxy = Activator.getDefault().getProxyPreferences().createProxy();
			final HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
			inputStream = connection.getInputStream();
			final List<String> readLines = IOUtils.readLines(inputStream);
			inputStream.close();
			// Only the first line is used. Fields 1 and 2 become the name and exchange; an empty
			// response leaves a Stock holding just the symbol.
			for (Iterator<String> iterator = readLines.iterator(); iterator.hasNext();) {
				final String line = iterator.next();
				final String[] stockInfo = csvParser.parse(line);
				stock.setName(stockInfo[1]);
				stock.setStockExchange(stockInfo[2]);
				break;
			}
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
		return stock;
	}

}
