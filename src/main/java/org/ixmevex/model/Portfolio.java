package org.ixmevex.model;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * A named collection of {@link Stock}s.
 */
@Entity
@Table(name = "portfolio")
public final class Portfolio implements Comparable<Portfolio>, IBaseEntity {
	/**
	 * Default evolution.
	 */
	private static final long serialVersionUID = -2694536188713404523L;
	/**
	 * Null until persisted; the database identity column assigns it on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "portfolio_id")
	private Integer id;
	/**
	 * Unique in the table.
	 */
	@Column(name = "name", unique = true)
	private String name;
	/*
	 * The same join table that Stock.portfolios maps from the other side; stocks added here are
	 * written when the portfolio is saved. A refresh does not cascade back to the stocks, since
	 * with the stocks' own cascade the two would refresh each other in a loop; the persistence
	 * service refreshes the stocks of a saved portfolio itself.
	 */
	@ManyToMany(fetch = FetchType.LAZY, cascade = { CascadeType.MERGE, CascadeType.PERSIST })
	@JoinTable(name = "portfolio_stock", joinColumns = { @JoinColumn(name = "portfolio_id") }, inverseJoinColumns = { @JoinColumn(name = "stock_id") })
	@OrderBy("name")
	private List<Stock> stocks;

	/**
	 * Creates a portfolio for persistence-layer-specific purposes.
	 */
	Portfolio() {
		stocks = new ArrayList<>();
	}

	/**
	 * Creates a new <tt>Portfolio</tt> with the given <tt>name</tt> and no stocks.
	 *
	 * @param name
	 *            name of the portfolio.
	 */
	public Portfolio(String name) {
		if (name == null) {
			throw new IllegalArgumentException("name must not be null");
		}

		this.name = name;
		this.stocks = new ArrayList<>();
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object) */
	@Override
	public int compareTo(Portfolio portfolio) {
		return name.compareTo(portfolio.name);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object) */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof Portfolio)) {
			return false;
		}

		// The name is unique in the table, as the symbol is for stocks.
		return name.equals(((Portfolio) obj).getName());
	}

	/* (non-Javadoc)
	 * @see org.ixmevex.model.IBaseEntity#getId() */
	@Override
	public Integer getId() {
		return id;
	}

	/**
	 * Gets the name of this portfolio.
	 *
	 * @return the name of this portfolio.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the stocks of this portfolio.
	 *
	 * @return the live mapped list of stocks, not a copy.
	 */
	public List<Stock> getStocks() {
		return stocks;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode() */
	@Override
	public int hashCode() {
		// Not cached, since a rename changes the name.
		return name.hashCode();
	}

	/* (non-Javadoc)
	 * @see org.ixmevex.model.IBaseEntity#setId(java.lang.Integer) */
	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Sets the name of the portfolio.
	 *
	 * @param name
	 *            name of the portfolio.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the stocks of this portfolio; stored as passed, not copied.
	 *
	 * @param stocks
	 *            the stocks of this portfolio.
	 */
	public void setStocks(List<Stock> stocks) {
		this.stocks = stocks;
	}
}
