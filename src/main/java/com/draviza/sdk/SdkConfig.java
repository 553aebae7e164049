package com.draviza.sdk;

import android.content.Context;

public class SdkConfig {

    /** The app's context; DraviZa.initialize sets it. */
    public static Context context;

    // how long a cached campaign asset is used before it is fetched again, in ms
    public static final long DEFAULT_CACHE_DURATION = 24 * 60 * 60 * 1000L;
    public static final long REWARDED_CACHE_DURATION = 24 * 60 * 60 * 1000L;
    public static final long BANNER_CACHE_DURATION = 12 * 60 * 60 * 1000L;
    public static final long NATIVE_CACHE_DURATION = 12 * 60 * 60 * 1000L;
    public static final long ICON_CACHE_DURATION = 7 * 24 * 60 * 60 * 1000L;
}
