/*
 * Parses a time-of-day string such as 14:05:30 into a Date, with the date part left at the
 * formatter's epoch day.
 */
package com.dorlarix.ridemetra.shared.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    // Prevent instantiation
    private DateUtils() {}

    /**
     * Throws ParseException when the text does not begin with the HH:mm:ss pattern.
     */
    public static Date getFormattedDate(String departureTime) throws ParseException {
        DateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return df.parse(departureTime);
    }
}
