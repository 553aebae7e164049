/*
 * Holds the SDK's process-wide state behind a lazily created singleton and turns the adapters' ad
 * callbacks into log lines. The app must call initialize first: it keeps the activity and dev-mode
 * flag, hands the application context to com.draviza.sdk.SdkConfig, and fills AppInfo's version
 * fields from the package manager. Every event method funnels into logEvent, so each callback
 * becomes one INFO line of the SDK log.
 */
package com.draviza.mediation;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.draviza.mediation.bannerads.CAMediatedBannerView;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.Platform;
import com.draviza.mediation.models.AppInfo;

/**
 * The SDK: the app starts it with {@link #initialize(Activity, boolean)}; the adapters report their ad events to it.
 */
public class DraviZa {

    private static DraviZa instance;

    public Platform platform = Platform.GooglePlay;
    public boolean isStatsInProcess;
    public boolean ChildDirected;

    private Activity activity;
    private boolean devMode;

    public static DraviZa Instance() {
        if (instance == null) {
            instance = new DraviZa();
        }
        return instance;
    }

    /**
     * getBundleIdentifier and PrefUtils dereference the stored activity, so they throw a
     * NullPointerException until this has run; a later call replaces the activity and flag.
     */
    public void initialize(Activity activity, boolean devMode) {
        this.activity = activity;
        this.devMode = devMode;
        com.draviza.sdk.SdkConfig.context = activity.getApplicationContext();
        // When the package is not found, AppInfo's version fields keep their earlier values and
        // only a warning is logged; the version code is stored as decimal text of the long code.
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            AppInfo.appVersionName = packageInfo.versionName;
            AppInfo.appVersionCode = String.valueOf(packageInfo.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            CALogManager.printWarningMessage(e.getMessage());
        }
        // With CALogManager's format this logs "DraviZa | initialize | called " followed by the
        // package name.
        CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "initialize", "called ", getBundleIdentifier());
    }

    public Activity getActivity() {
        return activity;
    }

    public String getBundleIdentifier() {
        return activity.getPackageName();
    }

    /** The SDK is embedded by a native Android app: this code holds no engine plugin. */
    public boolean isNativeApp() {
        return true;
    }

    public boolean isDevModeEnabled() {
        return devMode;
    }

    public void onAdLoadSuccess(AdNetworkName networkName, AdFormat adFormat) {
        logEvent("onAdLoadSuccess", networkName, adFormat);
    }

    public void onAdLoadFailed(AdNetworkName networkName, AdFormat adFormat) {
        logEvent("onAdLoadFailed", networkName, adFormat);
    }

    public void onAdShowSuccess(AdNetworkName networkName, AdFormat adFormat) {
        logEvent("onAdShowSuccess", networkName, adFormat);
    }

    public void onAdClick(AdNetworkName networkName, AdFormat adFormat) {
        logEvent("onAdClick", networkName, adFormat);
    }

    public void onAdClosed(AdNetworkName networkName, AdFormat adFormat) {
        logEvent("onAdClosed", networkName, adFormat);
    }

    public void onRewardedVideoAdCompleted(AdNetworkName networkName) {
        logEvent("onRewardedVideoAdCompleted", networkName, AdFormat.REWARDED);
    }

    public void onBannerAdLoadFailed(AdNetworkName networkName, Activity activity, CAMediatedBannerView mediatedBannerView) {
        logEvent("onBannerAdLoadFailed", networkName, AdFormat.BANNER);
    }

    /**
     * isRefresh only changes the event name, so a refreshed banner logs "onBannerAdShowSuccess
     * (refresh)" instead of a first show.
     */
    public void onBannerAdShowSuccess(BannerAdNetwork bannerAdNetwork, boolean isRefresh) {
        logEvent(isRefresh ? "onBannerAdShowSuccess (refresh)" : "onBannerAdShowSuccess", bannerAdNetwork.networkName, AdFormat.BANNER);
    }

    public void onBannerAdClick(BannerAdNetwork bannerAdNetwork) {
        logEvent("onBannerAdClick", bannerAdNetwork.networkName, AdFormat.BANNER);
    }

    /**
     * With CALogManager's format, onAdClick for a network N and BANNER logs "DraviZa | onAdClick |
     * N BANNER"; the "" + concatenation turns a null format into the text null.
     */
    private void logEvent(String event, AdNetworkName networkName, AdFormat adFormat) {
        CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), event, networkName + " ", "" + adFormat);
    }
}
