/*
 * Placeholders full-screen adapters request and check ads for; only Default exists.
 */
package com.draviza.mediation.constants;

public enum PlaceholderName {
    Default
}
