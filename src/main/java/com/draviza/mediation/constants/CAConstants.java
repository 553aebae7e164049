/*
 * SDK version name and its numeric id, both as strings.
 */
package com.draviza.mediation.constants;

public class CAConstants {

    public static final String DraviZaVersion = "1.0.0";
    public static final String sdkVersionID = "100";
}
