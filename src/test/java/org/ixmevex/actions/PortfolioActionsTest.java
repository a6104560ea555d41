/*
 * Drives each portfolio and stock action the way a user would. The action's run goes to
 * TestPlatform.later, which leaves the test thread free to answer the dialogs. TestPlatform.answer
 * finds a dialog by its title, fills its text field and presses a button, and
 * TestPlatform.waitForActions lets the job end before the checks. Each test checks both the
 * persistence service and the tree that TestPlatform.tree returns, so a change that is stored but
 * never shown fails, and so does the reverse. All tests share one platform and one persistence
 * service, so each test uses portfolio names and stock symbols of its own.
 */
package org.ixmevex.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.eclipse.swt.graphics.Image;
import org.ixmevex.TestPlatform;
import org.ixmevex.model.Stock;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.ServiceProvider;
import org.ixmevex.treenode.StockTreeNode;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The portfolio jobs (create, rename, delete) and the stock jobs (toggle favorite, update ISIN, set
 * and clear purchase info, remove from a portfolio, delete) through the actions as the toolbar and
 * the Portfolio view's context menu create them, their dialogs answered as a user answers them.
 */
class PortfolioActionsTest {

	/**
	 * Set in start only after the platform is up, because ServiceProvider hands out the service.
	 */
	private static IPersistenceService persistence;

	/**
	 * Runs once for the class, so the data of earlier tests stays stored; the distinct names keep
	 * the tests from depending on each other's order.
	 */
	@BeforeAll
	static void start() throws Exception {
		TestPlatform.start();
		persistence = ServiceProvider.getPersistenceService();
	}

	@Test
	void createPortfolioRefusesBlankAndDuplicateNames() throws Exception {
		// The duplicate check needs a stored name to hit.
		TestPlatform.portfolio("Existing");

		// The dialog opened by the action is answered below, several times, while it stays open.
		TestPlatform.later(new CreatePortfolioAction()::run);
		// A name of two blanks is refused like an empty one, so blanks count as no characters. The
		// dialog stays open and takes the next answer.
		assertTrue(TestPlatform.answer("Create portfolio", "  ", "OK").contains("Enter at least one character."));
		// The same dialog refuses an existing name with a message of its own.
		assertTrue(TestPlatform.answer("Create portfolio", "Existing", "OK").contains("A portfolio of that name exists already."));
		TestPlatform.answer("Create portfolio", "Brand new", "OK");
		// Without this wait the lookups below could run before the job has stored the portfolio.
		TestPlatform.waitForActions();

		assertNotNull(persistence.findPortfolioByName("Brand new"));
		// The tree shows the new portfolio as well, so the action refreshes the view and not only
		// the database.
		assertTrue(TestPlatform.tree().containsKey("Brand new"));
	}

	@Test
	void renamePortfolioIsPrefilledAndRefusesDuplicates() throws Exception {
		TestPlatform.portfolio("Taken");
		// KO checks that renaming keeps the portfolio's stocks.
		TestPlatform.portfolio("Old name", "KO");
		// The rename action works on the selected portfolio, so the selection has to be made
		// before run.
		TestPlatform.select("Old name");

		TestPlatform.later(new RenamePortfolioAction()::run);
		assertTrue(TestPlatform.answer("Rename portfolio", "Taken", "OK").contains("A portfolio of that name exists already."));
		TestPlatform.answer("Rename portfolio", "New name", "OK");
		TestPlatform.waitForActions();

		// The old name is gone, so the stored portfolio was renamed, not copied under a new name.
		assertNull(persistence.findPortfolioByName("Old name"));
		assertEquals(Arrays.asList("KO"), TestPlatform.tree().get("New name"));
		assertEquals(Arrays.asList("KO"), TestPlatform.storedSymbols("New name"));
	}

	@Test
	void deletePortfolioDeletesTheStocksThatNoOtherPortfolioHolds() throws Exception {
		// IBM is held by both portfolios, while ONLY1 is held only by the portfolio that gets
		// deleted.
		TestPlatform.portfolio("Keeper", "IBM");
		TestPlatform.portfolio("Doomed", "IBM", "ONLY1");
		TestPlatform.select("Doomed");

		TestPlatform.later(new DeletePortfolioAction()::run);
		// A confirmation has no text field, so null is passed and OK is pressed.
		TestPlatform.answer("Confirm", null, "OK");
		TestPlatform.waitForActions();

		assertNull(persistence.findPortfolioByName("Doomed"));
		assertFalse(TestPlatform.tree().containsKey("Doomed"));
		// ONLY1 had no other portfolio, so it is deleted with Doomed.
		assertNull(persistence.findStockBySymbol("ONLY1"));
		// IBM is held by Keeper too, so it stays stored and stays in the tree.
		assertEquals(Arrays.asList("IBM"), TestPlatform.storedSymbols("Keeper"));
		assertEquals(Arrays.asList("IBM"), TestPlatform.tree().get("Keeper"));
	}

