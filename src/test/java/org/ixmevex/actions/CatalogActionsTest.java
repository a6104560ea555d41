/*
 * Tests catalog import and export against the single workbench and database that TestPlatform
 * starts once per JVM, so the tests share state and each one works under its own portfolio and
 * catalog names. An action whose dialog is a native file dialog is tested by calling the
 * import/export service directly. The other actions are run later on the UI thread, and
 * TestPlatform answers their dialogs.
 */
package org.ixmevex.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.ixmevex.TestPlatform;
import org.ixmevex.model.Catalog;
import org.ixmevex.model.CatalogItem;
import org.ixmevex.model.Portfolio;
import org.ixmevex.model.Stock;
import org.ixmevex.services.IImportExportService;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.ServiceProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The initial catalog import, importing stocks from a catalog, exporting a portfolio as a catalog
 * and importing a catalog as a portfolio: through the import/export service where the action's
 * dialog is a native file dialog, else through the action.
 */
class CatalogActionsTest {

	private static IPersistenceService persistence;
	private static IImportExportService impex;

	@BeforeAll
	static void start() throws Exception {
		TestPlatform.start();
		persistence = ServiceProvider.getPersistenceService();
		impex = ServiceProvider.getImportExportService();
	}

	@Test
	void exportedPortfolioImportsBackWithTheSameStocksAndFillsAnExistingOne() throws Exception {
		TestPlatform.portfolio("Round trip", "AAPL", "KO");
		final Stock apple = persistence.findStockBySymbol("AAPL");
		apple.setName("Apple Inc.");
		apple.setIsin("US0378331005");
		apple.setStockExchange("NasdaqNM");
		persistence.saveStock(apple);
		final File file = new File("target/round-trip.xml");
		impex.exportAsCatalog(persistence.findPortfolioByName("Round trip"), file.getPath());
		// The check relies on the attribute being spelled stockSymobl, as in the catalog files the
		// tests write.
		assertTrue(FileUtils.readFileToString(file, StandardCharsets.UTF_8).contains("stockSymobl=\"AAPL\""));

		// under a new name: the portfolio of the file's name is gone
		final Portfolio original = persistence.findPortfolioByName("Round trip");
		original.setName("Round trip renamed");
		persistence.savePortfolio(original);
		// Clears the entity manager and its cache, so the import below finds only the renamed
		// portfolio as the database holds it.
		TestPlatform.reloadPersistence();
		// An empty portfolio publishes every portfolio to the view, the renamed one included.
		TestPlatform.portfolio("Round trip shown");
		impex.importAsPortfolio(file.getPath());
		// storedSymbols reads the join table over JDBC, so this checks the rows that were written,
		// while the next line checks the entity.
		assertEquals(Arrays.asList("AAPL", "KO"), TestPlatform.storedSymbols("Round trip"));
		assertEquals(2, persistence.findPortfolioByName("Round trip").getStocks().size());
		// The ISIN set on the known AAPL stock is still there, so the import reused that stock.
		assertEquals("US0378331005", persistence.findStockBySymbol("AAPL").getIsin());

		// into an existing portfolio: only what it lacks
		persistence.removeStock(persistence.findStockBySymbol("KO"), persistence.findPortfolioByName("Round trip"));
		// Creates the IBM stock, which a new Stock for an unknown symbol gives, so that it can be
		// added to "Round trip" below.
		TestPlatform.portfolio("Round trip extra", "IBM");
		final Portfolio existing = persistence.findPortfolioByName("Round trip");
		existing.getStocks().add(persistence.findStockBySymbol("IBM"));
		persistence.savePortfolio(existing);
		impex.importAsPortfolio(file.getPath());
		// The portfolio held AAPL and IBM, and the file holds AAPL and KO, so only KO is added:
		// three symbols, with none repeated.
		assertEquals(Arrays.asList("AAPL", "IBM", "KO"), TestPlatform.storedSymbols("Round trip"));
		assertEquals(3, persistence.findPortfolioByName("Round trip").getStocks().size());
	}

