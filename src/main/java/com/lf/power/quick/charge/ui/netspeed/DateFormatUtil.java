/*
 * Formats a Date with a pattern, building a new SimpleDateFormat on each call so no formatter
 * instance is shared between threads.
 */
package com.lf.power.quick.charge.ui.netspeed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

    /**
     * [static] format date to string
     */
    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

}
