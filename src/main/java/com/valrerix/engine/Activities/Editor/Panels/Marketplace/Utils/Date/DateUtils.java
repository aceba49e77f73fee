/*
 * Static helpers that turn a count into a number plus a singular or plural suffix taken from a
 * Formatter, each taking the absolute value first, plus a random dd/MM/yyyy date generator.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.Utils.Date;

import com.valrerix.engine.Engines.Utils.Mathematicals.RandomF;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

    public static String formatYear(int num, Formatter formatter) {
        num = DateUtils.negativeToPositive(num);
        if (num == 0) {
            return "";
        } else if (num == 1) {
            return num + formatter.getSingular();
        } else {
            return num + formatter.getPlural();
        }
    }

    public static String formatMonth(int num, Formatter formatter) {
        num = DateUtils.negativeToPositive(num);
        // A full twelve months, like zero, yields an empty string.
        if (num == 12) {
            return "";
        } else if (num == 0) {
            return "";
        } else if (num == 1) {
            return num + formatter.getSingular();
        } else {
            return num + formatter.getPlural();
        }
    }

    public static String formatDayMonth(int num, Formatter formatter) {
        num = DateUtils.negativeToPositive(num);
        // Counts of 30 or more yield an empty string; zero is not special-cased and becomes "0"
        // plus the plural suffix.
        if (num < 30) {
            if (num == 1) {
                return num + formatter.getSingular();
            } else {
                return num + formatter.getPlural();
            }
        } else {
            return "";
        }
    }

    public static Date getRandomDate() {
        try {
            int day = RandomF.intRange(1, 30);
            int month = RandomF.intRange(1,12);
            int year = RandomF.intRange(2010, 2022);

            // The fields are joined in the shared dd/MM/yyyy pattern and parsed back; any
            // exception is printed and null returned.
            return simpleDateFormat.parse(day + "/" + month + "/" + year);
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }
    }

    public static int negativeToPositive(int v) {
        // Integer.MIN_VALUE overflows on negation and comes back unchanged.
        return v < 0 ? v * -1 : v;
    }
}
