/*
 * Wraps an IabResult so that billing failures can be thrown. The int and string constructors build
 * the result first, and the result's message becomes the exception message.
 */
package com.RalraVio.Free.FileRecovery.ads.util;

/**
 * Exception carrying the IabResult that caused it.
 * To get that result, call {@link #getResult()}.
 */
public class IabException extends Exception {
    IabResult result;

    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        // The message comes from the result, so r must not be null here.
        super(r.getMessage(), cause);
        result = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the result that caused this exception. */
    public IabResult getResult() { return result; }
}
