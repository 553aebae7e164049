package com.draviza.mediation.constants;

public class SdkConfig {

    public enum Environment {
        LIVE,
        NOORI,
        SHEEDA
    }

    public static Environment environment = Environment.LIVE;
    public static boolean useMockResponse = false;
    /** The SHEEDA (dev) ad server; tests and the example point it at a server on 127.0.0.1. */
    public static String sheedaBaseUrl = "http://203.0.113.6/dev/admin";
}
