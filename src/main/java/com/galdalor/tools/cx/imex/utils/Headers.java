/*
 * Static helpers for Spring HTTP messages: they add a bearer Authorization header and an XSRF
 * token to outgoing requests, read cookie values from a response's Set-Cookie headers, and build
 * fresh header sets with a form content type. The XSRF token is sent twice, as a header and as a
 * cookie.
 */
package com.galdalor.tools.cx.imex.utils;

import java.net.HttpCookie;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMessage;
import org.springframework.http.MediaType;

public final class Headers {

    public static final String XSRF = "XSRF-TOKEN";
    public static final String XSRF_HEADER = "X-XSRF-TOKEN";
    private static final String XSRF_COOKIE_TMPL = "XSRF-TOKEN=%s";
    private static final String BEARER_TMPL = "Bearer %s";

    private Headers() {
        throw new RuntimeException("Must not create an instance of utility class");
    }

    /**
     * A null request or token leaves the headers unchanged; set replaces any earlier Authorization
     * value, so auth "abc" yields exactly "Bearer abc".
     */
    public static void auth(HttpMessage request, String auth) {
        if (request == null || auth == null) {
            return;
        }
        request.getHeaders().set(HttpHeaders.AUTHORIZATION, String.format(BEARER_TMPL, auth));
    }

    public static void xsrf(HttpMessage request, String token) {
        if (request == null || token == null) {
            return;
        }
        request.getHeaders().set(XSRF_HEADER, token);
        // Setting Cookie replaces any cookies already on the request, leaving only the XSRF one.
        request.getHeaders().set(HttpHeaders.COOKIE, String.format(XSRF_COOKIE_TMPL, token));
    }

    public static List<String> cookies(HttpEntity entity) {
        return entity.getHeaders().getValuesAsList(HttpHeaders.SET_COOKIE);
    }

    /**
     * One Set-Cookie value may parse into several cookies; names match ignoring case, the first
     * match wins, and null means no match.
     */
    public static String cookie(HttpEntity entity, String name) {
        final List<String> rawCookies = cookies(entity);

        for (String rawCookie : rawCookies) {
            final List<HttpCookie> parsed = HttpCookie.parse(rawCookie);
            for (HttpCookie httpCookie : parsed) {
                if (httpCookie.getName().equalsIgnoreCase(name)) {
                    return httpCookie.getValue();
                }
            }
        }

        return null;
    }

    public static HttpHeaders multipartFormHeaders() {
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        return headers;
    }

    public static HttpHeaders applicationFormHeaders() {
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return headers;
    }
}
