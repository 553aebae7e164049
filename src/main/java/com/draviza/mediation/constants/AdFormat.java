/*
 * Ad formats passed with ad events and automediation answers.
 */
package com.draviza.mediation.constants;

public enum AdFormat {
    INTERSTITIAL,
    STATICINTERSTITIAL,
    REWARDED,
    BANNER
}
