package org.ixmevex.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Data added to every stock in a purchase list.
 */
@Embeddable
public final class PurchaseInfo implements Serializable {
	private static final long serialVersionUID = 6271198332108922066L;

	/**
	 * Embedded, so these columns live in the owning entity's table. Being primitives, an unset
	 * info reads as a count of 0 and a price of 0.0.
	 */
	@Column(name = "purchase_count")
	private int purchaseCount;

	/**
	 * A float holds only about seven significant decimal digits, so larger prices lose their last
	 * decimals.
	 */
	@Column(name = "purchase_price")
	private float purchasePrice;

	/**
	 * @return the purchaseCount
	 */
	public int getPurchaseCount() {
		return purchaseCount;
	}

	/**
	 * @return the purchasePrice
	 */
	public float getPurchasePrice() {
		return purchasePrice;
	}

	/**
	 * @param purchaseCount
	 *            the purchaseCount to set
	 */
	public void setPurchaseCount(int purchaseCount) {
		this.purchaseCount = purchaseCount;
	}

	/**
	 * @param purchasePrice
	 *            the purchasePrice to set
	 */
	public void setPurchasePrice(float purchasePrice) {
		this.purchasePrice = purchasePrice;
	}
}
