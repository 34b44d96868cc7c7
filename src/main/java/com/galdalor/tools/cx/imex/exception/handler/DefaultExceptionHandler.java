package com.galdalor.tools.cx.imex.exception.handler;

import org.springframework.stereotype.Component;

/**
 * Default exception handler which logs the exception message.
 */
@Component
public class DefaultExceptionHandler extends TerminalAwareExceptionHandler<Exception> {

    @Override
    public void handleException(Exception ex) {
        // Only the message is logged, with no stack trace, and a null message logs as null.
        logger.error(ex.getMessage());
    }
}