	@Test
	void toggleFavoriteFlipsTheFlagOfTheSelectedStocks() throws Exception {
		TestPlatform.portfolio("Favorites", "FAV1", "FAV2");
		// Both stocks are selected, so one run acts on each of them.
		TestPlatform.select("Favorites", "FAV1", "FAV2");

		TestPlatform.later(new ToggleFavoriteAction()::run);
		TestPlatform.waitForActions();
		// New stocks start without the flag, so one toggle sets it on both.
		assertTrue(persistence.findStockBySymbol("FAV1").isFavorite());
		assertTrue(persistence.findStockBySymbol("FAV2").isFavorite());

		// Only FAV2 is selected now. The flag flips for each selected stock alone, so FAV1 keeps
		// its flag and FAV2 loses it.
		TestPlatform.select("Favorites", "FAV2");
		TestPlatform.later(new ToggleFavoriteAction()::run);
		TestPlatform.waitForActions();
		assertTrue(persistence.findStockBySymbol("FAV1").isFavorite());
		assertFalse(persistence.findStockBySymbol("FAV2").isFavorite());

		// the row's icon changes; each repaint takes the icon's one image
		final Image favorite = TestPlatform.call(() -> new StockTreeNode(null, persistence.findStockBySymbol("FAV1")).getImage());
		// Two nodes built separately for the same favorite return the very same Image object.
		assertSame(favorite, TestPlatform.call(() -> new StockTreeNode(null, persistence.findStockBySymbol("FAV1")).getImage()));
		// FAV2 is no longer a favorite, so its row gets a different image.
		assertNotSame(favorite, TestPlatform.call(() -> new StockTreeNode(null, persistence.findStockBySymbol("FAV2")).getImage()));
	}

	@Test
	void updateIsinStoresAValidIsinAndNamesEachMistake() throws Exception {
		TestPlatform.portfolio("Isins", "ISIN1");
		TestPlatform.select("Isins", "ISIN1");

		TestPlatform.later(new UpdateIsinAction()::run);
		// Each wrong answer leaves the dialog open, and the returned text names the rule the value
		// breaks.
		assertTrue(TestPlatform.answer("Update ISIN", "", "OK").contains("The value must not be empty."));
		assertTrue(TestPlatform.answer("Update ISIN", "1S0378331005", "OK").contains("An ISIN starts with two letters."));
		// A digit in second place breaks the same rule as a digit in first place.
		assertTrue(TestPlatform.answer("Update ISIN", "U10378331005", "OK").contains("An ISIN starts with two letters."));
		assertTrue(TestPlatform.answer("Update ISIN", "US037833100X", "OK").contains("The last character of an ISIN is a digit."));
		// This value is 10 characters long, starts with two letters and ends in a digit, so only
		// the length rule is broken.
		assertTrue(TestPlatform.answer("Update ISIN", "US03783310", "OK").contains("An ISIN has 12 characters."));
		// Lower-case letters are accepted.
		TestPlatform.answer("Update ISIN", "us0378331005", "OK");
		TestPlatform.waitForActions();

		// The value is stored upper-cased as US0378331005, so the action converts the case before
		// it stores.
		assertEquals("US0378331005", persistence.findStockBySymbol("ISIN1").getIsin());
	}

