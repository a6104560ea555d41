package org.ixmevex;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import javax.persistence.EntityManager;

import org.apache.commons.io.FileUtils;
import org.apache.felix.atomos.Atomos;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.ixmevex.actions.AbstractAction;
import org.ixmevex.dao.DaoContext;
import org.ixmevex.event.EventBus;
import org.ixmevex.events.PortfoliosUpdatedEvent;
import org.ixmevex.model.Portfolio;
import org.ixmevex.model.Stock;
import org.ixmevex.preferences.IProxyPreferences;
import org.ixmevex.services.IPersistenceService;
import org.ixmevex.services.ServiceProvider;
import org.ixmevex.treenode.ITreeNode;
import org.ixmevex.treenode.PortfolioTreeNode;
import org.ixmevex.treenode.StockTreeNode;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Test harness: the plug-in started inside OSGi (Atomos), and one workbench per test JVM, run
 * the way Application runs it, on its own UI thread. The database and the workspace start empty.
 */
public final class TestPlatform {

	private static final String[] FIRST = { "org.apache.felix.scr", "org.eclipse.equinox.common",
			"org.eclipse.equinox.registry", "org.eclipse.equinox.event", "org.eclipse.core.runtime" };
	private static final long TIMEOUT = 60000L;

	private static Display display;
	private static int quoteServerPort;

	private TestPlatform() {
	}

