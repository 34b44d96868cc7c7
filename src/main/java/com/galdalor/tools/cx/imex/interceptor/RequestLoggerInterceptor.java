/*
 * Logs each outgoing request's headers, method and URI at info level, then passes the request on
 * unchanged.
 */
package com.galdalor.tools.cx.imex.interceptor;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Logs the request details.
 */
public class RequestLoggerInterceptor implements ClientHttpRequestInterceptor {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        // Mask the credentials before logging the headers
        HttpHeaders loggedHeaders = new HttpHeaders();
        // The headers are copied into a separate object so that the masking below never alters the
        // headers actually sent.
        loggedHeaders.putAll(request.getHeaders());
        if (loggedHeaders.containsKey(HttpHeaders.AUTHORIZATION)) {
            // Only the Authorization value is masked; all other headers appear in the log as they
            // are.
            loggedHeaders.set(HttpHeaders.AUTHORIZATION, "***");
        }
        logger.info("\t\t--> Headers {}", loggedHeaders);
        logger.info("\t\t--> {} {}", request.getMethod(), request.getURI());

        // Logging happens before execution, so a request that fails is still logged.
        return execution.execute(request, body);
    }
}
