package org.ixmevex.util;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.ixmevex.ApplicationConstants;
import org.ixmevex.model.Quote;

public final class QuoteUtils
{
	/**
	 * Number of quotes in the window of getPlotPriceRange.
	 */
	private static final int DAYS = ApplicationConstants.PLOT_COUNT;
	
	/**
	 * Exact float equality of the body bottoms, the lower of open and close. Wicks are ignored.
	 */
	public static boolean alignedBottom( Quote quote, Quote other )
	{
		final float quoteMin = Math.min( quote.getOpen(), quote.getClose() );
		final float otherMin = Math.min( other.getOpen(), other.getClose() );
		
		if ( quoteMin == otherMin )
			return true;
		
		return false;
	}
	
	/**
	 * Same test as alignedBottom, applied to the body tops.
	 */
	public static boolean alignedTop( Quote quote, Quote other )
	{
		final float quoteMax = Math.max( quote.getOpen(), quote.getClose() );
		final float otherMax = Math.max( other.getOpen(), other.getClose() );
		
		if ( quoteMax == otherMax )
			return true;
		
		return false;
	}

	/**
	 * One entry per quote from index period - 1 on, keyed by date in ascending order; earlier
	 * dates get none. Period must be at least 1. A period longer than the array gives an empty
	 * map. For example, closes 10, 11, 12, 13 with period 3 give 11 and 12 for the third and
	 * fourth dates.
	 */
	public static Map<Date, Float> calculateSma( Quote[] quotes, int period )
	{
		final Map<Date, Float> smaMap = new TreeMap<Date, Float>();
		
		// average the closing prices of the last period quotes for each date
		for ( int index = period - 1; index < quotes.length; ++index )
		{
			float sma = 0f;
			int n = 0;
			
			// Walks back over exactly period quotes, so n always equals period here.
			for ( int i = index; i > index - period; --i )
			{
				sma += quotes[i].getClose();
				n++;
			}
			
			if ( n > 0 )
				sma = sma / n;
			
			// A repeated date overwrites the earlier entry.
			smaMap.put( quotes[index].getDate(), sma );
		}
		
		return smaMap;
	}
	
	/**
	 *  @param quote - Quote object
	 *  @param other - Quote object
	 *  
	 *  @return true if quote engulfes other, result is false if quote == other 
	 */
	public static boolean engulfes( Quote quote, Quote other )
	{
		final float quoteMax = Math.max( quote.getOpen(), quote.getClose() );
		final float quoteMin = Math.min( quote.getOpen(), quote.getClose() );
		
		final float otherMax = Math.max( other.getOpen(), other.getClose() );
		final float otherMin = Math.min( other.getOpen(), other.getClose() );
		
		// Both borders must lie strictly beyond, so a shared top or bottom is not engulfing.
		if ( ( quoteMax > otherMax ) && ( quoteMin < otherMin ) )
			return true;
		
		return false;
	}
	
	public static boolean engulfesBottom( Quote quote, Quote other ) 
	{
		final boolean engulfes = QuoteUtils.engulfes( quote, other );
		
		final float quoteMax = Math.max( quote.getOpen(), quote.getClose() );
		final float quoteMin = Math.min( quote.getOpen(), quote.getClose() );
		
		final float otherMax = Math.max( other.getOpen(), other.getClose() );
		final float otherMin = Math.min( other.getOpen(), other.getClose() );
		
		// True when quote extends further below other than above it. For example, other 10..12 and
		// quote 5..13 give a top gap of 1 and a bottom gap of 5. Equal gaps count as neither
		// bottom nor top.
		final boolean engulfesBottom = Math.abs( quoteMax - otherMax ) < Math.abs( otherMin - quoteMin );
		
		if ( engulfes && engulfesBottom )
			return true;
		
		return false;
	}
	
	public static boolean engulfesTop( Quote quote, Quote other ) 
	{
		final boolean engulfes = QuoteUtils.engulfes( quote, other );
		
		final float quoteMax = Math.max( quote.getOpen(), quote.getClose() );
		final float quoteMin = Math.min( quote.getOpen(), quote.getClose() );
		
		final float otherMax = Math.max( other.getOpen(), other.getClose() );
		final float otherMin = Math.min( other.getOpen(), other.getClose() );
		
		// Mirror case: quote sticks out more above other than below it.
		final boolean engulfesTop = Math.abs( quoteMax - otherMax ) > Math.abs( otherMin - quoteMin );
		
		if ( engulfes && engulfesTop )
			return true;
		
		return false;
	}
	
