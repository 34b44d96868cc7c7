package com.galdalor.tools.cx.imex.utils;

import com.galdalor.tools.cx.imex.CommandParameters;
import com.galdalor.tools.cx.imex.exception.MissingOptionsException;
import com.galdalor.tools.cx.imex.model.export.FilterDefinition;
import com.galdalor.tools.cx.imex.option.CliOption;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;

import org.springframework.boot.bind.RelaxedPropertyResolver;
import org.springframework.core.env.Environment;
import org.springframework.util.StringUtils;

/**
 * Utility methods for working with {@link CliOption}s.
 */
public final class CliOptionUtils {

    private CliOptionUtils() {
        throw new RuntimeException("Must not create an instance of utility class");
    }

    /**
     * Check if all required options are available in the parameters provided. If any of the options isn't
     * met, throw an exception and declare which ones are missing.
     *
     * @param parameters parameters to check
     * @param requiredOptions mandatory options, required in given parameters
     * @throws MissingOptionsException if any of the required options is missing
     */
    public static void requireOptions(CommandParameters parameters, Collection<CliOption> requiredOptions)
        throws MissingOptionsException {

        // A null or empty requirement list passes without touching parameters, so parameters may
        // be null in that case only.
        if (requiredOptions == null || requiredOptions.isEmpty()) {
            return;
        }

        // All options are checked before failing, so the exception names every missing option at
        // once rather than the first.
        List<CliOption> missingOptions = Lists.newArrayList();

        for (CliOption requiredOption : requiredOptions) {
            if (!parameters.hasOption(requiredOption)) {
                missingOptions.add(requiredOption);
            }
        }

        if (!missingOptions.isEmpty()) {
            throw new MissingOptionsException(missingOptions);
        }
    }

    /**
     * Returns null, not an empty list, when the path is null, empty or whitespace; callers must
     * treat null as "no filters".
     */
    public static List<FilterDefinition> loadFilters(String filterPath, ObjectMapper mapper)
        throws IOException {

        if (!StringUtils.hasText(filterPath)) {
            return null;
        }

        File src = Paths.get(filterPath).toFile();
        // The anonymous TypeReference keeps the List element type so Jackson builds
        // FilterDefinition objects instead of maps.
        return mapper.readValue(src, new TypeReference<List<FilterDefinition>>() {
        });
    }

    /**
     * Resolve default values for options which had not been specified. This method uses the given environment
     * for resolving the values.
     *
     * @param parameters raw parameters
     * @param environment to take defaults from
     */
    public static void resolveDefaults(CommandParameters parameters, Environment environment) {
        // Relaxed resolution lets a property name match its environment-variable or dashed
        // variants, and unresolvable nested placeholders are left as-is instead of failing.
        final RelaxedPropertyResolver propertyResolver = RelaxedPropertyResolver
            .ignoringUnresolvableNestedPlaceholders(environment, "");

        for (CliOption option : CliOption.values()) {
            final String propertyName = option.getPropertyName();
            // Options without a property name have no configurable default and are skipped.
            if (propertyName == null) {
                continue;
            }
            final String propertyValue = propertyResolver.getProperty(propertyName);
            if (propertyValue == null) {
                continue;
            }
            // putIfAbsent keeps any value given on the command line; the environment only fills
            // gaps.
            parameters.putIfAbsent(option, propertyValue);
        }
    }
}
