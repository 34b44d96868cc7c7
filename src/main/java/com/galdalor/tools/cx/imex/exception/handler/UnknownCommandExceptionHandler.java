/*
 * Logs the exception's fixed message, which points the user to the help option, and writes nothing
 * to the terminal.
 */
package com.galdalor.tools.cx.imex.exception.handler;

import com.galdalor.tools.cx.imex.exception.UnknownCommandException;

import org.springframework.stereotype.Component;

/**
 * Exception handler for {@code UnknownCommandException}
 */
@Component
public class UnknownCommandExceptionHandler extends TerminalAwareExceptionHandler<UnknownCommandException> {

    @Override
    public void handleException(UnknownCommandException ex) {
        logger.error(ex.getMessage());
    }
}
