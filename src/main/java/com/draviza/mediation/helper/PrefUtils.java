/*
 * Reads strings from the SDK's private "DraviZa" SharedPreferences file through the activity
 * DraviZa.initialize stored, so that call must come first.
 */
package com.draviza.mediation.helper;

import android.content.Context;

import com.draviza.mediation.DraviZa;

/**
 * The SDK's SharedPreferences.
 */
public class PrefUtils {

    public static String getString(String key, String defaultValue) {
        return DraviZa.Instance().getActivity().getSharedPreferences("DraviZa", Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
