/*
 * Shows portfolios and their stocks as a two-level tree under a root node, and publishes tree
 * selections on the event bus. The first PortfoliosUpdatedEvent builds the tree. Later ones
 * reconcile the existing nodes with the new portfolio collection, so nodes that still match keep
 * their identity. Every selection change goes through updateSelection, which fires portfolio,
 * stock and stock-set events. The view's own bus listeners ignore events whose source is a
 * PortfolioView; otherwise they build, reconcile or refresh the tree. The context menu is rebuilt
 * from the current selection each time it opens, and dispose unregisters the three bus listeners
 * added in createPartControl.
 */
package org.ixmevex.views;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.ViewPart;
import org.ixmevex.actions.ClearPurchaseInfoAction;
import org.ixmevex.actions.CreatePortfolioAction;
import org.ixmevex.actions.CreateStockAction;
import org.ixmevex.actions.DeletePortfolioAction;
import org.ixmevex.actions.DeleteStocksAction;
import org.ixmevex.actions.ExportPortfolioAsCatalogAction;
import org.ixmevex.actions.ImportStocksFromCatalogAction;
import org.ixmevex.actions.RemoveStockFromPortfolioAction;
import org.ixmevex.actions.RenamePortfolioAction;
import org.ixmevex.actions.SetPurchaseInfoAction;
import org.ixmevex.actions.ToggleFavoriteAction;
import org.ixmevex.actions.UpdateIsinAction;
import org.ixmevex.actions.UpdateSelectedQuotesAction;
import org.ixmevex.event.EventBus;
import org.ixmevex.event.EventBusListener;
import org.ixmevex.events.PortfolioSelectionEvent;
import org.ixmevex.events.PortfoliosUpdatedEvent;
import org.ixmevex.events.StockSelectionEvent;
import org.ixmevex.events.StocksSelectionEvent;
import org.ixmevex.model.Portfolio;
import org.ixmevex.model.Stock;
import org.ixmevex.treenode.ITreeNode;
import org.ixmevex.treenode.PortfolioTreeNode;
import org.ixmevex.treenode.RootTreeNode;
import org.ixmevex.treenode.StockTreeNode;
import org.ixmevex.treenode.TreeNodeContentProvider;
import org.ixmevex.treenode.TreeNodeLabelProvider;

/**
 * An Eclipse view that displays a portfolio of stocks in a tree-list.
 */
public final class PortfolioView extends ViewPart implements ISelectionChangedListener, IMenuListener {

    private transient TreeViewer viewer;

    /**
     * Calls onPortfoliosUpdatedEvent for portfolio list changes; the field is kept so dispose can
     * remove the listener from the global bus.
     */
    private EventBusListener<PortfoliosUpdatedEvent> portfolioListListener;

    private EventBusListener<StockSelectionEvent> stockSelectionListener;

    /**
     * Null until the first portfolio update arrives; onPortfoliosUpdatedEvent uses that null check
     * to choose between building and reconciling the tree.
     */
    private RootTreeNode rootNode;

    /**
     * Taken from the site in createPartControl and used to reach the bus obtained for this window,
     * as opposed to the global bus from getInstance().
     */
    private IWorkbenchWindow workbenchWindow;

    private EventBusListener<StocksSelectionEvent> stocksSelectionListener;

    /**
     * Determines if the selection contains <b>only</b> portfolio nodes without holes.
     *
     * @param selection The selection.
     * @return true if only portfolio trees are selected, false otherwise.
     */
    private static boolean selectsPortfolios(final IStructuredSelection selection) {
        // An empty selection starts as false, so the method returns false for it; the loop
        // condition stops at the first node of another type.
        boolean selectsPortfolios = !selection.isEmpty();
        for (final Iterator<?> iterator = selection.iterator(); iterator.hasNext() && selectsPortfolios;) {
            final Object next = iterator.next();
            if (!(next instanceof PortfolioTreeNode)) {
                selectsPortfolios = false;
            }
        }
        return selectsPortfolios;
    }

