package com.draviza.mediation.models;

/**
 * What the SDK knows of the app; a value nothing sets stays null and is left out of requests.
 */
public class AppInfo {

    public static String userSignature;
    public static String appAdnetwork;
    public static String appVersionName;
    public static String appVersionCode;
    public static String inAppVersionName;
    public static String inAppVersionId;

    public static String getInAppVersionName() {
        return inAppVersionName;
    }

    public static String getInAppVersionId() {
        return inAppVersionId;
    }
}
