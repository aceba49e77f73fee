/*
 * Turns the gap between a stored date and the current date into a short Portuguese phrase of
 * years, months and days, using DateUtils for each part. toString compares the two Calendar fields
 * captured at construction, while format can be given any pair. Within a year it reports months
 * and days, borrowing a month when the day difference is negative. Across years it reports years
 * and months only and ignores days.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.Utils.Date;

import java.util.Calendar;
import java.util.Date;

public class DateObject {

    private Date date;
    private Calendar cal =  Calendar.getInstance();
    /**
     * Both calendars take the current time when the object is made, so calToday is fixed then and
     * the no-argument constructor compares now with now.
     */
    private Calendar calToday = Calendar.getInstance();

    private Formatter dayFormatter = new Formatter(" dia", " dias");
    private Formatter monthFormatter = new Formatter(" mes", " meses");
    private Formatter yearFormatter = new Formatter(" ano", " anos");

    public DateObject(long timeStart) {
        date = new Date(timeStart);
        cal.setTime(date);
    }

    public DateObject(Date date) {
        this.date = date;
        cal.setTime(date);
    }

    public DateObject() {
    }

    @Override
    public String toString() {
        return format(cal, calToday);
    }
    public String format(Calendar date, Calendar today) {
        int dateXDay = today.get(Calendar.DAY_OF_MONTH);
        int dateXMonth = today.get(Calendar.MONTH);
        int dateXYear = today.get(Calendar.YEAR);
        // Number of days in the stored date's own month, used when the stored day falls in the
        // previous month and is later than today's day.
        int dateDate = date.getActualMaximum(Calendar.DAY_OF_MONTH);

        int dateDay = date.get(Calendar.DAY_OF_WEEK);
        int dateXdayOfMonth = dateXDay - date.get(Calendar.DAY_OF_MONTH);
        int dateXmonth = dateXMonth - date.get(Calendar.MONTH);
        int dateXyear = dateXYear - date.get(Calendar.YEAR);

        if (dateXyear == 0) {
            if (dateXmonth != 0) {
                if (dateXdayOfMonth == 0) {
                    return DateUtils.formatMonth(dateXmonth, monthFormatter);
                }
                else {
                    if (date.get(Calendar.MONTH) == dateXMonth - 1 && date.get(Calendar.DAY_OF_MONTH) > dateXDay) {
                        // Example: stored 25 April, today 10 May gives 30 + 10 - 25 = 15, so "15
                        // dias".
                        return DateUtils.formatDayMonth(dateDate + dateXDay - date.get(Calendar.DAY_OF_MONTH), dayFormatter);
                    } else if (dateXdayOfMonth < 0) {
                        // The borrowed days are those of the month before today, e.g. Mar 10 to
                        // May 9 gives "1 mes e 29 dias".
                        Calendar lastMonth = (Calendar) today.clone();
                        lastMonth.add(Calendar.MONTH, -1);
                        return DateUtils.formatMonth(dateXmonth - 1, monthFormatter) + " e " + DateUtils.formatDayMonth(lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH) + dateXdayOfMonth, dayFormatter);
                    } else {
                        // Example: 5 March to 9 May gives "2 meses e 4 dias".
                        return DateUtils.formatMonth(dateXmonth, monthFormatter) + " e " + DateUtils.formatDayMonth(dateXdayOfMonth, dayFormatter);
                    }
                }
            }
            else {
                if (dateXdayOfMonth == 0) {
                    return "hoje as ... horas";
                }
                else if (dateXdayOfMonth > 0) {
                    // Example: 3 May to 9 May gives "6 dias"; a stored day later in the current
                    // month falls through to the empty string at the end.
                    return DateUtils.formatDayMonth(dateXdayOfMonth, dayFormatter);
                }
            }
        } else {
            // Different year with a negative month difference, e.g. Nov 2020 to Feb 2021, borrows
            // twelve months from the year difference.
            if (dateXmonth == 0) {
                return DateUtils.formatYear(dateXyear, yearFormatter);
            } else if (dateXmonth > 0) {
                // Example: March 2020 to May 2022 gives "2 anos e 2 meses".
                return DateUtils.formatYear(dateXyear, yearFormatter) + " e " + DateUtils.formatMonth(dateXmonth, monthFormatter);
            } else if (dateXyear == 1) {
                return DateUtils.formatMonth(dateXmonth + 12, monthFormatter);
            } else {
                return DateUtils.formatYear(dateXyear - 1, yearFormatter) + " e " + DateUtils.formatMonth(dateXmonth + 12, monthFormatter);
            }
        }
        return "";
    }
}
