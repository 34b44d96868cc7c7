/*
 * Captures the XSRF and Authorization cookie values from a login response once, when it is
 * constructed. It then sets them as headers on every outgoing request before passing that request
 * on through the execution chain. Headers does both the cookie lookup and the header writing.
 */
package com.galdalor.tools.cx.imex.interceptor;

import com.galdalor.tools.cx.imex.utils.Headers;
import com.google.common.base.Preconditions;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Basic auth request interceptor that adds the XSRF token and authorization cookies of the login response to each
 * request.
 *
 */
public class BasicAuthInterceptor implements ClientHttpRequestInterceptor {

    private String xsrfToken;
    private String bearer;

    public BasicAuthInterceptor(ResponseEntity<String> loginResponse) {

        Preconditions.checkNotNull(loginResponse);

        // Both values are read only here and reused for every request, so a new login response
        // needs a new interceptor.
        xsrfToken = Headers.cookie(loginResponse, Headers.XSRF);
        bearer = Headers.cookie(loginResponse, "Authorization");
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        Headers.xsrf(request, xsrfToken);
        Headers.auth(request, bearer);
        return execution.execute(request, body);
    }
}
