/*
 * Plain mutable bean whose getters return exactly what the setters last stored, with no checks, so
 * null or empty strings are kept as given. Scope and grant type start as "openid" and "password"
 * and keep those values unless a setter replaces them.
 */
package com.galdalor.tools.cx.imex.model;

/**
 * Identity login settings ({@code imex.identity.*}); realm and client id have no default.
 */
public class IdentityOptions {

    private String realm;
    private String clientId;
    private String scope = "openid";
    private String grantType = "password";

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }
}
