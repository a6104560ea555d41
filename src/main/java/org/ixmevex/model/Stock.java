package org.ixmevex.model;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * The Class <code>Stock</code> represents an arbitrary stock.
 */
@Entity
@Table(name = "stock")
public final class Stock implements Comparable<Stock>, IBaseEntity {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -5871163775367804402L;

    /** The cached hash code. */
    @Transient
    private transient int code = 0;

    /** The <code>Stock</code>'s id. */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "stock_id")
    private Integer id;

    /** The symbol. */
    @Column(name = "symbol", unique = true)
    private String symbol;

    /** The name. */
    @Column(name = "name")
    private String name;

    /** The <code>Stock</code>'s International Securities Identification Number. */
    @Column(name = "isin")
    private String isin = "";

    /** The stock-exchange's symbol of the <code>Stock</code>. */
    @Column(name = "stock_exchange")
    private String stockExchange;

    /** The <code>List<Portfolio></code> of <code>Portfolio</code>s containing the <code>Stock</code>. */
    @ManyToMany(
            fetch = FetchType.LAZY,
            cascade = {
                    CascadeType.MERGE,
                    CascadeType.PERSIST,
                    CascadeType.REFRESH }
    )
    @JoinTable(
    		name = "portfolio_stock",
            joinColumns = { @JoinColumn(name = "stock_id") },
            inverseJoinColumns = { @JoinColumn(name = "portfolio_id") }
    )
    @OrderBy("name")
    private List<Portfolio> portfolios = new ArrayList<Portfolio>();

    /** The <code>List<Quote></code> belonging to the <code>Stock</code>. */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "stock")
    @OrderBy("date")
    private List<Quote> quotes = new ArrayList<Quote>();

    /** The flag indicates whether the <code>Stock</code> is in the favorites. */
    @Column(name = "favorite")
    private boolean favorite = false;
    
    /** The purchase info of the <code>Stock</code>. It is null if the <code>Stock</code> has not been purchased. */
    @Embedded
    private PurchaseInfo purchaseInfo;

    /**
     * Instantiates a new <code>Stock</code>.
     */
    Stock() {
        super(); // hibernate requires a ZERO-arg constructor
    }

    /**
     * Instantiates a new <code>Stock</code> using an existing <code>CatalogItem</code>.
     *
     * @param item the existing <code>CatalogItem</code>
     */
    public Stock(final CatalogItem item) {
        super();
        // A null item is rejected here; a null value returned by one of its getters is copied as
        // it is.
        if (item == null) {
            throw new IllegalArgumentException("'item' cannot be null");
        }
        this.symbol = item.getStockSymbol();
        this.isin = item.getIsin();
        this.name = item.getStockName();
        this.stockExchange = item.getStockExchange();
    }

    /**
     * Constructor that instantiates a new <code>Stock</code> with the specified symbol.
     * 
     * @param symbol the stock's symbol
     */
    public Stock(final String symbol) {
        super();
        // isBlank rejects null, "" and whitespace-only symbols. equals and hashCode rely on a
        // symbol being set.
        if (StringUtils.isBlank(symbol)) {
            throw new IllegalArgumentException("'symbol' cannot be null or empty");
        }
        this.symbol = symbol;
        // With the name defaulting to the symbol, compareTo sorts such a stock by its symbol
        // repeated, e.g. "ACM" gives the key "ACMACM".
        this.name = symbol; // we don't know the name yet
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(final Stock other) {
        // The sort key is the name followed directly by the symbol, e.g. "Acme" and "ACM" give
        // "AcmeACM". A blank name is left out, and the comparison is case-sensitive. With no
        // separator, name "AB" with symbol "C" ties with name "A" with symbol "BC".
        final StringBuilder thisStr = new StringBuilder();
        final StringBuilder otherStr = new StringBuilder();

        if (StringUtils.isNotBlank(this.getName())) {
            thisStr.append(this.getName());
        }

        if (StringUtils.isNotBlank(other.getName())) {
            otherStr.append(other.getName());
        }

        // A null symbol is appended as the text "null".
        thisStr.append(this.getSymbol());
        otherStr.append(other.getSymbol());
        return thisStr.toString().compareTo(otherStr.toString());
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Stock)) {
            return false;
        }
        final Stock stock = (Stock) obj;
        // Identity is the symbol alone, matching hashCode and the unique symbol column.
        return this.symbol.equals(stock.symbol);
    }

    @Override
    public Integer getId() {
        return this.id;
    }

    /**
     * Gets the International Securities Identification Number.
     *
     * @return the International Securities Identification Number
     */
    public String getIsin() {
        return this.isin;
    }

    /**
     * Gets the last quotation.
     *
     * @return the last quotation
     */
    public Quote getLastQuote() {
        Quote last = null;
        // setQuotes accepts null, so a missing list is read as no quotes.
        if (this.quotes != null) {
            for (final Quote q : this.quotes) {
                // The whole list is scanned, so the result does not depend on its order. Among
                // equal dates the first one wins. An empty list gives null.
                if ((last == null) || (q.getDate().getTime() > last.getDate().getTime())) {
                    last = q;
                }
            }
        }
        return last;
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets the list of portfolios that have the <code>Stock</code>.
     *
     * @return the list of portfolios that have the <code>Stock</code>
     */
    public List<Portfolio> getPortfolios() {
        return this.portfolios;
    }

    /**
     * Gets the <code>PurchaseInfo</code> of the <code>Stock</code>.
     *
     * @return the purchase info or <code>null</code> if not purchased
     */
    public PurchaseInfo getPurchaseInfo() {
		return this.purchaseInfo;
	}

	/**
     * Gets the list of quotations of the <code>Stock</code>.
     *
     * @return the list of quotations of the <code>Stock</code>
     */
    public List<Quote> getQuotes() {
        return this.quotes;
    }

    /**
     * Gets the second to last quotation.
     *
     * @return the second to last quotation
     */
    public Quote getSecondToLast() {
        Quote last = null;
        Quote secondToLast = null;
        if (this.quotes != null) {
            for (final Quote q : this.quotes) {
                // A newer quote moves last to secondToLast; an older one may still be the second
                // newest, whatever the order of the list. Dates 1, 3, 2 give 2. Fewer than two
                // quotes give null.
                if ((last == null) || (q.getDate().getTime() > last.getDate().getTime())) {
                    secondToLast = last;
                    last = q;
                } else if ((secondToLast == null) || (q.getDate().getTime() > secondToLast.getDate().getTime())) {
                    secondToLast = q;
                }
            }
        }
        return secondToLast;
    }

    /**
     * Gets the stock exchange's symbol of the <code>Stock</code>.
     *
     * @return the stock exchange's symbol of the <code>Stock</code>.
     */
    public String getStockExchange() {
        return this.stockExchange;
    }

    /**
     * Gets the symbol of the <code>Stock</code>.
     *
     * @return the symbol of the <code>Stock</code>.
     */
    public String getSymbol() {
        return this.symbol;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Only the symbol is hashed, consistent with equals, and the result is cached after the
        // first call.
        if (this.code == 0) {
            final HashCodeBuilder codeBuilder = new HashCodeBuilder(17, 37);
            codeBuilder.append(this.symbol);
            this.code = codeBuilder.toHashCode();
        }
        return this.code;
    }

    /**
     * Checks if is favorite.
     *
     * @return <code>true</code> if favorite, otherwise <code>false</code>
     */
    public boolean isFavorite() {
        return this.favorite;
    }

    /**
     * Sets the favorite flag.
     *
     * @param value the new favorite flag
     */
    public void setFavorite(final boolean value) {
        this.favorite = value;
    }

    @Override
    public void setId(final Integer identifier) {
        this.id = identifier;
    }

    /**
     * Sets the International Securities Identification Number.
     *
     * @param newIsin the new International Securities Identification Number
     */
    public void setIsin(final String newIsin) {
        this.isin = newIsin;
    }

    /**
     * Sets the name.
     *
     * @param newName the new name
     */
    public void setName(final String newName) {
        this.name = newName;
    }

    /**
     * Sets the list of portfolios that use the <code>Stock</code>.
     *
     * @param newPortfolios the new list of portfolios
     */
    public void setPortfolios(final List<Portfolio> newPortfolios) {
        this.portfolios = newPortfolios;
    }

    /**
     * Sets the <code>PurchaseInfo</code> of the <code>Stock</code> or <code>null</code> if not purchased.
     *
     * @param newPurchaseInfo the new purchase info
     */
	public void setPurchaseInfo(final PurchaseInfo newPurchaseInfo) {
		this.purchaseInfo = newPurchaseInfo;
	}
    
    /**
     * Sets the list of quotations of the <code>Stock</code>.
     *
     * @param newQuotes the new list of quotations
     */
    public void setQuotes(final List<Quote> newQuotes) {
        this.quotes = newQuotes;
    }
    
    /**
     * Sets the stock exchange's symbol of the <code>Stock</code>.
     *
     * @param newStockExchange the new stock exchange's symbol of the <code>Stock</code>
     */
    public void setStockExchange(final String newStockExchange) {
        this.stockExchange = newStockExchange;
    }

    /**
     * Gets the equivalent java code of this <code>Stock</code> in java.
     *
     * @return the java code
     */
    public String toJava() {
        final StringBuilder builder = new StringBuilder();
        final String name = this.getClass().getSimpleName();
        
        // For symbol "ACM" the output starts with: Stock stock = new Stock("ACM");
        builder.append(name + " stock = new " + name + "(\"" + this.symbol + "\");\n");
        builder.append("stock.setName(\"" + this.name + "\");");
        builder.append("\nstock.setStockExchange(\"" + this.stockExchange + "\");");
        // The generated code wraps the quote constructors in a try block because the String
        // constructor of Quote declares ParseException.
        builder.append("\ntry {");
        
        // Quotes are written in list order, each inside stock.getQuotes().add(...).
        for (final Quote q : this.quotes) {
            final String qStr = q.toJava();
            // drop the trailing semicolon of the quote's code
            builder.append("\n    stock.getQuotes().add(" + qStr.substring(0, qStr.length() - 1) + ");");
        }
        
        builder.append("\n} catch (java.text.ParseException pe) {\n");
        builder.append("    pe.printStackTrace();\n}\n");
        
        return builder.toString();
    }

}
