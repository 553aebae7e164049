/*
 * A RelativeLayout an app places where a banner goes; it holds an optional listener for shown,
 * click and refresh events, and destroyBanner empties it and releases the banner network tied to
 * it.
 */
package com.draviza.mediation.bannerads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.draviza.mediation.BannerAdNetwork;

/**
 * The view an app lays out where a banner goes; the mediated network's banner is added to it.
 */
public class CAMediatedBannerView extends RelativeLayout {

    public interface BannerListener {
        void onBannerAdShownEvent();

        void onBannerAdClickEvent();

        void onBannerAdRefreshEvent();
    }

    private BannerListener bannerListener;

    public CAMediatedBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerListener getBannerListener() {
        return bannerListener;
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * Child views go first; the network is then looked up and removed from
     * BannerAdNetwork.bannerViews by this view, and only a found one has its banner destroyed, so
     * a repeated call just removes views.
     */
    public void destroyBanner() {
        removeAllViews();
        BannerAdNetwork bannerAdNetwork = BannerAdNetwork.bannerViews.remove(this);
        if (bannerAdNetwork != null) {
            bannerAdNetwork.destroyBanner();
        }
    }
}