	@Test
	void purchaseInfoIsStoredShownAgainAndCleared() throws Exception {
		TestPlatform.portfolio("Purchases", "BUY1");
		TestPlatform.select("Purchases", "BUY1");

		TestPlatform.later(new SetPurchaseInfoAction()::run);
		// The two spinners are given 1605, the price in hundredths, and 10, the count.
		TestPlatform.spinners("Set purchase info", 1605, 10);
		TestPlatform.answer("Set purchase info", null, "OK");
		TestPlatform.waitForActions();
		Stock stock = persistence.findStockBySymbol("BUY1");
		assertEquals(10, stock.getPurchaseInfo().getPurchaseCount());
		// 1605 hundredths are stored as 16.05. Because the price is a float, it is compared within
		// 0.001.
		assertEquals(16.05f, stock.getPurchaseInfo().getPurchasePrice(), 0.001f);

		// the dialog shows the stored price again in hundredths
		TestPlatform.later(new SetPurchaseInfoAction()::run);
		TestPlatform.answer("Set purchase info", null, "OK");
		TestPlatform.waitForActions();
		// OK was pressed without touching the spinners. Had the dialog loaded 16 rather than 1605
		// into the hundredths spinner, the price would now read 0.16.
		assertEquals(16.05f, persistence.findStockBySymbol("BUY1").getPurchaseInfo().getPurchasePrice(), 0.001f);

		TestPlatform.later(new ClearPurchaseInfoAction()::run);
		TestPlatform.answer("Confirm", null, "OK");
		TestPlatform.waitForActions();
		stock = persistence.findStockBySymbol("BUY1");
		// Clearing removes the purchase info entirely, so it reads null rather than zeros.
		assertNull(stock.getPurchaseInfo());
	}

	@Test
	void removeStockFromPortfolioUnlinksItFromThatPortfolioOnly() throws Exception {
		// REM1 is in two portfolios, and REM2 stays to show that only the selected stock goes.
		TestPlatform.portfolio("Remove from", "REM1", "REM2");
		TestPlatform.portfolio("Still holds", "REM1");
		// The selection names the portfolio the stock sits under, which tells the action which
		// portfolio to unlink it from.
		TestPlatform.select("Remove from", "REM1");

		TestPlatform.later(new RemoveStockFromPortfolioAction()::run);
		TestPlatform.answer("Confirm", null, "OK");
		TestPlatform.waitForActions();

		assertEquals(Arrays.asList("REM2"), TestPlatform.storedSymbols("Remove from"));
		assertEquals(Arrays.asList("REM2"), TestPlatform.tree().get("Remove from"));
		assertEquals(Arrays.asList("REM1"), TestPlatform.storedSymbols("Still holds"));
		// REM1 is unlinked, not deleted, because another portfolio still holds it.
		assertNotNull(persistence.findStockBySymbol("REM1"));

		// the service's own way to unlink a stock
		persistence.removeStock(persistence.findStockBySymbol("REM1"), persistence.findPortfolioByName("Still holds"));
		// Given a portfolio, removeStock unlinks the stock from that portfolio alone. The
		// one-argument form used in QuoteActionsTest deletes the stock instead.
		assertEquals(Collections.emptyList(), TestPlatform.storedSymbols("Still holds"));
	}

	@Test
	void deleteStocksRemovesThemFromEveryPortfolio() throws Exception {
		// DEL1 is also held by Delete B, which is never selected, and DEL3 is in Delete A but not
		// selected.
		TestPlatform.portfolio("Delete A", "DEL1", "DEL2", "DEL3");
		TestPlatform.portfolio("Delete B", "DEL1");
		TestPlatform.select("Delete A", "DEL1", "DEL2");

		TestPlatform.later(new DeleteStocksAction()::run);
		// The confirmation's text asks to delete the stocks, which the test uses to tell it from
		// other confirmations.
		assertTrue(TestPlatform.answer("Confirm", null, "OK").contains("Delete the stocks"));
		TestPlatform.waitForActions();

		assertNull(persistence.findStockBySymbol("DEL1"));
		assertNull(persistence.findStockBySymbol("DEL2"));
		assertEquals(Arrays.asList("DEL3"), TestPlatform.storedSymbols("Delete A"));
		// DEL1 is gone from Delete B as well, although only Delete A was selected.
		assertEquals(Collections.emptyList(), TestPlatform.storedSymbols("Delete B"));
		assertEquals(Arrays.asList("DEL3"), TestPlatform.tree().get("Delete A"));
		// The emptied portfolio stays in the tree as an empty list rather than being dropped.
		assertEquals(Collections.emptyList(), TestPlatform.tree().get("Delete B"));

		// again on the deleted stocks, which the last selection still names: the failure is
		// shown, and the database takes the next change
		TestPlatform.later(new DeleteStocksAction()::run);
		// The confirmation is shown again even though the selected stocks no longer exist.
		TestPlatform.answer("Confirm", null, "OK");
		// The failure arrives as a second dialog titled Error, which has to be answered before the
		// test can go on.
		assertTrue(TestPlatform.answer("Error", null, "OK").contains("The change could not be stored in the database."));
		// DEL3 survived the first deletion, so it is used for the first change after the failure.
		TestPlatform.portfolio("After failed deletion", "DEL3");
		assertEquals(Arrays.asList("DEL3"), TestPlatform.storedSymbols("After failed deletion"));
	}
}
