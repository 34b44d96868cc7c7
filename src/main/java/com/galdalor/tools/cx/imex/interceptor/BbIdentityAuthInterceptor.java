/*
 * Parses a JSON login response into a map once and keeps its access_token entry. On every
 * intercepted request it sets that token as the authorization header, adds a freshly generated
 * random XSRF value, and then passes the request on down the execution chain. A body that cannot
 * be parsed stops construction with LoginFailedException.
 */
package com.galdalor.tools.cx.imex.interceptor;

import com.galdalor.tools.cx.imex.exception.LoginFailedException;
import com.galdalor.tools.cx.imex.utils.Headers;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpRequest;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Interceptor for managing authentication with BB Identity
 */
public class BbIdentityAuthInterceptor implements ClientHttpRequestInterceptor {

    private static final String ACCESS_TOKEN_ENTRY = "access_token";
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private final String accessToken;

    public BbIdentityAuthInterceptor(ResponseEntity<String> loginResponse, ObjectMapper objectMapper) {
        Preconditions.checkNotNull(objectMapper);

        Map<String, Object> loginRespMap;
        // Only the constructor parses. An IOException is logged with its stack trace and rethrown
        // as LoginFailedException, so no interceptor is created for an unreadable response.
        try {
            loginRespMap = objectMapper.readValue(loginResponse.getBody(), new TypeReference<Map<String, Object>>() {
            });
        } catch (IOException ex) {
            logger.error("Could not read from login response: {}", ex.getMessage(), ex);
            throw new LoginFailedException(ex.getMessage());
        }

        // If access_token is absent the token is null, and if it is not a JSON string the cast
        // throws ClassCastException.
        this.accessToken = (String) loginRespMap.get(ACCESS_TOKEN_ENTRY);
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        logger.info("\t\tRequest will use BB Identity access token");

        Headers.auth(request, accessToken);
        // A random value is sent as XSRF token
        Headers.xsrf(request, UUID.randomUUID().toString());

        return execution.execute(request, body);
    }
}
