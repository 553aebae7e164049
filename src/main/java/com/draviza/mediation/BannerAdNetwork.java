/*
 * Holds state every banner adapter shares: the activity, view and size of a load, which
 * loadRecentBanner replays, and a class-wide table from each mediated view to the adapter filling
 * it.
 */
package com.draviza.mediation;

import android.app.Activity;

import com.draviza.mediation.bannerads.CAMediatedBannerView;
import com.draviza.mediation.constants.BannerSize;

import java.util.Hashtable;

/**
 * Base of the banner adapters.
 */
public abstract class BannerAdNetwork extends BaseAdNetwork {

    /** The network whose banner fills each view, so that the view can have it destroyed. */
    public static final Hashtable<CAMediatedBannerView, BannerAdNetwork> bannerViews = new Hashtable<>();

    /**
     * Filled by subclasses; loadRecentBanner passes them back to loadBanner.
     */
    protected Activity pendingActivity;
    protected BannerSize pendingBannerSize;
    protected CAMediatedBannerView pendingMediatedBannerView;
    protected boolean isShown;

    public abstract void loadBanner(Activity activity, CAMediatedBannerView mediatedBannerView, BannerSize bannerSize);

    public abstract boolean isBannerSizeSupported(BannerSize bannerSize);

    public abstract void destroyBanner();

    public void loadRecentBanner() {
        // Cleared before the load, so a load that has to wait again can set it anew.
        pendingRequest.isPending = false;
        loadBanner(pendingActivity, pendingMediatedBannerView, pendingBannerSize);
    }

    /**
     * Hashtable keeps one adapter per view; a later call for the same view replaces the earlier
     * one.
     */
    public void updateHashtable(CAMediatedBannerView mediatedBannerView, Activity activity) {
        bannerViews.put(mediatedBannerView, this);
    }
}
