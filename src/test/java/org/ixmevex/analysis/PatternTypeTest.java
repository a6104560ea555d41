/*
 * Checks each PatternType's analyzer against a short series of candles, written as open, high, low
 * and close per day with days split by semicolons. DOWN and UP put two falling or two rising days
 * in front, giving the trend most patterns need before them. Every pattern the analyzer finds must
 * be of the tested type and must span as many quotes as the type's getLength.
 */
package org.ixmevex.analysis;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.ixmevex.util.QuoteSeries;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * For each pattern type a short series (open high low close; ...) that its analyzer must find.
 */
class PatternTypeTest {

	/**
	 * Closes at 105, then 100.
	 */
	private static final String DOWN = "110 111 104 105; 105 106 99 100; ";
	/**
	 * Closes at 95, then 100.
	 */
	private static final String UP = "90 96 89 95; 95 101 94 100; ";

	/**
	 * Columns are split at the pipe, and JUnit turns the first column into the PatternType
	 * constant of that name. For example, BULLISH_HARAMI follows DOWN with a falling body from 99
	 * to 93, then a rising body from 94 to 96 that lies inside it.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
			"HAMMER               | DOWN 98 99.5 92 99",
			"HANGING_MAN          | UP 101 102.5 95 102",
			"BULLISH_ENGULFING    | DOWN 99 99.5 95 96; 95 100.5 94.5 100",
			"BEARISH_ENGULFING    | UP 101 104.5 100.5 104; 105 105.5 100 100.5",
			"PIERCING_PATTERN     | DOWN 99 99.5 91.5 92; 91 97 90.5 96.5",
			"DARK_CLOUD_COVER     | UP 101 108.5 100.5 108; 109 109.5 103 103.5",
			"INVERTED_HAMMER      | DOWN 99 99.5 93.5 94; 92 97 91.8 93",
			"SHOOTING_STAR        | UP 101 106.5 100.5 106; 107 112 106.8 108",
			"BULLISH_DOJI_STAR    | DOWN 99 99.5 94.5 95; 93 94 92 93",
			"BEARISH_DOJI_STAR    | UP 101 105.5 100.5 105; 107 108 106 107",
			"MORNING_STAR         | 100 101 89.5 90; 88 88.5 87 87.75; 89 96 88.5 95.5",
			"MORNING_DOJI_STAR    | 100 101 89.5 90; 88 88.5 87 88; 89 96 88.5 95.5",
			"EVENING_STAR         | 90 100.5 89.5 100; 102 103 101.5 102.25; 101 101.5 94 94.5",
			"EVENING_DOJI_STAR    | 90 100.5 89.5 100; 102 103 101 102; 101 101.5 94 94.5",
			"THREE_WHITE_SOLDIERS | DOWN 99 104.5 98.5 104; 103 108.5 102.5 108; 107 112.5 106.5 112",
			"THREE_BLACK_CROWS    | UP 101 101.5 95.5 96; 97 97.5 91.5 92; 93 93.5 87.5 88",
			"BULLISH_HARAMI       | DOWN 99 99.5 92.5 93; 94 97 93.5 96",
			"BULLISH_HARAMI_CROSS | DOWN 99 99.5 92.5 93; 96 97 95 96",
			"BEARISH_HARAMI       | UP 101 107.5 100.5 107; 106 106.5 103 104",
			"BEARISH_HARAMI_CROSS | UP 101 107.5 100.5 107; 104 105 103 104" })
	void analyzerFindsItsPattern(final PatternType type, final String series) {
		// Each prefix is replaced together with its trailing blank, so "DOWN 98 99.5 92 99"
		// becomes the two falling days and then the hammer.
		final String candles = series.replace("DOWN ", DOWN).replace("UP ", UP);
		final CandlestickPattern[] patterns = type.getAnalyzer().analyze(QuoteSeries.of(candles));

		assertTrue(patterns.length > 0, type + " not found");
		for (final CandlestickPattern pattern : patterns) {
			// No pattern of another type, or of a different length, may be reported.
			assertTrue(pattern.getType() == type && pattern.getQuotes().length == type.getLength(), Arrays.toString(patterns));
		}
	}
}
