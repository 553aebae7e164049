package com.draviza.sdk.bannerads;

/**
 * The banner sizes that a banner campaign has an image for.
 */
public enum CABannerSize {
    BANNER_320x50,
    BANNER_300x250,
    BANNER_728x90
}