    /**
     * Determines if the selection contains <b>only</b> stock nodes without holes.
     *
     * @param selection The selection.
     * @return true if only stock trees are selected, false otherwise.
     */
    private static boolean selectsStocks(final IStructuredSelection selection) {
        // Same rule as selectsPortfolios, applied to stock nodes: an empty selection gives false,
        // and the first non-stock element ends the scan.
        boolean selectsStocks = !selection.isEmpty();
        for (final Iterator<?> iterator = selection.iterator(); iterator.hasNext() && selectsStocks;) {
            final Object next = iterator.next();
            if (!(next instanceof StockTreeNode)) {
                selectsStocks = false;
            }
        }
        return selectsStocks;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createPartControl(final Composite parent) {

        this.workbenchWindow = this.getSite().getWorkbenchWindow();
        // MULTI lets several nodes be selected at once, which both menuAboutToShow and
        // updateSelection handle.
        this.viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        this.viewer.setContentProvider(new TreeNodeContentProvider());
        // Level 2 expands the portfolio nodes under the root input, so their stock nodes show once
        // the tree is built.
        this.viewer.setAutoExpandLevel(2);
        this.viewer.setLabelProvider(new TreeNodeLabelProvider());
        this.viewer.addSelectionChangedListener(this);
        this.getSite().setSelectionProvider(this.viewer);

        final MenuManager manager = new MenuManager();
        // The manager empties the menu before each showing, so menuAboutToShow must add every item
        // again for the current selection.
        manager.setRemoveAllWhenShown(true);
        manager.addMenuListener(this);
        final Menu menu = manager.createContextMenu(this.viewer.getControl());

        this.viewer.getControl().setMenu(menu);
        // Registering the manager lets other workbench contributions add entries to this context
        // menu for the viewer's selection.
        this.getSite().registerContextMenu(manager, this.viewer);

        this.getSite().setSelectionProvider(this.viewer);

        this.portfolioListListener = new EventBusListener<PortfoliosUpdatedEvent>() {
            @Override
            public void update(final PortfoliosUpdatedEvent event) {
                // Skips events fired by a PortfolioView, so this view does not react to events it
                // published itself.
                if (!(event.getSource() instanceof PortfolioView)) {
                    PortfolioView.this.onPortfoliosUpdatedEvent(event);
                }
            }
        };
        EventBus.getInstance().addEventListener(this.portfolioListListener);

        this.stockSelectionListener = new EventBusListener<StockSelectionEvent>() {
            @Override
            public void update(final StockSelectionEvent event) {
                // For example, updateSelection fires a StockSelectionEvent with this view as
                // source; without the check, each selected stock would trigger another full viewer
                // refresh.
                if (!(event.getSource() instanceof PortfolioView)) {
                    PortfolioView.this.onUpdateStock(event);
                }
            }
        };
        EventBus.getInstance().addEventListener(this.stockSelectionListener);

        this.stocksSelectionListener = new EventBusListener<StocksSelectionEvent>() {
            @Override
            public void update(final StocksSelectionEvent event) {
                // Same source check as the two listeners above.
                if (!(event.getSource() instanceof PortfolioView)) {
                    PortfolioView.this.onUpdateStocks(event);
                }
            }
        };
        EventBus.getInstance().addEventListener(this.stocksSelectionListener);
    }

    /**
     * Creates a new root node.
     *
     * @param portfolios A list of available portfolios.
     */
    private void createRootNode(final Collection<Portfolio> portfolios) {
        // Each call discards any previous tree and builds a new one. Stock nodes are created with
        // their portfolio node as parent and are not kept here. Each portfolio's children are
        // sorted, and finally the portfolio nodes themselves.
        this.rootNode = new RootTreeNode();
        for (final Portfolio portfolio : portfolios) {
            final PortfolioTreeNode parent = new PortfolioTreeNode(this.rootNode, portfolio);
            for (final Stock stock : portfolio.getStocks()) {
                new StockTreeNode(parent, stock);
            }
            Collections.sort(parent.getChildren());
        }
        Collections.sort(this.rootNode.getChildren());

        // Setting the input makes the viewer read the tree through TreeNodeContentProvider; the
        // viewer's selection is then passed through updateSelection so listeners see the state
        // after the rebuild.
        this.viewer.setInput(this.rootNode);

        final ISelection selection = this.viewer.getSelection();
        this.updateSelection(selection);
    }

    @Override
    public void dispose() {
        super.dispose();
        // All three listeners were added to the global bus in createPartControl and are removed
        // from that same bus here.
        EventBus.getInstance().removeEventListener(this.portfolioListListener);
        EventBus.getInstance().removeEventListener(this.stockSelectionListener);
        EventBus.getInstance().removeEventListener(this.stocksSelectionListener);
        this.viewer.removeSelectionChangedListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void menuAboutToShow(final IMenuManager manager) {
        final ISelection selection = this.viewer.getSelection();
        // Menu content by selection: empty gives only portfolio creation. One portfolio gives
        // import, create stock, rename, export and delete. One stock gives the full stock menu.
        // Several stocks give only update quotes, toggle favorite and delete. Any other selection,
        // such as several portfolios or a mix of portfolios and stocks, leaves the menu empty.
        if (selection instanceof IStructuredSelection) {
            final IStructuredSelection select = (IStructuredSelection) selection;
            if (select.isEmpty()) {
                manager.add(new CreatePortfolioAction());
            } else if (select.size() == 1 && selectsPortfolios(select)) {
                manager.add(new ImportStocksFromCatalogAction());
                manager.add(new CreateStockAction());
                manager.add(new Separator());
                manager.add(new RenamePortfolioAction());
                manager.add(new ExportPortfolioAsCatalogAction());
                manager.add(new Separator());
                manager.add(new DeletePortfolioAction());
            } else if (select.size() == 1 && selectsStocks(select)) {
                manager.add(new UpdateSelectedQuotesAction());
                manager.add(new ToggleFavoriteAction());
                manager.add(new UpdateIsinAction());
                manager.add(new Separator());
                manager.add(new SetPurchaseInfoAction());
                manager.add(new ClearPurchaseInfoAction());
                manager.add(new Separator());
                manager.add(new RemoveStockFromPortfolioAction());
                manager.add(new DeleteStocksAction());
            } else if (select.size() > 1 && selectsStocks(select)) {
                manager.add(new UpdateSelectedQuotesAction());
                manager.add(new ToggleFavoriteAction());
                manager.add(new Separator());
                manager.add(new DeleteStocksAction());
            }
        }
    }

    /**
     * This method is called, if the list of available portfolios has changed.
     *
     * @param event The event description.
     */
    protected void onPortfoliosUpdatedEvent(final PortfoliosUpdatedEvent event) {
        // The first event builds the tree; later events reconcile it with the existing nodes.
        final Collection<Portfolio> portfolios = event.getValue();
        if (this.rootNode == null) {
            this.createRootNode(portfolios);
        } else {
            this.refreshRootNode(portfolios);
        }
    }

    /**
     * This method is called, if the value of a stock has changed.
     *
     * @param event The event description.
     */
    protected void onUpdateStock(final StockSelectionEvent event) {
        // The event content is unused; refresh makes the viewer query the content and label
        // providers again for every node.
        this.viewer.refresh();
    }

    /**
     * This method is called, if the values of a selection of stock have changed.
     *
     * @param event The event description.
     */
    protected void onUpdateStocks(final StocksSelectionEvent event) {
        this.viewer.refresh();
    }

    /**
     * Refreshes the root node.
     *
     * @param portfolios A list of available portfolios.
     */
    private void refreshRootNode(final Collection<Portfolio> portfolios) {
        // This is the root's own children list, which the steps below change in place.
        final List<ITreeNode> portfolioChildren = this.rootNode.getChildren();

        final List<Portfolio> portfoliosToAdd = new ArrayList<Portfolio>(portfolios);
        final List<PortfolioTreeNode> portfoliosToRemove = new ArrayList<PortfolioTreeNode>();
        // Example: with nodes for portfolios A and B and an event holding B and C, portfoliosToAdd
        // starts as [B, C]. B is found and dropped, leaving [C], and A's node goes into
        // portfoliosToRemove. Matching uses contains and remove, so it rests on Portfolio
        // equality.
        for (final ITreeNode portfolioChild : portfolioChildren) {
            // The cast holds because this class creates only PortfolioTreeNode objects directly
            // under the root.
            final PortfolioTreeNode portfolioNode = (PortfolioTreeNode) portfolioChild;
            if (portfolios.contains(portfolioNode.getPortfolio())) {
                portfoliosToAdd.remove(portfolioNode.getPortfolio());
            } else {
                // Nodes are only collected here and removed after the loop, because removing from
                // the list while iterating over it would break the running iteration.
                portfoliosToRemove.add(portfolioNode);
            }
        }

        // Remove the portfolios that no longer exist:
        portfolioChildren.removeAll(portfoliosToRemove);

        // First, we need to add all missing portfolios:
        for (final Portfolio portfolio : portfoliosToAdd) {
            // New portfolio nodes get their stock nodes here; they are sorted in the next loop,
            // which visits them as well.
            final PortfolioTreeNode parent = new PortfolioTreeNode(this.rootNode, portfolio);
            for (final Stock stock : portfolio.getStocks()) {
                new StockTreeNode(parent, stock);
            }
        }

        // Now that all portfolios are added, let's manage the stock nodes accordingly:
        for (final Portfolio portfolio : portfolios) {
            // Each portfolio from the event is matched to its node by equality, so the work grows
            // with portfolios times nodes; both existing and newly added portfolios pass through
            // here.
            for (final ITreeNode portfolioChild : portfolioChildren) {
                final PortfolioTreeNode portfolioNode = (PortfolioTreeNode) portfolioChild;
                if (portfolio.equals(portfolioNode.getPortfolio())) {

                    // Same reconciliation one level down: stocks already shown are dropped from
                    // stocksToAdd, and stock nodes whose stock has left the portfolio are
                    // collected for removal.
                    final List<Stock> stocksToAdd = new ArrayList<Stock>(portfolio.getStocks());
                    final List<StockTreeNode> stocksToRemove = new ArrayList<StockTreeNode>();
                    for ( final ITreeNode stockChild : portfolioNode.getChildren() ){
                        final StockTreeNode stockNode = (StockTreeNode) stockChild;
                        if (portfolio.getStocks().contains(stockNode.getStock())) {
                            stocksToAdd.remove(stockNode.getStock());
                        } else {
                            stocksToRemove.add(stockNode);
                        }
                    }

                    // Now remove the stock nodes that are not mapped to the model anymore:
                    portfolioNode.getChildren().removeAll(stocksToRemove);

                    // Only stocks new to this portfolio get nodes, so existing stock nodes keep
                    // their identity; the sort afterwards moves the new ones into place.
                    for (final Stock stock : stocksToAdd) {
                        new StockTreeNode(portfolioNode, stock);
                    }
                    Collections.sort(portfolioNode.getChildren());
                }
            }
        }

        // Portfolio nodes added in this call are appended unsorted, so the root's children are
        // sorted once more before the refresh.
        Collections.sort(this.rootNode.getChildren());
        this.viewer.refresh();
        // Unlike the initial build, which relies on the auto-expand level, a reconciliation
        // expands every node.
        this.viewer.expandAll();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void selectionChanged(final SelectionChangedEvent evt) {
        final ISelection selection = evt.getSelection();
        // Nothing is published when the selection is cleared.
        if (!selection.isEmpty()) {
            this.updateSelection(selection);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFocus() {
        this.viewer.getControl().setFocus();
    }

    /**
     * Updates the selection.
     *
     * @param selection The selection.
     */
    public void updateSelection(final ISelection selection) {
        // Selections that are not structured are ignored.
        if (selection instanceof IStructuredSelection) {
            final IStructuredSelection structSelect = ( IStructuredSelection ) selection;

            // LinkedHashSet keeps stocks in selection order and holds each equal stock only once.
            final Set<Stock> selectedStocks = new LinkedHashSet<Stock>();
            for (final Iterator<?> iterator = structSelect.iterator(); iterator.hasNext();) {
                final Object element = iterator.next();
                if (element instanceof PortfolioTreeNode) {
                    final PortfolioTreeNode node = (PortfolioTreeNode) element;
                    // Portfolio selections go only to the global bus, while stock selections below
                    // go to both the window bus and the global bus.
                    EventBus.getInstance().fireEvent(new PortfolioSelectionEvent(node.getPortfolio(), this));
                } else if (element instanceof StockTreeNode) {
                    final StockTreeNode node = (StockTreeNode) element;
                    selectedStocks.add(node.getStock());
                    final StockSelectionEvent evt = new StockSelectionEvent(node.getStock(), node.getPortfolio(), this);
                    EventBus.getInstance(this.workbenchWindow).fireEvent(evt);
                    // Example: selecting two stock nodes fires two StockSelectionEvents on each
                    // bus, then one StocksSelectionEvent holding both stocks on each bus.
                    EventBus.getInstance().fireEvent(evt);
                }
            }

            // No stock-set event is fired when only portfolio nodes are selected.
            if (!selectedStocks.isEmpty()) {
                EventBus.getInstance().fireEvent(new StocksSelectionEvent(selectedStocks));
                EventBus.getInstance(this.workbenchWindow).fireEvent(new StocksSelectionEvent(selectedStocks));
            }
        }
    }

}
