/*
 * True for a value that is neither null nor empty, via TextUtils.
 */
package com.draviza.mediation.helper;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isNotEmpty(String value) {
        return !TextUtils.isEmpty(value);
    }
}
