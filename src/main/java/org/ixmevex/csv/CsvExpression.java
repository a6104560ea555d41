package org.ixmevex.csv;

/**
 * Expression of the CSV interpreter.
 *
 */
public interface CsvExpression {
	/**
	 * Interprets the context.
	 * 
	 * @param context the buffer to interpret
	 * 
	 * @return an interpretation result
	 */
	public String interpret(StringBuilder context);
}
