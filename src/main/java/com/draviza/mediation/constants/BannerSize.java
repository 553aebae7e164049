/*
 * Names of the banner sizes the mediation layer tells apart.
 */
package com.draviza.mediation.constants;

public enum BannerSize {
    Banner,
    LargeBanner,
    MediumRectangle,
    IABBanner,
    Leaderboard
}