	public static float getAverageValue( Quote quote  )
	{
		// Midpoint of the body; high and low are not used.
		float average = 0;
		
		average += quote.getOpen();
		average += quote.getClose();
		
		return average / 2;
	}
	
	public static float getBodyLength( Quote quote )
	{
		final float length = Math.abs( quote.getClose() - quote.getOpen() );
		// Rounded to two decimals, so 1.236 becomes 1.24.
		return Math.round( length * 100.0f ) / 100.0f ; 
	}
	
	public static float getFullLength( Quote quote )
	{
		final float length = quote.getHigh() - quote.getLow(); 
		return Math.round( length * 100.0f ) / 100.0f ; 
	}
	
	public static float getLowerShadowLength( Quote quote )
	{
		final float length = Math.min( quote.getOpen(), quote.getClose() ) - quote.getLow();
		return Math.round( length * 100.0f ) / 100.0f ; 
	}
	
	/**
	 *  @return the penetration of other's body from bottom by quote, in percent of other's body length
	 */
	public static float getPenetrationFromBottom( Quote quote, Quote other )
	{
		float bottomPenetration;
		
		if ( penetratesFromBottom( quote, other ) )
		{
			final float quoteMax = Math.max( quote.getOpen(), quote.getClose() );
			final float otherMin = Math.min( other.getOpen(), other.getClose() );
			final float otherLength = QuoteUtils.getBodyLength( other );
			
			final float penetration = quoteMax - otherMin;
			// For example, other body 10..20 and quote top 15 give (15 - 10) / 10 * 100 = 50. The
			// body length is already rounded to two decimals.
			bottomPenetration = ( penetration / otherLength ) * 100;
		}
		else
			bottomPenetration = 0.0f;
		
		return bottomPenetration;
	}
	
	/**
	 *  @return the penetration of other's body from top by quote, in percent of other's body length
	 */
	public static float getPenetrationFromTop( Quote quote, Quote other )
	{
		float topPenetration;
		
		if ( QuoteUtils.penetratesFromTop( quote, other ) )
		{
			final float quoteMin = Math.min( quote.getOpen(), quote.getClose() );
			final float otherMax = Math.max( other.getOpen(), other.getClose() );
			final float otherLength = QuoteUtils.getBodyLength( other );
			
			final float penetration = otherMax - quoteMin;
			// Mirror of getPenetrationFromBottom: other body 10..20 and quote bottom 18 give 20.
			topPenetration = (penetration / otherLength) * 100.0f;
		}
		else
			topPenetration = 0;
		
		return topPenetration;
	}
	
	public static float getPlotPriceRange( Quote[] quotes, int base )
	{
		// base is the rightmost quote of the window and must index into quotes.
		if ( base < 0 )
			throw new IllegalArgumentException( "base must be zero or positive" );
		
		if ( base >= quotes.length )
			throw new IllegalArgumentException( "base is out of range" );
		
		float high = 0;
		float low = Float.MAX_VALUE;
		int range = DAYS;
		int count = 0;
		
		// Collect up to DAYS quotes, ending at base and moving left. Only body prices count, not
		// high and low.
		for ( int i = base; i >= 0 && i > base - range; --i )
		{
			Quote quote = quotes[i];
			high = Math.max( high, Math.max( quote.getOpen(), quote.getClose() ) );
			low = Math.min(low, Math.min(quote.getOpen(), quote.getClose()));
			++count;
		}
		
		// if we do not have enough quotes on the left side, we go to the right side
		int n = -1;
		
		if ( count != range )
		{
			// Upper bound so that the right side supplies the missing quotes. For example, base 10
			// has 11 quotes on the left, so n = 10 - 11 + 36 + 1 = 36 and indices 11..35 add 25
			// more, 36 in all. There are fewer if the array ends first.
			n = base - count + range + 1;
			
			for ( int i = base + 1; i < quotes.length && i < n; ++i )
			{
				Quote quote = quotes[i];
				high = Math.max( high, Math.max( quote.getOpen(), quote.getClose() ) );
				low = Math.min( low, Math.min( quote.getOpen(), quote.getClose() ) );
				++count;
			}
		}
		
		final float impact = Math.abs( high - low );
		// Distance between the highest and lowest body price, rounded to two decimals.
		return Math.round( impact * 100.0f  ) /  100.0f;
	}
	
