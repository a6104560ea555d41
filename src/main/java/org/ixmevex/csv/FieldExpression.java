package org.ixmevex.csv;

/**
 * Terminal expression reading one field up to, not including, the next separator.
 * 
 * A field that starts with a double quote ends at the closing quote and may hold commas; its
 * quotes are not part of the value, and characters after the closing quote are skipped.
 * 
 */
public final class FieldExpression implements CsvExpression {
	/**
	 * Interprets the context by removing one field from its start.
	 * 
	 * @param context the buffer to interpret
	 * 
	 * @return the field's value, an empty string for an empty field
	 */
	@Override
	public String interpret(final StringBuilder context) {
		final StringBuilder value = new StringBuilder();
		final boolean quoted = context.length() > 0 && context.charAt(0) == '"';
		int i = 0;
		if (quoted) {
			i = 1;
			while (i < context.length() && context.charAt(i) != '"') {
				value.append(context.charAt(i++));
			}
		}
		while (i < context.length() && context.charAt(i) != CsvParser.SEPARATOR) {
			// Only an unquoted field keeps these characters.
			if (!quoted) {
				value.append(context.charAt(i));
			}
			i++;
		}
		context.delete(0, i);
		return value.toString();
	}

}
