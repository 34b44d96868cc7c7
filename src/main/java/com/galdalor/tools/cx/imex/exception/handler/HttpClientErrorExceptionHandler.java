/*
 * Handles HTTP client errors by logging the exception message together with the response body,
 * then echoing the body to the terminal when one is attached.
 */
package com.galdalor.tools.cx.imex.exception.handler;

import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Exception handler for {@link HttpClientErrorException}
 */
@Component
public class HttpClientErrorExceptionHandler extends TerminalAwareExceptionHandler<HttpClientErrorException> {

    @Override
    public void handleException(HttpClientErrorException ex) {
        // Read once and reused for both the log and the terminal.
        String responseBody = ex.getResponseBodyAsString();
        logger.error("Client HTTP terminalError: {}. Response body: {}", ex.getMessage(), responseBody);
        logOnTerminal(responseBody);
    }
}
