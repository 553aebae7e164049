package com.draviza.mediation.constants;

/**
 * The store the app is published in.
 */
public enum Platform {
    GooglePlay("googleplay");

    private final String value;

    Platform(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
