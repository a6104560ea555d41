package org.ixmevex.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

/**
 * What the catalog and quote jobs rest on in the model: equal items and quotes hash alike, and a
 * quote keeps its date format through serialization.
 */
class ModelTest {

	@Test
	void equalItemsAndQuotesHashAlike() throws Exception {
		final CatalogItem named = new CatalogItem("SAP");
		named.setStockName("SAP SE");
		assertEquals(1, new HashSet<>(Arrays.asList(new CatalogItem("SAP"), named)).size());

		final Quote quote = new Quote("2024-01-02", 1f, 2f, 0.5f, 1.5f, 100);
		assertEquals(1, new HashSet<>(Arrays.asList(quote, new Quote("2024-01-02", 3f, 4f, 2f, 3f, 200))).size());
	}

	@Test
	void aQuoteFormatsItsDateAfterSerialization() throws Exception {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(new Quote("2024-01-02", 1f, 2f, 0.5f, 1.5f, 100));
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			final Quote copy = (Quote) in.readObject();
			assertEquals("2024-01-02", copy.getDateAsString());
		}
	}
}
