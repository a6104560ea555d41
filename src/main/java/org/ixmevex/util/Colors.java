package org.ixmevex.util;

import java.awt.Color;

import org.eclipse.swt.widgets.Display;

// alpha = 170 --> use alpha blending

public enum Colors
{
	// colors for exchange profit and loss
	EXCHANGE_PROFIT( new Color( 183, 225, 177, 170 ) ), 
	EXCHANGE_LOSS( new Color( 243, 231, 131, 170 ) ),
	
	// colors for price increase and decrease
	PRICE_INCREASE( new Color( 160, 190, 230, 170 ) ), 
	PRICE_DECREASE( new Color( 250, 115, 115, 170 ) ),
	
	// colors for tooltips
	PRICE_INCREASE_TOOLTIP( new Color( 34, 139, 34 ) ), 
	/**
	 * These use the three-argument constructor, so they are opaque (alpha 255), unlike the blended
	 * fills above.
	 */
	PRICE_DECREASE_TOOLTIP( new Color( 210,  70,  70 ) ),
	
	// colors for the candles
	BULLISH_CANDLE( new Color( 255,255,255 ) ),
	BEARISH_CANDLE( new Color( 105,105,105 ) ),
	
	// colors for candles that show a bullish (upward) trend
	BULLISH_CANDLE_IN_BULLISH_PATTERN( new Color( 160, 190, 230 ) ),
	BEARISH_CANDLE_IN_BULLISH_PATTERN( new Color( 70, 115, 170 ) ),
	
	// colors for candles that show a bearish (downward) trend
	BULLISH_CANDLE_IN_BEARISH_PATTERN( new Color( 250, 115, 115 ) ),
	BEARISH_CANDLE_IN_BEARISH_PATTERN( new Color( 210,  70,  70 ) );
	
	private final Color color;
	
	private Colors( Color color )
	{
		this.color = color;
	}
	
	public Color getColor()
	{
		return color;
	}
	
	/**
	 * Only red, green and blue are passed, so the alpha is dropped. A new SWT color is created on
	 * every call.
	 */
	public org.eclipse.swt.graphics.Color toSwtColor( Display display )
	{
		return new org.eclipse.swt.graphics.Color( display, color.getRed(), color.getGreen(), color.getBlue() );
	}
}
