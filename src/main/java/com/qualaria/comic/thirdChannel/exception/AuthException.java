/*
 * An exception that carries a numeric code beside its message, so callers can tell failures apart
 * without parsing text.
 */
package com.qualaria.comic.thirdChannel.exception;

/**
 * A sign-in or share with another app that cannot start, with its code.
 */
public class AuthException extends Exception {
    private final int code;

    public AuthException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
