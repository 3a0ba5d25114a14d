/*
 * Turns an integer count of hundredths into a two-decimal string, with Locale.US fixing the dot
 * and ASCII digits.
 */
package com.tc.shuicheng.utils;

import java.util.Locale;

public class VersionUtils {

    /**
     * Hundredths with two decimals: 1205 gives "12.05".
     */
    public static String formatCents(int hundredths) {
        return String.format(Locale.US, "%d.%02d", hundredths / 100, hundredths % 100);
    }
}
