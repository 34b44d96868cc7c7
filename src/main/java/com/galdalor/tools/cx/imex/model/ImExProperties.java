package com.galdalor.tools.cx.imex.model;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Configuration of the tool, bound from the {@code imex.*} properties.
 */
@ConfigurationProperties(prefix = "imex")
public class ImExProperties {

    /**
     * Final with getters only, so Spring binds imex.retry.* and imex.identity.* into these
     * instances.
     */
    private final RetryOptions retry = new RetryOptions();
    private final IdentityOptions identity = new IdentityOptions();

    public RetryOptions getRetry() {
        return retry;
    }

    public IdentityOptions getIdentity() {
        return identity;
    }
}
