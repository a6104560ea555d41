/*
 * Builds the menu bar and cool bar of each workbench window. makeActions creates four standard
 * workbench actions, gives them localised labels and registers them together with thirteen
 * application actions. fillMenuBar and fillCoolBar then place some of these into File, Edit and
 * Help menus and a single toolbar. The workbench action fields are set only by makeActions, so the
 * fill methods depend on it having run first.
 */
package org.ixmevex;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.ixmevex.actions.CreatePortfolioAction;
import org.ixmevex.actions.CreateStockAction;
import org.ixmevex.actions.DeletePortfolioAction;
import org.ixmevex.actions.DeleteStocksAction;
import org.ixmevex.actions.ExportPortfolioAsCatalogAction;
import org.ixmevex.actions.ImportCatalogAsPortfolioAction;
import org.ixmevex.actions.ImportStocksFromCatalogAction;
import org.ixmevex.actions.RemoveStockFromPortfolioAction;
import org.ixmevex.actions.RenamePortfolioAction;
import org.ixmevex.actions.ToggleFavoriteAction;
import org.ixmevex.actions.UpdateAllQuotesAction;
import org.ixmevex.actions.UpdateIsinAction;
import org.ixmevex.actions.UpdateSelectedQuotesAction;
import org.ixmevex.l10n.Bundle;

/**
 * An action bar advisor is responsible for creating, adding, and disposing of the
 * actions added to a workbench window. Each window will be populated with new
 * actions.
 */
