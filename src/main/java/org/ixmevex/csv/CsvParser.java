package org.ixmevex.csv;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses one line of comma-separated values by interpreting its expressions in turn: leading
 * white-space, then a field, then the separator.
 *
 */
public final class CsvParser {
	/** The field separator. */
	static final char SEPARATOR = ',';

	private final CsvExpression whitespace = new WhitespaceExpression();
	private final CsvExpression field = new FieldExpression();

	/**
	 * Parses a line.
	 * 
	 * @param line the line to parse, e.g. <code>"IBM","International Business Machines", NYSE</code>
	 * 
	 * @return the fields, as many as the line has separators plus one
	 */
	public String[] parse(final String line) {
		final StringBuilder context = new StringBuilder(line);
		final List<String> fields = new ArrayList<String>();
		while (true) {
			this.whitespace.interpret(context);
			fields.add(this.field.interpret(context));
			if (context.length() == 0) {
				break;
			}
			// the field stopped at a separator
			context.deleteCharAt(0);
		}
		return fields.toArray(new String[fields.size()]);
	}
}