	public static float getUpperShadowLength( Quote quote )
	{
		final float length = quote.getHigh() - Math.max( quote.getOpen(), quote.getClose() );
		return Math.round( length * 100.0f ) / 100.0f; 
	}
	
	/**
	 *  isAbove(quote,other) <==> isBelow(other,quote)
	 *  
	 *  This relation is true if the two objects share an equal border.
	 *  
	 *  @return true if the body of quote lies completely above the body of other. 
	 *  
	 *  @param quote - Quote object
	 *  @param other - Quote object
	 */
	public static boolean isAbove( Quote quote, Quote other )
	{
		final float quoteMin = Math.min( quote.getOpen(), quote.getClose() );
		final float otherMax = Math.max( other.getOpen(), other.getClose() );
		
		if ( quoteMin >= otherMax )
			return true;
		
		return false;
	}
	
	/**
	 *  isBelow(quote,other) <==> isAbove(other,quote)
	 * 
	 *  This relation is true if the two objects share an equal border.
	 *  
	 *  @return true if the body of quote lies completely below the body of other. 
	 *  
	 *  @param quote - Quote object
	 *  @param other - Quote object
	 */
	public static boolean isBelow( Quote quote, Quote other )
	{
		final float quoteMax = Math.max( quote.getOpen(), quote.getClose() );
		final float otherMin = Math.min( other.getOpen(), other.getClose() );
		
		if ( quoteMax <= otherMin )
			return true;
		
		return false;
	}
	
	public static boolean isDowntrend( Quote[] quotes, int index ) 
	{
		if ( index < 0 )
			throw new IllegalArgumentException( "index is negative" );
		
		// Needs two quotes before index, so index 0 or 1 always gives false. An index past the
		// array throws.
		boolean isConvex = false;
		
		if ( ( index - 2 ) >= 0 ) 
		{
			final Quote q0 = quotes[index - 2];
			final Quote q1 = quotes[index - 1];
			final Quote q2 = quotes[index];
			
			// The body midpoint falls from q0 to q1, and q2 lies at or below q1's body or touches
			// it.
			if ( QuoteUtils.getAverageValue( q0 ) > QuoteUtils.getAverageValue( q1 ) )
				if ( QuoteUtils.isBelow( q2, q1 ) || QuoteUtils.touches( q2, q1 ) )
					isConvex = true;
		}
		
		return isConvex;
	}
	
	public static boolean isUptrend( Quote[] quotes, int index ) 
	{
		if ( index < 0 )
			throw new IllegalArgumentException( "index is negative" );
		
		boolean isConcave = false;
		
		if ( ( index - 2 ) >= 0 ) 
		{
			final Quote q0 = quotes[index - 2];
			final Quote q1 = quotes[index - 1];
			final Quote q2 = quotes[index];
			
			// The midpoint rises from q0 to q1, and q2 lies above q1 or touches it.
			if ( QuoteUtils.getAverageValue( q0 ) < QuoteUtils.getAverageValue( q1 ) )
				if ( QuoteUtils.isAbove( q2, q1 ) || QuoteUtils.touches( q2, q1 ) )
					isConcave = true;
		}
		
		return isConcave;
	}
	
	/**
	 *  @param quote - Quote object
	 *  @param other - Quote object
	 *  
	 *  integrates penetratesFromXXX(quote,other) where XXX := { Top, Bottom } 
	 *  
	 *  @return true if quote penetrates other  
	 */
	public static boolean penetrates( Quote quote, Quote other )
	{
		if ( penetratesFromTop( quote, other ) || penetratesFromBottom( quote, other ) )
	        return true;
		
		return false;
	}
	