	/**
	 * Starts the framework and the workbench once and returns the first workbench window.
	 */
	public static synchronized IWorkbenchWindow start() throws Exception {
		if (display == null) {
			FileUtils.deleteDirectory(new File(System.getProperty("derby.system.home")));
			final File catalogs = new File(System.getProperty("ixmevex.catalogs.home"));
			FileUtils.deleteDirectory(catalogs);
			FileUtils.copyDirectory(new File("src/main/program/catalogs"), catalogs);
			final File workspace = new File("target/test-workspace");
			FileUtils.deleteDirectory(workspace);
			final Map<String, String> config = new HashMap<>();
			config.put(Constants.FRAMEWORK_STORAGE, new File("target/osgi-storage").getAbsolutePath());
			config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
			config.put("osgi.instance.area", workspace.toURI().toString());
			config.put(Atomos.ATOMOS_CONTENT_START, "false");
			final Framework framework = Atomos.newAtomos().newFramework(config);
			framework.start();
			startBundles(framework.getBundleContext());
			startWorkbench();
		}
		return call(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0]);
	}

	private static void startBundles(final BundleContext context) throws Exception {
		final List<Bundle> bundles = new ArrayList<>();
		for (final String name : FIRST) {
			for (final Bundle bundle : context.getBundles()) {
				if (name.equals(bundle.getSymbolicName())) {
					bundles.add(bundle);
				}
			}
		}
		for (final Bundle bundle : context.getBundles()) {
			if (!bundles.contains(bundle) && bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) {
				bundles.add(bundle);
			}
		}
		// plain jars on the class path that carry a manifest of their own may not resolve
		context.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(bundles);
		for (final Bundle bundle : bundles) {
			if (bundle.getState() != Bundle.INSTALLED) {
				bundle.start();
			}
		}
		context.registerService(IApplicationContext.class, new ApplicationContext(), null);
	}

	private static void startWorkbench() throws Exception {
		final AtomicReference<Display> created = new AtomicReference<>();
		final Thread ui = new Thread(() -> {
			final Display uiDisplay = PlatformUI.createDisplay();
			created.set(uiDisplay);
			final ApplicationWorkbenchAdvisor advisor = new ApplicationWorkbenchAdvisor();
			// the steps that the advisor queued run as the splash of a real start runs them
			final ProgressSplashHandler splash = new ProgressSplashHandler();
			splash.init(new Shell(uiDisplay));
			splash.dispose();
			PlatformUI.createAndRunWorkbench(uiDisplay, advisor);
		}, "workbench");
		ui.setDaemon(true);
		ui.start();
		waitFor(() -> created.get() != null && PlatformUI.isWorkbenchRunning());
		display = created.get();
		waitFor(() -> call(() -> !PlatformUI.getWorkbench().isStarting()));
		// the initial catalog import that postStartup began
		waitForActions();
	}

	/**
	 * Starts the quote stand-in of stubs/ once and points the proxy preference at it, as a user
	 * sets it on the proxy page.
	 */
	public static synchronized int useQuoteServer() throws Exception {
		if (quoteServerPort == 0) {
			try (ServerSocket socket = new ServerSocket(0)) {
				quoteServerPort = socket.getLocalPort();
			}
			final String java = System.getProperty("java.home") + "/bin/java";
			final Process server = new ProcessBuilder(java, "stubs/QuoteServer.java", String.valueOf(quoteServerPort),
					"stubs/stocks.csv").inheritIO().start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			waitFor(() -> {
				try (Socket socket = new Socket("localhost", quoteServerPort)) {
					return true;
				} catch (final IOException e) {
					return false;
				}
			});
		}
		final IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		store.setValue(IProxyPreferences.PROXY_SET, IProxyPreferences.PROXY_SET_TRUE);
		store.setValue(IProxyPreferences.HTTP_PROXY_HOST, "localhost");
		store.setValue(IProxyPreferences.HTTP_PROXY_PORT, quoteServerPort);
		return quoteServerPort;
	}

	/**
	 * Saves a new portfolio with the stocks of the symbols through the persistence service (known
	 * stocks are reused) and publishes all portfolios, as the actions do when they finish.
	 */
	public static Portfolio portfolio(final String name, final String... symbols) throws Exception {
		final IPersistenceService persistence = ServiceProvider.getPersistenceService();
		final Portfolio portfolio = new Portfolio(name);
		for (final String symbol : symbols) {
			final Stock known = persistence.findStockBySymbol(symbol);
			portfolio.getStocks().add(known == null ? new Stock(symbol) : known);
		}
		persistence.savePortfolio(portfolio);
		call(() -> {
			EventBus.getInstance().fireEvent(new PortfoliosUpdatedEvent(persistence.findAllPortfolios()));
			return null;
		});
		return persistence.findPortfolioByName(name);
	}

	/**
	 * Forgets every entity read so far, so that they are read from the database afresh, as after
	 * a restart of the program.
	 */
	public static void reloadPersistence() {
		final EntityManager manager = DaoContext.getEntityManager();
		manager.clear();
		manager.getEntityManagerFactory().getCache().evictAll();
	}

	/**
	 * The symbols that the database holds for the portfolio, as a restart of the program reads
	 * them.
	 */
	public static List<String> storedSymbols(final String portfolio) throws Exception {
		final List<String> symbols = new ArrayList<>();
		try (java.sql.Connection connection = DriverManager.getConnection("jdbc:derby:ixmevex");
				PreparedStatement statement = connection.prepareStatement("SELECT s.symbol FROM portfolio p"
						+ " JOIN portfolio_stock ps ON ps.portfolio_id = p.portfolio_id"
						+ " JOIN stock s ON s.stock_id = ps.stock_id WHERE p.name = ? ORDER BY s.symbol")) {
			statement.setString(1, portfolio);
			try (ResultSet result = statement.executeQuery()) {
				while (result.next()) {
					symbols.add(result.getString(1));
				}
			}
		}
		return symbols;
	}

	/**
	 * What the Portfolio view shows: each portfolio's name with the symbols of its stocks.
	 */
	public static Map<String, List<String>> tree() throws Exception {
		return call(() -> {
			final Map<String, List<String>> tree = new LinkedHashMap<>();
			for (final ITreeNode node : ((ITreeNode) portfolioViewer().getInput()).getChildren()) {
				final List<String> symbols = new ArrayList<>();
				for (final ITreeNode child : node.getChildren()) {
					symbols.add(((StockTreeNode) child).getStock().getSymbol());
				}
				tree.put(((PortfolioTreeNode) node).getPortfolio().getName(), symbols);
			}
			return tree;
		});
	}

	private static TreeViewer portfolioViewer() {
		return (TreeViewer) PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage()
				.findView("org.ixmevex.views.PortfolioView").getSite().getSelectionProvider();
	}

	/**
	 * Selects nodes in the Portfolio view as a user clicks them: the portfolio itself, or the
	 * stocks of the given symbols in it.
	 */
	public static void select(final String portfolio, final String... symbols) throws Exception {
		call(() -> {
			final TreeViewer viewer = portfolioViewer();
			final List<ITreeNode> nodes = new ArrayList<>();
			for (final ITreeNode node : ((ITreeNode) viewer.getInput()).getChildren()) {
				final PortfolioTreeNode portfolioNode = (PortfolioTreeNode) node;
				if (portfolioNode.getPortfolio().getName().equals(portfolio)) {
					if (symbols.length == 0) {
						nodes.add(portfolioNode);
					}
					for (final ITreeNode child : portfolioNode.getChildren()) {
						if (Arrays.asList(symbols).contains(((StockTreeNode) child).getStock().getSymbol())) {
							nodes.add(child);
						}
					}
				}
			}
			viewer.setSelection(new StructuredSelection(nodes));
			return null;
		});
	}

	/**
	 * Runs the code on the UI thread and returns its result.
	 */
	public static <T> T call(final Callable<T> code) throws Exception {
		final AtomicReference<T> result = new AtomicReference<>();
		final AtomicReference<Exception> failure = new AtomicReference<>();
		display.syncExec(() -> {
			try {
				result.set(code.call());
			} catch (final Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/**
	 * Runs the code later on the UI thread, e.g. an action that opens a modal dialog.
	 */
	public static void later(final Runnable code) {
		display.asyncExec(code);
	}

	/**
	 * Waits until the condition holds, for a minute at most.
	 */
	public static void waitFor(final Callable<Boolean> condition) throws Exception {
		final long end = System.currentTimeMillis() + TIMEOUT;
		while (!Boolean.TRUE.equals(condition.call())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(100L);
		}
	}

	/**
	 * Waits until every action job scheduled so far and its finishing step on the UI thread are
	 * done.
	 */
	public static void waitForActions() throws Exception {
		// actions run later on the UI thread schedule their jobs first
		call(() -> null);
		final Job barrier = Job.create("barrier", monitor -> Status.OK_STATUS);
		barrier.setRule(AbstractAction.MutexRule.INSTANCE);
		barrier.schedule();
		barrier.join();
		call(() -> null);
	}

	/**
	 * Keeps the action jobs scheduled from now on waiting, as a long job before them does, until
	 * the returned latch is counted down.
	 */
	public static CountDownLatch holdActions() throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		final Job hold = Job.create("hold", monitor -> {
			try {
				release.await();
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return Status.OK_STATUS;
		});
		hold.setRule(AbstractAction.MutexRule.INSTANCE);
		hold.schedule();
		waitFor(() -> hold.getState() == Job.RUNNING);
		return release;
	}

	/**
	 * Waits for the dialog with the given title, types the text into its first text field (when
	 * text is not null) and presses the button; returns the dialog's message texts.
	 */
	public static String answer(final String title, final String text, final String button) throws Exception {
		final List<Control> controls = controls(title);
		return call(() -> {
			final StringBuilder labels = new StringBuilder();
			final List<Text> messages = new ArrayList<>();
			Text field = null;
			Button pressed = null;
			for (final Control control : controls) {
				if (control instanceof Text && (control.getStyle() & SWT.READ_ONLY) != 0) {
					messages.add((Text) control);
				} else if (control instanceof Text && field == null) {
					field = (Text) control;
				} else if (control instanceof Button && button.equals(((Button) control).getText())) {
					pressed = (Button) control;
				} else if (control instanceof Label) {
					labels.append(((Label) control).getText()).append('\n');
				}
			}
			if (text != null) {
				field.setText(text);
			}
			for (final Text message : messages) {
				labels.append(message.getText()).append('\n');
			}
			if (pressed.isEnabled()) {
				pressed.notifyListeners(SWT.Selection, new Event());
			} else {
				labels.append(button).append(" disabled");
			}
			return labels.toString();
		});
	}

	/**
	 * Waits for the dialog with the given title, checks the tree items of the given labels (their
	 * parents expanded as a user expands them) and presses OK.
	 */
	public static void check(final String title, final String... labels) throws Exception {
		final List<Control> controls = controls(title);
		call(() -> {
			for (final Control control : controls) {
				if (control instanceof Tree) {
					final Tree tree = (Tree) control;
					for (final TreeItem item : tree.getItems()) {
						final Event expand = new Event();
						expand.item = item;
						tree.notifyListeners(SWT.Expand, expand);
						item.setExpanded(true);
						item.setChecked(Arrays.asList(labels).contains(item.getText()));
						for (final TreeItem child : item.getItems()) {
							child.setChecked(Arrays.asList(labels).contains(child.getText()));
						}
					}
				}
			}
			return null;
		});
		answer(title, null, "OK");
	}

	/**
	 * Waits for the dialog with the given title and sets its spinners, in their order.
	 */
	public static void spinners(final String title, final int... selections) throws Exception {
		final List<Control> controls = controls(title);
		call(() -> {
			int i = 0;
			for (final Control control : controls) {
				if (control instanceof Spinner) {
					((Spinner) control).setSelection(selections[i++]);
				}
			}
			return null;
		});
	}

	/**
	 * Waits for the dialog with the given title and returns its controls, in their order.
	 */
	public static List<Control> controls(final String title) throws Exception {
		final Shell shell = dialog(title);
		return call(() -> {
			final List<Control> controls = new ArrayList<>();
			collect(shell, controls);
			return controls;
		});
	}

	private static Shell dialog(final String title) throws Exception {
		final AtomicReference<Shell> shell = new AtomicReference<>();
		waitFor(() -> call(() -> {
			for (final Shell candidate : display.getShells()) {
				if (candidate.isVisible() && title.equals(candidate.getText())) {
					shell.set(candidate);
				}
			}
			return shell.get() != null;
		}));
		return shell.get();
	}

	private static void collect(final Control control, final List<Control> controls) {
		controls.add(control);
		if (control instanceof Composite) {
			for (final Control child : ((Composite) control).getChildren()) {
				collect(child, controls);
			}
		}
	}

	/**
	 * The application context of a start without program arguments.
	 */
	private static final class ApplicationContext implements IApplicationContext {

		@Override
		public Map<String, Object> getArguments() {
			final Map<String, Object> arguments = new HashMap<>();
			arguments.put(APPLICATION_ARGS, new String[0]);
			return arguments;
		}

		@Override
		public void applicationRunning() {
		}

		@Override
		public String getBrandingApplication() {
			return null;
		}

		@Override
		public String getBrandingName() {
			return null;
		}

		@Override
		public String getBrandingDescription() {
			return null;
		}

		@Override
		public String getBrandingId() {
			return null;
		}

		@Override
		public String getBrandingProperty(final String key) {
			return null;
		}

		@Override
		public Bundle getBrandingBundle() {
			return null;
		}

		@Override
		public void setResult(final Object result, final IApplication application) {
		}
	}
}
