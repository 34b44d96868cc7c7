/*
 * Defines each accepted command-line option. Every constant wraps an Apache Commons CLI Option,
 * built once when the enum is constructed, from its short name, long name, argument count,
 * optional-argument flag and description. Each constant also keeps a usage text and, for some, a
 * property name such as imex.username. The three shorter constructors supply optionalArg false
 * and/or a null property name, and each delegates to the seven-argument one.
 */
package com.galdalor.tools.cx.imex.option;

import org.apache.commons.cli.Option;

/**
 * Accepted command line arguments
 */
public enum CliOption {

    /* IMEX GLOBAL OPTS */

    HELP("h", "help", 0, "--help", "All commands Help"),
    AUTH_URL("a", "auth-url", 1, "--auth-url <auth url>", "imex.auth-url", "Auth Endpoint URL"),
    TARGET_CTX("x", "target-ctx", 1, "--target-ctx <path>", "imex.target-ctx", "Target Context URL"),
    VERBOSE("v", "verbose", 0, "--verbose", "Verbose mode"),

    /* ACTIONS */

    IMPORT_PACKAGE("i", "import", 999, true, "--import <packages>", "Import"),
    /**
     * With optionalArg true and one argument, --export may be given with or without a package
     * value.
     */
    EXPORT_PACKAGE("e", "export", 1, true, "--export [packages]", "Export"),

    /* IMPORT OPTS */

    PORTAL("r", "portal", 0, "--portal", "Import the whole portal"),
    OPTIONS("op", "options", 999, true, "--options [key1:123, boolkey2, key3:abc]", "Extra options"),
    SYNC("s", "sync", 0, "--sync", "Synchronous mode"),
    FILTER("f", "filter", 1, "--filter < file path>", "Filter Definitions file"),

    /* AUTH */

    USERNAME("u", "username", 1, "--username <username>", "imex.username", "User Name"),
    PASSWORD("p", "password", 1, "--password <password>", "imex.password", "Password"),
    IDENTITY_REALM("ir", "identity-realm", 1, "--identity-realm <realm>", "imex.identity.realm", "Realm"),
    IDENTITY_CLIENT_ID("icid", "identity-client-id", 1, "--identity-client-id <clientid>", "imex.identity.client-id", "Client ID"),
    IDENTITY_GRANT_TYPE("igt", "identity-grant-type", 1, "--identity-grant-type <grant type>", "imex.identity.grant-type", "Grant Type"),
    IDENTITY_SCOPE("is", "identity-scope", 1, "--identity-scope <scope>", "imex.identity.scope", "Scope"),

    /* RETRY */
    RETRY_MAX_ATTEMPTS("rma", "retry-max-attempts", 1, "--retry-max-attempts <number>", "imex.retry.max-attempts", "Maximum number of attempts"),
    RETRY_BACK_OFF_PERIOD("rbop", "retry-back-off-period", 1, "--retry-back-off-period <time, ms>", "imex.retry.back-off-period", "Delay between each attempt"),


    /* COMMON */

    PORTAL_NAME("N", "portal-name", 1, "--portal-name <portal name>", "Portal ID"),
    ITEM_NAME("n", "item-name", 1, "--item-name <item name>", "Item Name/ID"),
    ITEM_TYPE("t", "item-type", 1, "--item-type <item type>", "Item Type");


    private final Option innerOption;
    private String usage;
    /**
     * This is null for options created without a property name, such as HELP, VERBOSE or
     * PORTAL_NAME.
     */
    private String propertyName;

    /**
     * Used for options that have neither an optional argument nor a property name.
     */
    CliOption(String shortName, String longName, int numberOfArg, String usage, String description) {

        this(shortName, longName, numberOfArg, false, usage, null, description);
    }

    /**
     * Used when a property name is given; the argument is not optional in this form.
     */
    CliOption(String shortName, String longName, int numberOfArg, String usage, String propertyName, String description) {

        this(shortName, longName, numberOfArg, false, usage, propertyName, description);
    }

    /**
     * Used for actions and multi-value options whose argument may be left out.
     */
    CliOption(String shortName, String longName, int numberOfArg, boolean optionalArg, String usage, String description) {

        this(shortName, longName, numberOfArg, optionalArg, usage, null, description);
    }
    CliOption(String shortName, String longName, int numberOfArg, boolean optionalArg, String usage, String propertyName, String description) {
        innerOption = Option.builder(shortName)
                .longOpt(longName)
                .optionalArg(optionalArg)
                .desc(description)
                .numberOfArgs(numberOfArg)
                .build();
        this.usage = usage;
        this.propertyName = propertyName;
    }

    public String getDescription() {
        return innerOption.getDescription();
    }

    /**
     * Returns the same Option instance each time, so all callers share one object per constant.
     */
    public Option option() {
        return innerOption;
    }

    /**
     * Returns the short name, for example "h" for HELP, not the long one.
     */
    public String getName() {
        return innerOption.getOpt();
    }

    public String getUsage() {
        return usage;
    }

    public String getPropertyName() {
        return propertyName;
    }
}
