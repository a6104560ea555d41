/*
 * STAND-IN for the CSV quote service that YahooStockService asks, whose hosts cannot be reached
 * here. A small HTTP server on this machine; the program reaches it as its HTTP proxy (Edit >
 * Preferences: use proxy, host localhost, this server's port), since HttpURLConnection sends the
 * full URL to a proxy. Start it with: java stubs/QuoteServer.java [port] [stocks file]
 * (defaults: 8099, stubs/stocks.csv).
 *
 * It answers the three requests that YahooStockService builds:
 *   /d/quotes.csv?s=SYM&f=snx         "SYM","name","exchange"
 *   /d/quotes.csv?s=SYM&f=d1ohgl1v    "MM/dd/yyyy",open,high,low,last,volume of the last trading day
 *   /table.csv?s=SYM&a=&b=&c=&d=&e=&f=&g=d
 *                                     the header line, then yyyy-MM-dd,open,high,low,close,volume,
 *                                     adj close for each weekday between the two dates (months
 *                                     counted from 0)
 * Names and exchanges come from the stocks file; an unknown symbol is answered with 404. Prices
 * are computed for each symbol and day by a fixed rule, so history and the day's quote agree.
 */

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class QuoteServer {

	private static final DateTimeFormatter QUOTE_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");

	/** symbol -> { name, exchange } */
	private final Map<String, String[]> stocks = new HashMap<>();

	private QuoteServer(final String stocksFile) throws IOException {
		for (final String line : Files.readAllLines(Paths.get(stocksFile), StandardCharsets.UTF_8)) {
			final String[] fields = line.split(",", 3);
			if (fields.length == 3 && !line.startsWith("#")) {
				this.stocks.put(fields[0].trim(), new String[] { fields[1].trim(), fields[2].trim() });
			}
		}
	}

	public static void main(final String[] args) throws IOException {
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		final QuoteServer quotes = new QuoteServer(args.length > 1 ? args[1] : "stubs/stocks.csv");
		final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", quotes::handle);
		server.start();
		System.out.println("quote server listening on localhost:" + port);
	}

	private void handle(final HttpExchange exchange) throws IOException {
		final Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		final String path = exchange.getRequestURI().getPath();
		final String symbol = query.getOrDefault("s", "");
		final String[] stock = this.stocks.get(symbol);
		String body = null;
		if (stock != null && path.endsWith("/d/quotes.csv") && "snx".equals(query.get("f"))) {
			body = "\"" + symbol + "\",\"" + stock[0] + "\",\"" + stock[1] + "\"\n";
		} else if (stock != null && path.endsWith("/d/quotes.csv") && "d1ohgl1v".equals(query.get("f"))) {
			LocalDate day = LocalDate.now();
			while (isWeekend(day)) {
				day = day.minusDays(1);
			}
			final double[] q = quote(symbol, day);
			body = String.format(Locale.ROOT, "\"%s\",%.2f,%.2f,%.2f,%.2f,%d%n", QUOTE_DATE.format(day), q[0], q[1], q[2],
					q[3], (long) q[4]);
		} else if (stock != null && path.endsWith("/table.csv")) {
			final LocalDate from = date(query, "c", "a", "b");
			final LocalDate to = date(query, "f", "d", "e");
			final StringBuilder table = new StringBuilder("Date,Open,High,Low,Close,Volume,Adj Close\n");
			// newest first
			for (LocalDate day = to; !day.isBefore(from); day = day.minusDays(1)) {
				if (!isWeekend(day)) {
					final double[] q = quote(symbol, day);
					table.append(String.format(Locale.ROOT, "%s,%.2f,%.2f,%.2f,%.2f,%d,%.2f%n", day, q[0], q[1], q[2], q[3],
							(long) q[4], q[3]));
				}
			}
			body = table.toString();
		}
		final byte[] bytes = (body == null ? "No such stock: " + symbol + "\n" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/csv");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parseQuery(final String rawQuery) {
		final Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (final String pair : rawQuery.split("&")) {
				final int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static LocalDate date(final Map<String, String> query, final String year, final String month, final String day) {
		return LocalDate.of(Integer.parseInt(query.get(year)), Integer.parseInt(query.get(month)) + 1,
				Integer.parseInt(query.get(day)));
	}

	private static boolean isWeekend(final LocalDate day) {
		return day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
	}

	/**
	 * The fixed rule: a slow wave around a base price that depends on the symbol, a close that
	 * swings about it, an open near the day before's close, and wicks of changing length, so that
	 * bodies, gaps and shadows vary from day to day.
	 *
	 * @return open, high, low, close, volume
	 */
	private static double[] quote(final String symbol, final LocalDate day) {
		final long d = day.toEpochDay();
		final double open = close(symbol, d - 1) * (1 + 0.012 * noise(symbol, d, 2));
		final double close = close(symbol, d);
		final double high = Math.max(open, close) * (1 + 0.015 * Math.abs(noise(symbol, d, 3)));
		final double low = Math.min(open, close) * (1 - 0.015 * Math.abs(noise(symbol, d, 4)));
		final double volume = 1000000 + 4000000 * (1 + noise(symbol, d, 5));
		return new double[] { open, high, low, close, volume };
	}

	private static double close(final String symbol, final long day) {
		final int h = symbol.hashCode();
		final double base = 20 + Math.floorMod(h, 180);
		final double wave = 0.15 * Math.sin(day / 23.0 + h) + 0.05 * Math.sin(day / 7.0 + h / 3.0);
		return base * (1 + wave + 0.02 * noise(symbol, day, 1));
	}

	/** A value in [-1, 1] fixed by symbol, day and salt. */
	private static double noise(final String symbol, final long day, final int salt) {
		long x = symbol.hashCode() * 0x9E3779B97F4A7C15L + day * 0xBF58476D1CE4E5B9L + salt * 0x94D049BB133111EBL;
		x ^= x >>> 31;
		x *= 0x7FB5D7A1F3D8B4C5L;
		x ^= x >>> 29;
		return (x >>> 11) / (double) (1L << 53) * 2 - 1;
	}
}
