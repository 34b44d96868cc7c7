package com.galdalor.tools.cx.imex.exception;

/**
 * Login with the provided credentials failed.
 */
public class LoginFailedException extends RuntimeException {

    /**
     * The message is passed through to the exception unchanged.
     */
    public LoginFailedException(String message) {
        super(message);
    }
}