public final class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	// ------------------------------------------------------------------------
	//  WorkbenchActions
	// ------------------------------------------------------------------------

	private transient IWorkbenchAction newWindowAction;
	/**
	 * Assigned in makeActions rather than at construction, because the factory needs the window;
	 * they are null until then.
	 */
	private transient IWorkbenchAction exitAction;
	private transient IWorkbenchAction aboutAction;
	private transient IWorkbenchAction prefsAction;

	// ------------------------------------------------------------------------
	//  Actions
	// ------------------------------------------------------------------------

	private final Action createPortfolioAction           = new CreatePortfolioAction();
	/**
	 * Application actions are created along with the advisor, so each window's advisor gets its
	 * own set of instances.
	 */
	private final Action renamePortfolioAction           = new RenamePortfolioAction();
	private final Action deletePortfolioAction           = new DeletePortfolioAction();
	private final Action createStockAction               = new CreateStockAction();
	private final Action deleteStocksAction              = new DeleteStocksAction();
	private final Action removeStockFromPortfolioAction  = new RemoveStockFromPortfolioAction();
	private final Action updateIsinAction                = new UpdateIsinAction();
	private final Action updateAllQuotesAction           = new UpdateAllQuotesAction();
	private final Action updateSelectedQuotesAction      = new UpdateSelectedQuotesAction();
	private final Action exportPortfolioAction           = new ExportPortfolioAsCatalogAction();
	private final Action importCatalogAction             = new ImportCatalogAsPortfolioAction();
	private final Action importStocksAction              = new ImportStocksFromCatalogAction();
	private final Action toggleFavoriteAction            = new ToggleFavoriteAction();

	// ------------------------------------------------------------------------
	//  Constructors
	// ------------------------------------------------------------------------

	/**
	 * Constructor.
	 *
	 * @param configurer the action bar configurer
	 */
	public ApplicationActionBarAdvisor(final IActionBarConfigurer configurer) {
		super(configurer);
	}

	// ------------------------------------------------------------------------
	//  Protected Methods
	// ------------------------------------------------------------------------

	protected void fillCoolBar(final ICoolBarManager coolBar) {

		// FLAT gives borderless buttons and RIGHT puts any label to the right of the icon.
		final IToolBarManager toolbar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		// Wrapping the toolbar in a contribution item with id main is what lets the cool bar host
		// it.
		coolBar.add(new ToolBarContributionItem(toolbar, "main"));

		// Only three of the thirteen application actions are shown on the toolbar, in this order.
		toolbar.add(this.createPortfolioAction);
		toolbar.add(this.importCatalogAction);
		toolbar.add(this.updateAllQuotesAction);
	}

	/**
	 * Adds File, Edit, an additions marker and Help to the bar in that order; every workbench
	 * action used here must already have been set by makeActions, otherwise the fields are still
	 * null.
	 */
	protected void fillMenuBar(final IMenuManager menuBar) {

		// ----------------------------------------
		// file
		// ----------------------------------------
		final MenuManager fileMenu = new MenuManager(Bundle.menuFile, "file");
		{
			// The second MenuManager argument is the menu id by which the menu can be found in the
			// bar.
			fileMenu.add(this.newWindowAction);
			fileMenu.add(new Separator());
			fileMenu.add(this.exitAction);
		}
		menuBar.add(fileMenu);

		// ----------------------------------------
		// edit
		// ----------------------------------------
		final MenuManager editMenu = new MenuManager(Bundle.menuEdit, "edit");
		{
			editMenu.add(this.prefsAction);
		}
		menuBar.add(editMenu);

		// ----------------------------------------
		// help
		// ----------------------------------------
		final MenuManager helpMenu = new MenuManager(Bundle.menuHelp, "help");
		{
			// Add a group marker indicating where action set menus will
			// be
			// appended
			menuBar.add(new GroupMarker(
					IWorkbenchActionConstants.MB_ADDITIONS));
			// The marker is added to the menu bar itself, before Help, so contributed menus land
			// between Edit and Help.
			menuBar.add(helpMenu);
			// About dialog
			helpMenu.add(this.aboutAction);
		}
	}

	/**
	 * Receives the window that the factory actions are bound to; it must complete before the fill
	 * methods read the workbench action fields.
	 */
	protected void makeActions(final IWorkbenchWindow window) {

		// ----------------------------------------
		// workbench actions

		// Creates the actions and registers them.
		// Registering also provides automatic
		// disposal of the actions when the window is closed.

		// Open New Window (command: org.eclipse.ui.window.newWindow)
		this.newWindowAction = ActionFactory.OPEN_NEW_WINDOW.create(window);
		// The factory label is replaced with a text from the localisation bundle; the same is done
		// for each standard action below.
		this.newWindowAction
				.setText(Bundle.commandOpenNewWindowName);
		register(this.newWindowAction);

		// Edit Preferences (command: org.eclipse.ui.window.preferences)
		this.prefsAction = ActionFactory.PREFERENCES.create(window);
		this.prefsAction
				.setText(Bundle.commandEditPreferencesName);
		register(this.prefsAction);

		// Quit (command: org.eclipse.ui.file.exit)
		this.exitAction = ActionFactory.QUIT.create(window);
		this.exitAction
				.setText(Bundle.commandQuitName);
		// Quit closes the whole workbench, not just this window, even though it is created per
		// window.
		register(this.exitAction);

		// About (command: org.eclipse.ui.help.aboutAction)
		this.aboutAction = ActionFactory.ABOUT.create(window);
		this.aboutAction
				.setText(Bundle.commandShowAboutDialogName);
		register(this.aboutAction);

		// ----------------------------------------
		// portfolio actions

		register(this.createPortfolioAction);
		// Registration order does not affect placement; several of these actions appear in no menu
		// or toolbar built here.
		register(this.renamePortfolioAction);
		register(this.deletePortfolioAction);
		register(this.createStockAction);
		register(this.importStocksAction);
		register(this.deleteStocksAction);
		register(this.updateIsinAction);
		register(this.updateAllQuotesAction);
		register(this.updateSelectedQuotesAction);
		register(this.exportPortfolioAction);
		register(this.importCatalogAction);
		register(this.toggleFavoriteAction);
		register(this.removeStockFromPortfolioAction);
	}
}
