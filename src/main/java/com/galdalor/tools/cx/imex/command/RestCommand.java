/*
 * Base for commands that call the remote API after logging in. login posts the username and
 * password as a form to AUTH_URL. When both IDENTITY_REALM and IDENTITY_CLIENT_ID are given, it
 * targets the realm's OpenID Connect token endpoint instead and adds grant type, scope and client
 * id, each falling back to the identity settings in the configuration. The login response is
 * wrapped in the matching auth interceptor and returned in a CommandRestBuilder, together with the
 * parameters and the shared RestTemplateBuilder; subclasses build their clients from it. Config
 * properties and the ObjectMapper arrive by setter injection after construction, so login relies
 * on Spring having wired the bean first.
 */
package com.galdalor.tools.cx.imex.command;

import static com.galdalor.tools.cx.imex.option.CliOption.AUTH_URL;
import static com.galdalor.tools.cx.imex.option.CliOption.IDENTITY_CLIENT_ID;
import static com.galdalor.tools.cx.imex.option.CliOption.IDENTITY_GRANT_TYPE;
import static com.galdalor.tools.cx.imex.option.CliOption.IDENTITY_REALM;
import static com.galdalor.tools.cx.imex.option.CliOption.IDENTITY_SCOPE;
import static com.galdalor.tools.cx.imex.option.CliOption.PASSWORD;
import static com.galdalor.tools.cx.imex.option.CliOption.TARGET_CTX;
import static com.galdalor.tools.cx.imex.option.CliOption.USERNAME;
import static com.galdalor.tools.cx.imex.option.CliOption.VERBOSE;

import com.galdalor.tools.cx.imex.CommandParameters;
import com.galdalor.tools.cx.imex.interceptor.BasicAuthInterceptor;
import com.galdalor.tools.cx.imex.interceptor.BbIdentityAuthInterceptor;
import com.galdalor.tools.cx.imex.interceptor.RequestLoggerInterceptor;
import com.galdalor.tools.cx.imex.model.ImExProperties;
import com.galdalor.tools.cx.imex.option.CliOption;
import com.galdalor.tools.cx.imex.utils.Headers;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Abstract class for all rest commands
 */
abstract class RestCommand extends TerminalAwareCommand {

    /**
     * Formatted with the AUTH_URL value and the realm: base 'B' and realm 'r' give
     * 'B/auth/realms/r/protocol/openid-connect/token'.
     */
    private static final String IDENTITY_AUTH_URL = "%s/auth/realms/%s/protocol/openid-connect/token";

    private final RestTemplateBuilder restBuilder;
    /**
     * Both fields are set by Spring through the setters below and are read only on the Identity
     * path of login.
     */
    private ImExProperties configProperties;
    private ObjectMapper objectMapper;

    RestCommand(RestTemplateBuilder restBuilder) {
        this.restBuilder = Preconditions.checkNotNull(restBuilder);
    }

    @Autowired
    public void setConfigProperties(ImExProperties configProperties) {
        this.configProperties = configProperties;
    }

    @Autowired
    public void setObjectMapper(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * Authenticates with basic auth or, when identity realm and client id are given, with Identity,
     * and returns a rest builder carrying the matching auth interceptor
     */
    CommandRestBuilder login(RestTemplate loginTemplate, CommandParameters parameters) {

        String authUrl = parameters.value(AUTH_URL);
        // Username and password are sent in both modes; the Identity branch appends its extra
        // fields to the same form.
        MultiValueMap<String, String> map = new LinkedMultiValueMap<>();
        map.add("username", parameters.value(USERNAME));
        map.add("password", parameters.value(PASSWORD));
        if (isIdentityLogin(parameters)) {
            String
                realm =
                parameters.value(IDENTITY_REALM, configProperties.getIdentity().getRealm());
            String
                clientId =
                parameters.value(IDENTITY_CLIENT_ID, configProperties.getIdentity().getClientId());
            String scope = parameters.value(IDENTITY_SCOPE, configProperties.getIdentity().getScope());
            String
                grantType =
                parameters.value(IDENTITY_GRANT_TYPE, configProperties.getIdentity().getGrantType());

            logger.info("Using Identity Realm '{}', Client Id '{}', Scope '{}', Grant Type '{}'", realm, clientId,
                scope,
                grantType);
            // authUrl is reassigned here, so the log line and the POST below both use the token
            // endpoint.
            authUrl = String.format(IDENTITY_AUTH_URL, authUrl, realm);
            map.add("grant_type", grantType);
            map.add("scope", scope);
            map.add("client_id", clientId);
        }

        logger.info("Authenticating at '{}' as '{}'...", authUrl, parameters.value(USERNAME));
        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(map,
            Headers.applicationFormHeaders());

        // The POST goes through loginTemplate, which carries the request logger only in verbose
        // mode. The builder passed on afterwards is the original restBuilder, without that logger.
        ResponseEntity<String> loginResponse = loginTemplate.postForEntity(authUrl, request, String.class);

        final ClientHttpRequestInterceptor authInterceptor;
        // The mode is decided again from the same options, so the interceptor type always matches
        // the form that was sent.
        if (isIdentityLogin(parameters)) {
            authInterceptor = new BbIdentityAuthInterceptor(loginResponse, objectMapper);
        } else {
            authInterceptor = new BasicAuthInterceptor(loginResponse);
        }
        return new CommandRestBuilder(parameters, restBuilder, authInterceptor);
    }

    CommandRestBuilder login(CommandParameters parameters) {
        // RestTemplateBuilder is immutable, so the configured copy has to be kept
        RestTemplateBuilder loginBuilder = restBuilder;
        // The logging interceptor is added only to the template used for login.
        if (parameters.hasOption(VERBOSE)) {
            loginBuilder = restBuilder.additionalInterceptors(new RequestLoggerInterceptor());
        }

        RestTemplate loginRest = loginBuilder.build();
        return login(loginRest, parameters);
    }

    @Override
    public Collection<CliOption> getRequiredOptions() {
        // The insertion-ordered copy keeps inherited options first, then these four, in the order
        // printUsage shows them.
        Set<CliOption> requiredOptions = Sets.newLinkedHashSet(super.getRequiredOptions());

        requiredOptions.add(TARGET_CTX);
        requiredOptions.add(AUTH_URL);
        requiredOptions.add(USERNAME);
        requiredOptions.add(PASSWORD);
        return requiredOptions;
    }

    @Override
    public Collection<CliOption> getAllOptions() {
        // Identity and verbose options are optional. They appear in usage but not in the required
        // set, so printUsage shows them in normal rather than bold style.
        Set<CliOption> allOptions = Sets.newLinkedHashSet(super.getAllOptions());
        allOptions.add(IDENTITY_SCOPE);
        allOptions.add(IDENTITY_GRANT_TYPE);
        allOptions.add(IDENTITY_CLIENT_ID);
        allOptions.add(IDENTITY_REALM);
        allOptions.add(VERBOSE);
        return allOptions;
    }


    /**
     * Both options are needed. With only one of them, basic login is used and the configured
     * identity defaults are never read.
     */
    private boolean isIdentityLogin(CommandParameters parameters) {
        return parameters.hasOption(IDENTITY_CLIENT_ID) && parameters.hasOption(IDENTITY_REALM);
    }
}
