/*
 * Lists every candlestick pattern the analysis knows, each tied to its analyzer instance, a
 * bullish flag and the number of candles it spans. AnalyzeController walks values() and calls each
 * getAnalyzer(), so adding a constant here is what makes a new analyzer run. Declaration order
 * fixes the ordinal, which enum compareTo uses, so it also fixes the order of patterns in the
 * analysis results.
 */
package org.ixmevex.analysis;

import org.ixmevex.analysis.bearish.BearishDojiStarAnalyzer;
import org.ixmevex.analysis.bearish.BearishEngulfingAnalyzer;
import org.ixmevex.analysis.bearish.BearishHaramiAnalyzer;
import org.ixmevex.analysis.bearish.BearishHaramiCrossAnalyzer;
import org.ixmevex.analysis.bearish.DarkCloudCoverAnalyzer;
import org.ixmevex.analysis.bearish.EveningDojiStarAnalyzer;
import org.ixmevex.analysis.bearish.EveningStarAnalyzer;
import org.ixmevex.analysis.bearish.HangingManAnalyzer;
import org.ixmevex.analysis.bearish.ShootingStarAnalyzer;
import org.ixmevex.analysis.bearish.ThreeBlackCrowsAnalyzer;
import org.ixmevex.analysis.bullish.BullishDojiStarAnalyzer;
import org.ixmevex.analysis.bullish.BullishEngulfingAnalyzer;
import org.ixmevex.analysis.bullish.BullishHaramiAnalyzer;
import org.ixmevex.analysis.bullish.BullishHaramiCrossAnalyzer;
import org.ixmevex.analysis.bullish.HammerAnalyzer;
import org.ixmevex.analysis.bullish.InvertedHammerAnalyzer;
import org.ixmevex.analysis.bullish.MorningDojiStarAnalyzer;
import org.ixmevex.analysis.bullish.MorningStarAnalyzer;
import org.ixmevex.analysis.bullish.PiercingPatternAnalyzer;
import org.ixmevex.analysis.bullish.ThreeWhiteSoldiersAnalyzer;

public enum PatternType {
	// bearish
	EVENING_DOJI_STAR(new EveningDojiStarAnalyzer(), false, 3),
	EVENING_STAR(new EveningStarAnalyzer(), false, 3),
	BEARISH_ENGULFING(new BearishEngulfingAnalyzer(), false, 2),
	DARK_CLOUD_COVER(new DarkCloudCoverAnalyzer(), false, 2),
	SHOOTING_STAR(new ShootingStarAnalyzer(), false, 2),
	BEARISH_DOJI_STAR(new BearishDojiStarAnalyzer(), false, 2),
	HANGING_MAN(new HangingManAnalyzer(), false, 1),

	// bullish
	MORNING_DOJI_STAR(new MorningDojiStarAnalyzer(), true, 3),
	MORNING_STAR(new MorningStarAnalyzer(), true, 3),
	BULLISH_ENGULFING(new BullishEngulfingAnalyzer(), true, 2),
	PIERCING_PATTERN(new PiercingPatternAnalyzer(), true, 2),
	INVERTED_HAMMER(new InvertedHammerAnalyzer(), true, 2),
	BULLISH_DOJI_STAR(new BullishDojiStarAnalyzer(), true, 2),
	HAMMER(new HammerAnalyzer(), true, 1),

	THREE_BLACK_CROWS(new ThreeBlackCrowsAnalyzer(), false, 3),
	BEARISH_HARAMI_CROSS(new BearishHaramiCrossAnalyzer(), false, 2),
	BEARISH_HARAMI(new BearishHaramiAnalyzer(), false, 2),
	THREE_WHITE_SOLDIERS(new ThreeWhiteSoldiersAnalyzer(), true, 3),
	BULLISH_HARAMI_CROSS(new BullishHaramiCrossAnalyzer(), true, 2),
	BULLISH_HARAMI(new BullishHaramiAnalyzer(), true, 2);

	/**
	 * Each constant has one analyzer, built when the enum initializes and shared by every caller
	 * of getAnalyzer; a threshold changed through its setters affects all later analyses.
	 */
	private final ICandlestickAnalyzer analyzer;
	private final boolean isBullish;
	/**
	 * Number of quotes a pattern of this type holds; CandlestickPattern.create throws
	 * IllegalStateException unless an analyzer passes exactly this many, so SHOOTING_STAR's
	 * analyzer must supply two.
	 */
	private final int length;

	PatternType(final ICandlestickAnalyzer analyzer, final boolean isBullish, final int length) {
		this.analyzer = analyzer;
		this.isBullish = isBullish;
		this.length = length;
	}

	public ICandlestickAnalyzer getAnalyzer() {
		return analyzer;
	}

	public int getLength() {
		return length;
	}

	public boolean isBullish() {
		return isBullish;
	}
}