	@Test
	void importAsCatalogUpdatesChangedItemsAndAddsNoDuplicates() throws Exception {
		final File file = new File("target/merge.xml");
		FileUtils.writeStringToFile(file, "<catalog catalogName=\"Merge\">"
				+ "<catalogItem stockSymobl=\"MRG1\" stockName=\"Merge One\" isin=\"DE0000000001\" stockExchange=\"GER\"/>"
				+ "<catalogItem stockSymobl=\"MRG2\" stockName=\"Merge Two\" isin=\"DE0000000002\" stockExchange=\"GER\"/>"
				+ "</catalog>", StandardCharsets.UTF_8);
		impex.importAsCatalog(file.getPath());
		FileUtils.writeStringToFile(file, "<catalog catalogName=\"Merge\">"
				+ "<catalogItem stockSymobl=\"MRG1\" stockName=\"Merge One AG\" isin=\"DE0000000009\" stockExchange=\"FRA\"/>"
				+ "<catalogItem stockSymobl=\"MRG2\" stockName=\"Merge Two\" isin=\"DE0000000002\" stockExchange=\"GER\"/>"
				+ "</catalog>", StandardCharsets.UTF_8);
		// The second file changes MRG1's name, ISIN and exchange and leaves MRG2 as it was.
		impex.importAsCatalog(file.getPath());

		final CatalogItem changed = persistence.findCatalogItemBySymbol("MRG1");
		assertEquals("Merge One AG", changed.getStockName());
		assertEquals("DE0000000009", changed.getIsin());
		assertEquals("FRA", changed.getStockExchange());
		// Still two items: MRG1 was updated in place.
		assertEquals(2, persistence.findCatalogByName("Merge").getCatalogItems().size());

		// after a restart, a second catalog with the same items
		TestPlatform.reloadPersistence();
		FileUtils.writeStringToFile(file, FileUtils.readFileToString(file, StandardCharsets.UTF_8)
				.replace("catalogName=\"Merge\"", "catalogName=\"Merge too\""), StandardCharsets.UTF_8);
		impex.importAsCatalog(file.getPath());
		TestPlatform.reloadPersistence();
		assertEquals(2, persistence.findCatalogByName("Merge too").getCatalogItems().size());
		// Both catalogs hold the same MRG1 item, so items are shared by symbol and not copied for
		// each catalog.
		assertEquals(2, persistence.findCatalogItemBySymbol("MRG1").getCatalogs().size());
	}

	@Test
	void catalogsHomeIsImportedAgainWithoutChangeAndAMissingOneGivesTheWarning() throws Exception {
		final File home = new File(System.getProperty("ixmevex.catalogs.home"));
		FileUtils.writeStringToFile(new File(home, "more.xml"), "<catalog catalogName=\"More\">"
				+ "<catalogItem stockSymobl=\"MORE1\" stockName=\"More One\" isin=\"\" stockExchange=\"NYSE\"/>"
				+ "</catalog>", StandardCharsets.UTF_8);
		// Run later because the action may open a modal dialog; waitForActions then waits for its
		// job.
		TestPlatform.later(new ImportCatalogFilesAction()::run);
		TestPlatform.waitForActions();

		assertEquals(1, persistence.findCatalogByName("More").getCatalogItems().size());
		final Catalog sample = persistence.findCatalogByName("Sample stocks");
		assertEquals(5, sample.getCatalogItems().size());
		int named = 0;
		for (final Catalog catalog : persistence.findAllCatalogs()) {
			named += catalog.getName().equals("Sample stocks") ? 1 : 0;
		}
		// A second import of the catalogs home leaves "Sample stocks" as one catalog of five
		// items.
		assertEquals(1, named);

		final File moved = new File(home.getPath() + "-moved");
		// With the home directory moved away, the action shows a warning that names the property.
		// The finally block moves the directory back, so later tests still find their catalogs.
		FileUtils.moveDirectory(home, moved);
		try {
			TestPlatform.later(new ImportCatalogFilesAction()::run);
			assertTrue(TestPlatform.answer("Warning", null, "OK").contains("ixmevex.catalogs.home"));
		} finally {
			FileUtils.moveDirectory(moved, home);
		}
	}

	@Test
	void importStocksFromCatalogAddsTheCheckedItemsAndReusesKnownStocks() throws Exception {
		TestPlatform.portfolio("From catalog", "MSFT");
		// Selecting the portfolio node makes it the target of the action.
		TestPlatform.select("From catalog");

		TestPlatform.later(new ImportStocksFromCatalogAction()::run);
		TestPlatform.check("Import stocks from catalog", "Exxon Mobil Corporation (NYSE)", "Microsoft Corporation (NasdaqNM)");
		TestPlatform.waitForActions();

		assertEquals(Arrays.asList("MSFT", "XOM"), TestPlatform.storedSymbols("From catalog"));
		// The view shows the stocks in its own order, which differs from the symbol order of the
		// stored query.
		assertEquals(Arrays.asList("XOM", "MSFT"), TestPlatform.tree().get("From catalog"));
		assertNotNull(persistence.findStockBySymbol("XOM").getIsin());
		// The new XOM stock took its ISIN from the catalog item.
		assertEquals("US30231G1022", persistence.findStockBySymbol("XOM").getIsin());
	}
}
