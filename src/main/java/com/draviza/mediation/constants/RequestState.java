/*
 * Stages of an adapter's ad request, ending completed or failed.
 */
package com.draviza.mediation.constants;

public enum RequestState {
    Idle,
    Requested,
    Completed,
    Failed
}
