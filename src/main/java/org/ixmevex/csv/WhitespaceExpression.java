package org.ixmevex.csv;

/**
 * Non-terminal expression handling possible leading white-space characters.
 * 
 * Ignores leading white-space characters.
 * 
 * By definition a white-space is one of (' ' | '\t').
 * 
 */
public final class WhitespaceExpression implements CsvExpression {
	/**
	 * Interprets the contexts by removing leading white-space characters.
	 * 
	 * @param context the buffer to interpret
	 * 
	 * @return <code>null</code>
	 */
	@Override
	public String interpret(final StringBuilder context) {
		// An empty context is left untouched; this expression consumes leading blanks and never
		// produces a value.
		if (context.length() == 0) {
			return null;
		}
		char c = context.charAt(0);
		while (c==' ' || c=='\t') {
			context.deleteCharAt(0);
			// Stops once every character was blank, because charAt(0) on an empty buffer would
			// throw.
			if (context.length() == 0) {
				break;
			}
			c = context.charAt(0);
		}
		return null;
	}

}
