/*
 * Parses three lines with CsvParser: quotes are dropped and shield the comma in a name, blanks and
 * tabs between fields are skipped, and empty fields, including the one after a trailing comma,
 * stay as empty strings.
 */
package org.ixmevex.csv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/**
 * The parsing rules that YahooStockService rests on.
 */
class CsvParserTest {

	@Test
	void quotedFieldsKeepCommasBlanksAreSkippedAndEmptyFieldsStay() {
		final CsvParser parser = new CsvParser();
		assertArrayEquals(new String[] { "IBM", "International Business Machines, Corp.", "NYSE" },
				parser.parse("\"IBM\",\"International Business Machines, Corp.\", \t\"NYSE\""));
		assertArrayEquals(new String[] { "2024-05-02", "10.5", "", "9" }, parser.parse("2024-05-02, 10.5,,9"));
		assertArrayEquals(new String[] { "a", "" }, parser.parse("a,"));
	}
}
