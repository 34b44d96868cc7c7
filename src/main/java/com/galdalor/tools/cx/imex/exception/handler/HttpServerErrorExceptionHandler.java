/*
 * Handles HTTP server errors by logging the exception message together with the response body,
 * then echoing the body to the terminal when one is attached.
 */
package com.galdalor.tools.cx.imex.exception.handler;

import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpServerErrorException;

/**
 * Exception handler for {@link HttpServerErrorException}
 */
@Component
public class HttpServerErrorExceptionHandler extends TerminalAwareExceptionHandler<HttpServerErrorException> {

    @Override
    public void handleException(HttpServerErrorException ex) {
        // Read once and reused for both the log and the terminal.
        String responseBody = ex.getResponseBodyAsString();
        logger.error("Server HTTP terminalError: {}. Response body: {}", ex.getMessage(), responseBody);
        logOnTerminal(responseBody);
    }
}
