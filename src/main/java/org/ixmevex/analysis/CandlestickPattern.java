/*
 * Value object for one detected pattern: its PatternType and the consecutive quotes that form it.
 * Instances come only from create, which checks that the quote count equals the type's length.
 * compareTo, equals and hashCode all rely on that check when they compare the type first and then
 * the quotes position by position.
 */
package org.ixmevex.analysis;

import org.ixmevex.model.Quote;

public final class CandlestickPattern implements Comparable<CandlestickPattern> {
	private final transient Quote[] quotes;
	private final transient PatternType type;
	private transient int code = 0;

	private CandlestickPattern(final PatternType type, final Quote... quotes) {
		// For example, HAMMER has length 1, so passing two quotes throws IllegalStateException.
		if (type.getLength() != quotes.length) {
			throw new IllegalStateException(type.name() + " length does not match quotes length ");
		}
		this.type = type;
		this.quotes = quotes;
	}

	public static CandlestickPattern create(final PatternType type, final Quote... quotes) {
		return new CandlestickPattern(type, quotes);
	}

	@Override
	public int compareTo(CandlestickPattern other) {
		int compareTo = this.type.compareTo(other.type);
		// The loop runs only while the types are equal, so both arrays have this.type's length and
		// the index stays in range.
		for (int i = 0; i < this.type.getLength() && compareTo == 0; i++) {
			compareTo = this.quotes[i].compareTo(other.quotes[i]);
		}
		return compareTo;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof CandlestickPattern)) {
			return false;
		}

		final CandlestickPattern pattern = (CandlestickPattern) obj;
		if (this.type != pattern.type) {
			return false;
		}

		if (this.quotes.length != pattern.quotes.length) {
			return false;
		}

		for (int i = 0; i < this.quotes.length; i++) {
			if (!this.quotes[i].equals(pattern.quotes[i])) {
				return false;
			}
		}
		return true;
	}

	public Quote[] getQuotes() {
		return quotes;
	}

	public PatternType getType() {
		return type;
	}

	@Override
	public int hashCode() {
		// Zero means not yet computed; the first call stores the hash, built as 17, then 31*17
		// plus the type hash, then 31 times that plus each non-null quote's hash.
		int result = this.code;
		if (result == 0) {
			result = 17;
			if (this.type != null) {
				result = 31 * result + this.type.hashCode();
			}
			if (this.quotes != null) {
				for (final Quote quote : this.quotes) {
					if (quote != null) {
						result = 31 * result + quote.hashCode();
					}
				}
			}
			this.code = result;
		}
		return result;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName() + " ");
		builder.append(type.name() + ": ");
		builder.append("isBullish=" + this.type.isBullish() + ", ");
		builder.append("length=" + this.type.getLength() + ", ");
		for (final Quote quote : quotes) {
			builder.append("\n" + quote);
		}
		return builder.toString();
	}
}