	/**
	 *  Penetration is calculated by the extrema of opening and closing prices.
	 * 
	 *  @return true if the top of quote's body lies in the body of other while its bottom lies below
	 */
	public static boolean penetratesFromBottom( Quote quote, Quote other )
	{
		final float quoteMax = Math.max( quote.getOpen(), quote.getClose() );
		final float quoteMin = Math.min( quote.getOpen(), quote.getClose() );
		
		final float otherMax = Math.max( other.getOpen(), other.getClose() );
		final float otherMin = Math.min( other.getOpen(), other.getClose() );
		
		// quote must start strictly below other's bottom. Its top may equal other's top.
		if ( ( quoteMax > otherMin ) && ( quoteMax <= otherMax ) && ( quoteMin < otherMin ) )
			return true;
		
		return false;
	}
	
	/**
	 *  Penetration is calculated by the extrema of opening and closing prices.
	 *  
	 *  @return true if the bottom of quote's body lies in the body of other while its top lies above
	 */
	public static boolean penetratesFromTop( Quote quote, Quote other )
	{
		final float quoteMax = Math.max( quote.getOpen(), quote.getClose() );
		final float quoteMin = Math.min( quote.getOpen(), quote.getClose() );
		
		final float otherMax = Math.max( other.getOpen(), other.getClose() );
		final float otherMin = Math.min( other.getOpen(), other.getClose() );
		
		// quote's bottom may sit on other's bottom, but its top must rise strictly above other's
		// top.
		if ( ( quoteMin < otherMax ) && ( quoteMin >= otherMin ) && ( quoteMax > otherMax ) )
			return true;
		
		return false;
	}
	
	/**
	 *  @param quote - Quote object
	 *  @param other - Quote object
	 *  
	 *  touchesTop(quote,other) || touchesBottom(quote,other) 
	 *  
	 *  @return true if quote touches other
	 */
	public static boolean touches( Quote quote, Quote other ) 
	{
		final boolean touches_top = QuoteUtils.touchesTop( quote, other );
		final boolean touches_bottom = QuoteUtils.touchesBottom( quote, other );
		
		if ( touches_top || touches_bottom ) 
			return true;
		
		return false;
	}
	
	/**
	 *  @param quote - Quote object
	 *  @param other - Quote object
	 *  
	 *  @return true if quote touches other from bottom
	 */
	public static boolean touchesBottom( Quote quote, Quote other ) 
	{
		final float quoteMax = Math.max( quote.getOpen(), quote.getClose() );
		final float otherMin = Math.min( other.getOpen(), other.getClose() );
		
		// Also counts when quote engulfs other mostly from below, when other engulfs quote mostly
		// from above, on penetration from below, and on equal bottoms.
		final boolean engulfes = QuoteUtils.engulfesBottom( quote, other );
		final boolean engulfed = QuoteUtils.engulfesTop( other, quote );
		final boolean penetrates = QuoteUtils.penetratesFromBottom( quote, other );
		final boolean aligned = QuoteUtils.alignedBottom( quote, other );
		
		if ( engulfes || engulfed || penetrates || aligned ) 
			return true;
		
		// quote's body ends exactly where other's body begins.
		if ( quoteMax == otherMin ) 
			return true;
		
		return false;
	}
	
	/**
	 *  @param quote - Quote object
	 *  @param other - Quote object
	 *  
	 *  @return true if quote touches other from top
	 */
	public static boolean touchesTop( Quote quote, Quote other ) 
	{
		final float quoteMin = Math.min( quote.getOpen(), quote.getClose() );
		final float otherMax = Math.max( other.getOpen(), other.getClose() );
		
		// Mirror of touchesBottom, for contact at other's top.
		final boolean engulfes = QuoteUtils.engulfesTop( quote, other );
		final boolean engulfed = QuoteUtils.engulfesBottom( other, quote );
		final boolean penetrates = QuoteUtils.penetratesFromTop( quote, other );
		final boolean aligned = QuoteUtils.alignedTop( quote, other );
		
		if ( engulfes || 
				engulfed || 
				penetrates || 
				aligned ) 
		{
			return true;
		}
		
		if ( quoteMin == otherMax ) 
			return true;
		
		return false;
	}
	
	private QuoteUtils() 
	{
		// nothing to do here
	}
}
