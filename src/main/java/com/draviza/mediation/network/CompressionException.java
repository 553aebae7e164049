/*
 * Unchecked wrapper carrying a compression failure's cause up to callers.
 */
package com.draviza.mediation.network;

public class CompressionException extends RuntimeException {

    public CompressionException(Throwable cause) {
        super(cause);
    }
}
