/*
 * Stand-in for the InMobi SDK's banner (see com.inmobi.sdk.InMobiSdk), a View: a load answers on the main
 * looper; a refresh is the banner loading again; a click on the view is a click on the ad.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

public class InMobiBanner extends View {

    private final long placementId;
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClicked(InMobiBanner.this, new HashMap<Object, Object>());
                }
            }
        });
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                InMobiAdRequestStatus status = InMobiAdRequestStatus.check(placementId);
                if (status == null) {
                    listener.onAdFetchSuccessful(InMobiBanner.this, new AdMetaInfo());
                    listener.onAdLoadSucceeded(InMobiBanner.this, new AdMetaInfo());
                } else {
                    listener.onAdLoadFailed(InMobiBanner.this, status);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
