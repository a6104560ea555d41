package org.ixmevex.l10n;

import org.eclipse.osgi.util.NLS;

/**
 * Bundle file wrapper for l10n support.
 */
@SuppressWarnings("javadoc")
public final class Bundle extends NLS {
	/**
	 * NLS turns the dots into path separators, so messages load from
	 * OSGI-INF/l10n/bundle.properties and its locale variants, for example bundle_de.properties.
	 */
	private static final String BUNDLE_NAME = "OSGI-INF.l10n.bundle"; //$NON-NLS-1$

	/* Labels for the about evaluation dialog. */
	public static String productName;
	/**
	 * NLS fills these fields by reflection, matching each field name exactly against a key. They
	 * must stay public, static, non-final Strings. A field without a key receives an NLS "missing
	 * message" placeholder instead of text.
	 */
	public static String applicationName;
	public static String aboutText;

	/* E4 application perspective. */
	public static String perspectiveName;

	/* E4 application view names. */
	public static String viewPortfolioName;
	public static String viewOverviewChartName;
	public static String viewPriceVolumeChartName;
	public static String viewCandlestickAnalysisName;
	public static String viewPerformanceName;
	public static String viewProgressName;

	// Page names and labels.
	public static String pageProxyPreferencesName;
	public static String labelUseProxy;
	public static String labelOptionNoProxy;
	public static String labelOptionUseProxy;
	public static String labelHttpProxyHost;
	public static String labelHttpProxyPort;

	/* Name entries for commands and menus. */
	public static String menuFile;
	public static String menuEdit;
	public static String menuHelp;

	/**
	 * Declaration order has no effect. Renaming a field requires renaming the key in every
	 * properties file.
	 */
	public static String commandOpenNewWindowName;
	public static String commandEditPreferencesName;
	public static String commandShowAboutDialogName;
	public static String commandQuitName;

	public static String commandCreatePortfolioName;
	public static String commandRenamePortfolioName;
	public static String commandDeletePortfolioName;
	public static String commandCreateStockName;
	public static String commandDeleteStockName;
	public static String commandRemoveStockFromPortfolioName;
	public static String commandUpdateIsinName;
	public static String commandUpdateAllQuotesName;
	public static String commandUpdateSelectedQuotesName;
	public static String commandExportPortfolioAsCatalogName;
	public static String commandImportCatalogAsPortfolioName;
	public static String commandImportStocksFromCatalogName;
	public static String commandImportCatalogFilesName;
	public static String commandToggleFavoriteName;
	public static String commandSetPurchaseInfoName;
	public static String commandClearPurchaseInfosName;

	/* Name of file type groups (e.g. used in file open/save dialogs). */
	public static String fileFilterNameCatalogFiles;

	/* Common labels or sub texts of UI elements. */
	public static String labelOk;
	public static String labelCancel;
	public static String labelYes;
	public static String labelNo;
	public static String labelSelectAll;
	public static String labelDeselectAll;
	public static String labelOpen;
	public static String labelHigh;
	public static String labelLow;
	public static String labelClose;
	public static String labelSma;
	public static String labelSymbol;
	public static String labelIsin;
	public static String labelPrice;
	public static String labelVolume;
	public static String labelProfit;
	public static String labelLoss;
	public static String labelPurchaseCount;
	public static String labelPurchasePrice;

	// Text labels of dialog buttons.
	public static String buttonDefaultsText;
	public static String buttonApplyText;

	/* Pattern strings for several labels. */
	public static String patternPriceIncrease;
	public static String patternPriceDecrease;
	public static String patternExchangeProfit;
	public static String patternExchangeLoss;

	/* Progress label for user actions..* */
	public static String progressUpdatingPortfolio;
	public static String progressUpdatingQuotes;
	public static String progressImportingCatalog;
	public static String progressImportingCatalogs;
	public static String progressCreatingStock;

	// Dialog titles with or without attached prompt (g. status).
	public static String promptEnterPortfolioName;
	public static String promptEnterStockSymbol;
	public static String promptEnterIsin;

	// Dialog titles for information message dialogs.
	public static String info;
	public static String infoEnterAtLeastOneCharacter;
	public static String infoValueMustNotEmpty;
	public static String infoIsinMustStartTwoCharacters;
	public static String infoIsinLastDigitNotNumeric;
	public static String infoIsinRequires12Characters;

	// Dialog titles for confirmation message dialogs.
	public static String confirm;
	public static String confirmPortfolioRemoval;
	public static String confirmStockFromPortfolioRemoval;
	public static String confirmStockRemoval;
	public static String confirmStocksRemoval;
	public static String confirmClearPurchaseInfo;
	public static String confirmClearPurchaseInfos;

	// Dialog titles and messages for warning message dialogs.
	public static String warning;
	public static String warningCatalogsHomeNotFound;

	// Dialog titles and messages for error message dialogs.
	public static String error;
	public static String errorPortfolioExists;
	public static String errorStockExists;
	public static String errorRequestStockDetails;
	public static String errorRequestQuotes;
	public static String errorInitImportExportService;
	public static String errorInitStockService;
	public static String errorInitPersistenceService;
	public static String errorImportCatalogAsPortfolio;
	public static String errorExportPortfolioAsCatalog;
	public static String errorInitialCatalogImport;
	public static String errorStoreChanges;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Bundle.class);
	}

	/**
	 * Never instantiated. The fields are filled when the class is first initialized, so the first
	 * access to any field loads the whole bundle.
	 */
	private Bundle() {
	}
}
