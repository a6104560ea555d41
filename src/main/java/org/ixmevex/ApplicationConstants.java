/*
 * Uninstantiable holder of shared formats, timings and a reference quote used across the
 * application.
 */
package org.ixmevex;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.ixmevex.model.Quote;

public final class ApplicationConstants {

    // ------------------------------------------------------------------------
    //  constructor
    // ------------------------------------------------------------------------

    private ApplicationConstants() {
    }

    // ------------------------------------------------------------------------
    //  Public Constants
    // ------------------------------------------------------------------------

    public static final Comparable<Quote> QUOTE_COMPARABLE = new Quote(Calendar.getInstance().getTime());

    public static final int         PLOT_COUNT                  = 36;
    /**
     * Two fixed decimals: 3.5 prints "3.50".
     */
    public static final DecimalFormat PRICE_FORMAT = new DecimalFormat("0.00");
    /**
     * Two decimals plus a literal " Mio" suffix; the value is not scaled, so 1.5 prints "1.50
     * Mio".
     */
    public static final DecimalFormat VOLUME_FORMAT = new DecimalFormat("0.00 Mio");

    /**
     * Year, month and day as digits separated by dashes, using the default locale.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static final int            TASK_SLEEP_SHORT          = 200;
    public static final int            TASK_SLEEP_MEDIUM         = TASK_SLEEP_SHORT * 2;
    /**
     * The values are 200, 400 and 600; the long one is the pause in milliseconds after each splash
     * startup step.
     */
    public static final int            TASK_SLEEP_LONG           = TASK_SLEEP_SHORT * 3;
}
