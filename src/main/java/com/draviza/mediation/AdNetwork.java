/*
 * Declares the three operations each full-screen adapter implements: request an ad for a
 * placeholder, show it on an activity, and report whether one is ready.
 */
package com.draviza.mediation;

import android.app.Activity;

import com.draviza.mediation.constants.PlaceholderName;

/**
 * Base of the full-screen adapters.
 */
public abstract class AdNetwork extends BaseAdNetwork {

    public abstract void requestAd(PlaceholderName placeholderName);

    public abstract boolean showAd(Activity activity);

    public abstract boolean isAdAvailable(PlaceholderName placeholderName);
}
