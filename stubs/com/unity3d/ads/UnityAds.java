/*
 * Stand-in for the Unity Ads SDK (an ad service that no registry here serves), written from the calls of
 * DraviZa's Unity Ads adapter and manager: only those members. Answers come on the main looper, after the
 * call returns: init succeeds for a game id that is not blank; a load fills a placement with a name once
 * the SDK is initialized; a show starts and finishes (completed) the loaded ad, once.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UnityAds {

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    private static boolean initialized;
    private static final Set<String> loadedPlacements = new HashSet<>();
    private static final List<IUnityAdsListener> listeners = new ArrayList<>();

    public static void initialize(Context context, final String gameId, final IUnityAdsInitializationListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                initialized = gameId != null && !gameId.trim().isEmpty();
                if (initialized) {
                    listener.onInitializationComplete();
                } else {
                    listener.onInitializationFailed("Invalid game id: " + gameId);
                }
            }
        });
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (initialized && placementId != null && !placementId.isEmpty()) {
                    loadedPlacements.add(placementId);
                    listener.onUnityAdsAdLoaded(placementId);
                } else {
                    listener.onUnityAdsFailedToLoad(placementId);
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        return loadedPlacements.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!loadedPlacements.remove(placementId)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener listener : listeners) {
                    listener.onUnityAdsStart(placementId);
                }
                for (IUnityAdsListener listener : listeners) {
                    // Every show here finishes COMPLETED, while the SDK reports SKIPPED or ERROR
                    // when the viewer skips or the show fails.
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
