/*
 * Builds display text for a stock. Optional parts are appended only when non-blank, and a null
 * stock gives an empty string.
 */
package org.ixmevex.util;

import org.apache.commons.lang3.StringUtils;
import org.ixmevex.l10n.Bundle;
import org.ixmevex.model.CatalogItem;
import org.ixmevex.model.Stock;

public final class TextUtils {

	private TextUtils() {
	}

	/**
	 * The symbol is always appended, even when blank. Example: ISIN "X1", symbol "ABC", blank name
	 * and exchange "EX" give the ISIN label, " X1 - ", the symbol label and " ABC (EX)".
	 */
	public static String getContentDescription(final Stock stock) {
		final StringBuilder sb = new StringBuilder();
		if (stock != null) {
			if (!StringUtils.isBlank(stock.getIsin())) {
				sb.append(Bundle.labelIsin);
				sb.append(" ");
				sb.append(stock.getIsin());
				sb.append(" - ");
			}

			sb.append(Bundle.labelSymbol + " ");
			sb.append(stock.getSymbol());

			if (!StringUtils.isBlank(stock.getName())) {
				sb.append(" - ");
				sb.append(stock.getName());
			}

			if (!StringUtils.isBlank(stock.getStockExchange())) {
				sb.append(" (");
				sb.append(stock.getStockExchange());
				sb.append(")");
			}
		}
		return sb.toString();
	}

	/**
	 * Wraps the catalog item in a new Stock and formats that.
	 */
	public static String getLabelText(final CatalogItem catalogItem) {
		return getLabelText(new Stock(catalogItem));
	}

	/**
	 * The name is used when present, otherwise the symbol: name "Acme" with exchange "EX" gives
	 * "Acme (EX)".
	 */
	public static String getLabelText(final Stock stock) {
		final StringBuilder sb = new StringBuilder();
		if (stock != null) {
			if (StringUtils.isBlank(stock.getName())) {
				sb.append(stock.getSymbol());
			} else {
				sb.append(stock.getName());
			}

			if (!StringUtils.isBlank(stock.getStockExchange())) {
				sb.append(" (");
				sb.append(stock.getStockExchange());
				sb.append(")");
			}
		}
		return sb.toString();
	}
}
