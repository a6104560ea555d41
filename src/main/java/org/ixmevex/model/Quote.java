package org.ixmevex.model;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * <p>
 * The Class <code>Quote</code> represents a quotation.
 * </p>
 */
@Entity
@Table(
		name = "quote",
		uniqueConstraints = @UniqueConstraint(columnNames = {"stock_id","quotation_date"})
)
public final class Quote implements Comparable<Quote>, IBaseEntity {

	private static final long serialVersionUID = 7976999468943366564L;
	
	/** The cached date formatter, serialized with the quote. */
	@Transient
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.getDefault()); // 2008-02-14

	/** The cached decimal formatter, serialized with the quote. */
	@Transient
	private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

	/** The cached hash code. */
	@Transient
	private transient int code = 0;

	/** The id. */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "quote_id")
	private Integer id;

	/** The date. */
	@Column(name = "quotation_date")
	@Temporal(TemporalType.DATE)
	private Date date;

	/** The open price. */
	@Column(name = "quotation_open")
	private float open;

	/** The closing price. */
	@Column(name = "quotation_close")
	private float close;

	/** The low price. */
	@Column(name = "quotation_low")
	private float low;

	/** The high price. */
	@Column(name = "quotation_high")
	private float high;

	/** The volume of transactions. */
	@Column(name = "volume")
	private long volume;
	
	// Together with the date, this stock forms the unique key of the quote table. A stock
	// therefore holds at most one quote per calendar day.
	@ManyToOne
	@JoinColumn(name = "stock_id")
	private Stock stock;

	/**
	 * Instantiates a new <code>Quote</code>.
	 */
	Quote() {
		super(); // hibernate requires a ZERO-arg constructor
	}
	
	/**
	 * Creates a new <code>Quote</code> instance with the specified date
	 * and zero for open, close, low high and volume.
	 *
	 * @param d
	 *            the <code>Date</code> of the quotation.
	 */
	public Quote(final Date d) {
		super();
		// compareTo, equals and getDateAsString read the date without a null check, so a missing
		// date is rejected here.
		if (d == null) {
			throw new IllegalArgumentException("date must not be null");
		}
		this.date = d;
	}

    /**
     * <p>
     * Creates a new <code>Quote</code> instance with the specified date and
     * values for open, close, low, high and volume.
     * </p>
     *
     * @param dateStr
     *            the date
     * @param open
     *            the open
     * @param high
     *            the high
     * @param low
     *            the low
     * @param close
     *            the close
     * @param volume
     *            the volume
     *
     * @throws ParseException
     *             the parse exception
     */
	public Quote(final String dateStr, final float open, final float high, final float low, final float close, final int volume) throws ParseException {
	    super();
		// isEmpty rejects null and "" only. A blank string such as " " passes this check and then
		// fails in parse with a ParseException.
		if (StringUtils.isEmpty(dateStr)) {
		    throw new IllegalArgumentException("date must not be null");
		}
	    // Parsing uses the default time zone, so "2008-02-14" becomes local midnight of that day.
	    // SimpleDateFormat is lenient by default, so "2008-02-30" rolls over to 2008-03-01 instead
	    // of failing.
	    this.date = this.dateFormat.parse(dateStr);
	    this.open = open;
	    this.high = high;
	    this.low = low;
	    this.close = close;
	    // The int volume widens to the long field without loss.
	    this.volume = volume;
	}
	
	/**
	 * {@inheritDoc} Compares the date.
	 */
	@Override
	public int compareTo(final Quote other) {
		// Only the date takes part in the ordering; the stock is ignored. Only the sign of the
		// difference is returned, so results are always -1, 0 or 1.
		final long diff = this.date.getTime() - other.date.getTime();
		if (diff < 0L) {
			return -1;
		}
		else if (diff > 0L) {
			return 1;
		}
		return 0;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof Quote)) {
			return false;
		}
		final Quote quote = (Quote) obj;
		
		// Two quotes without a stock count as the same stock. If only one side has a stock,
		// Stock.equals gets null or a Stock with a null symbol.
		boolean stocksEqual = true;
		
		if (this.stock != null) {
			stocksEqual = this.stock.equals(quote.stock);
		} else if (quote.stock != null) {
			stocksEqual = quote.stock.equals(this.stock);
		}
		
		// Equality is by day and stock only. Prices and volume play no part.
		return this.date.getTime() == quote.date.getTime()
				&& stocksEqual;
	}

	/**
	 * Gets the closing price.
	 *
	 * @return the closing price
	 */
	public float getClose() {
		return this.close;
	}

	/**
	 * Gets the <code>Date</code> of the quotation.
	 *
	 * @return the <code>Date</code> of the quotation.
	 */
	public Date getDate() {
		return this.date;
	}

	/**
	 * Gets the <code>Date</code> of the quotation in db format.
	 *
	 * @return the <code>Date</code> of the quotation as <code>String</code>.
	 */
	public String getDateAsString() {
		// The yyyy-MM-dd output matches what the String constructor parses, so toJava output can
		// be parsed back.
		return this.dateFormat.format(this.date);
	}

	/**
	 * Gets the date formatter with format <code>yyyy-MM-dd</code>.
	 *
	 * @return the date formatter
	 */
	public SimpleDateFormat getDateFormat() {
	    // All callers share this one instance. SimpleDateFormat keeps internal state, so it must
	    // not be used from several threads at once.
	    return this.dateFormat;
	}
	
	/**
     * Gets the decimal formatter with format <code>0.00</code>.
     *
     * @return the decimal formatter
     */
    public DecimalFormat getDecimalFormat() {
        return this.decimalFormat;
    }
    
	/**
	 * Gets the highest price of the <code>Quote</code>.
	 *
	 * @return the highest price of the <code>Quote</code>.
	 */
	public float getHigh() {
		return this.high;
	}

	@Override
	public Integer getId() {
		return this.id;
	}

	/**
	 * Gets the lowest price of the <code>Quote</code>.
	 *
	 * @return the lowest price of the <code>Quote</code>.
	 */
	public float getLow() {
		return this.low;
	}

	/**
	 * Gets the opening price of the <code>Quote</code>.
	 *
	 * @return the opening price of the <code>Quote</code>.
	 */
	public float getOpen() {
		return this.open;
	}

	/**
	 * Gets the stock.
	 *
	 * @return the stock
	 */
	public Stock getStock() {
		return this.stock;
	}

	
	/**
	 * Gets the total volume of transactions in the <code>Quote</code>.
	 *
	 * @return the total volume of transactions in the <code>Quote</code>.
	 */
	public long getVolume() {
		return this.volume;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// The hash is built from the date alone, which equals compares and no setter changes, and
		// is cached on the first call. A computed value of 0 cannot be told apart from "not yet
		// computed", so it is recomputed on every call.
		if (this.code == 0) {
			final HashCodeBuilder codeBuilder = new HashCodeBuilder(17, 37);
			codeBuilder.append(this.date.getTime());
			this.code = codeBuilder.toHashCode();
		}
		return this.code;
	}

	/**
	 * Checks if <code>Quote</code> is bearish one.
	 *
	 * @return <code>true</code> when <code>Quote</code> is bearish one, otherwise <code>false</code>
	 */
	public boolean isBearish() {
		// A quote with close equal to open is neither bearish nor bullish.
		if (this.close < this.open) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if <code>Quote</code> is bullish one.
	 *
	 * @return <code>true</code> when <code>Quote</code> is bullish one, otherwise <code>false</code>
	 */
	public boolean isBullish() {
		if (this.close > this.open) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the close.
	 *
	 * @param close the new close
	 */
	public void setClose(final float close) {
		this.close = close;
	}

	/**
	 * Sets the high.
	 *
	 * @param high the new high
	 */
	public void setHigh(final float high) {
		this.high = high;
	}

	@Override
	public void setId(final Integer id) {
		this.id = id;
	}

	/**
	 * Sets the low.
	 *
	 * @param low the new low
	 */
	public void setLow(final float low) {
		this.low = low;
	}
	
	/**
	 * Sets the open.
	 *
	 * @param open the new open
	 */
	public void setOpen(final float open) {
		this.open = open;
	}

	/**
	 * Sets the stock.
	 *
	 * @param stock the new stock
	 */
	public void setStock(final Stock stock) {
		this.stock = stock;
	}

	
	/**
	 * Sets the volume.
	 *
	 * @param volume the new volume
	 */
	public void setVolume(final long volume) {
		this.volume = volume;
	}

    /**
     * Gets the equivalent java code of this quotation.
     *
     * @return the java code
     */
    public String toJava() {
    	// Builds a call to the six-argument constructor, e.g. new Quote("2008-02-14", 10.5f,
    	// 11.0f, 10.0f, 10.8f, 1200); where floats are printed by Float.toString.
    	final StringBuilder builder = new StringBuilder();
    	final String className = this.getClass().getSimpleName();
        builder.append("new " + className + "(\"");
        builder.append(this.getDateAsString() + "\", ");
        builder.append(this.open + "f, ");
        builder.append(this.high + "f, ");
        builder.append(this.low + "f, ");
        builder.append(this.close + "f, ");
        // Stock.toJava cuts off the last character, so this text must end in exactly one
        // semicolon.
        builder.append(this.volume + ");");
        return builder.toString(); 
    }
}
