package com.torrovo.nxj.bpm.engine.event.distribution;

/**
 * Thrown when a request or event cannot be handed to the engine node that should handle it.
 */
public class DistributionException extends Exception {
    /**
     * Carries only a message. A cause can only be attached through initCause.
     */
    public DistributionException(String message) {
        super(message);
    }
}
