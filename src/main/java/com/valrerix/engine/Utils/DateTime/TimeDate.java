package com.valrerix.engine.Utils.DateTime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current time as text.
 */
public class TimeDate {

    /**
     * The current time without characters that file names can't hold, e.g. 2024-05-01 13-45-09.
     */
    public static String getCurrentTimeNonSpecialC() {
        return new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US).format(new Date());
    }
}
