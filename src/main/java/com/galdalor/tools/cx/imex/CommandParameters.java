/*
 * Turns raw program arguments into a map from each CliOption to its ordered set of values, and
 * answers typed lookups over that map. fromArguments registers every CliOption with Commons CLI
 * and parses the arguments in rounds, each of which drops one leftover non-option token. It merges
 * the options from all rounds into one CommandLine and extracts a value set per option. Lookups
 * return the first value of a set, and putIfAbsent fills an option only when it has no value yet.
 * The Builder assembles a map directly for programmatic use.
 */
package com.galdalor.tools.cx.imex;

import com.galdalor.tools.cx.imex.option.CliOption;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.springframework.boot.ApplicationArguments;

/**
 * An unified Command Parameter definition from CLI and Command Line (typed).
 */
public class CommandParameters {

    private final Map<CliOption, Set<String>> options;

    public CommandParameters(Map<CliOption, Set<String>> options) {
        // Only the outer map is copied, so the value sets stay shared with the caller's map. A
        // null map yields an empty one.
        this.options = options == null ? Maps.newHashMap() : Maps.newHashMap(options);
    }

    /**
     * Parse arguments into command parameters. Parsing stops at each non-option argument, which is skipped, and
     * continues with the remaining arguments.
     *
     * @param appArgs Command Line arguments as provided to the Spring Boot app.
     * @return A "unified" set of typed arguments.
     * @throws ParseException In case issue encountered during Command Line parsing.
     */
    static CommandParameters fromArguments(ApplicationArguments appArgs) throws ParseException {
        Options allOptions = new Options();
        for (CliOption option : CliOption.values()) {
            allOptions.addOption(option.option());
        }

        List<Option> targetOptions = Lists.newArrayList();

        String[] args = appArgs.getSourceArgs();
        // Each round strictly shrinks the array. For [opt1, stray, opt2], the first round keeps
        // opt1 and returns [opt2]; the second keeps opt2 and returns an empty array, which ends
        // the loop.
        while (args.length > 0) {
            args = parseArgs(allOptions, args, targetOptions);
        }

        // Options from all rounds go into one CommandLine, so extractOptions sees them as if they
        // were parsed at once. An option repeated across rounds contributes the values from each
        // occurrence.
        CommandLine.Builder commandLineBuilder = new CommandLine.Builder();
        for (Option option : targetOptions) {
            commandLineBuilder.addOption(option);
        }

        CommandLine commandLine = commandLineBuilder.build();
        return new CommandParameters(extractOptions(commandLine));
    }

    private static Map<CliOption, Set<String>> extractOptions(CommandLine cmdLine) {
        Map<CliOption, Set<String>> result = Maps.newHashMap();

        for (CliOption cliOption : CliOption.values()) {
            String cliOptionName = cliOption.getName();

            if (cmdLine.hasOption(cliOptionName)) {
                String[] optionValues = cmdLine.getOptionValues(cliOptionName);

                Set<String> value;
                // An option that takes no argument has null values. It still gets an empty set so
                // that hasOption reports it.
                if (optionValues != null) {
                    // LinkedHashSet keeps command-line order and drops duplicates, so value()
                    // returns the first value given.
                    value = Sets.newLinkedHashSet(Arrays.asList(optionValues));
                } else {
                    value = Sets.newLinkedHashSet();
                }

                result.put(cliOption, value);
            }
        }

        return result;
    }

    private static String[] parseArgs(Options options, String[] args, List<Option> targetOptions) throws ParseException {
        // The third argument stops parsing at the first non-option token and leaves that token and
        // everything after it in the arg list.
        CommandLine commandLine = new DefaultParser().parse(options, args, true);
        // add them to the result object
        for (Option option : commandLine.getOptions()) {
            targetOptions.add(option);
        }

        if (!commandLine.getArgList().isEmpty()) {
            // Removing the first leftover token is what guarantees progress in the caller's loop.
            commandLine.getArgList().remove(0);
        }

        String[] result = new String[commandLine.getArgList().size()];
        return commandLine.getArgList().toArray(result);
    }

    public boolean hasOption(CliOption option) {
        return options.containsKey(option);
    }

    /**
     * A missing option, an option with no value, or a non-numeric value such as "abc" all yield
     * defaultValue.
     */
    public int valueAsInt(CliOption option, int defaultValue) {
        String value = value(option);

        if (value == null) {
            return defaultValue;
        }

        int intValue;
        try {
            intValue = Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            intValue = defaultValue;
        }
        return intValue;
    }

    public String value(CliOption option) {
        Set<String> values = options.get(option);
        if (values == null || values.isEmpty()) {
            return null;
        }

        return values.iterator().next();
    }

    public void putIfAbsent(CliOption option, String value) {
        if (value == null) {
            return;
        }

        String existingValue = value(option);

        // An option present with an empty set, as a flag, counts as absent here, so the value is
        // added to that existing set.
        if (existingValue != null) {
            return;
        }

        Set<String> values = options.get(option);
        if (values == null) {
            values = Sets.newLinkedHashSet();
            options.put(option, values);
        }

        values.add(value);
    }

    /**
     * The supplier runs only when the option has no value, so a default is computed only when
     * needed.
     */
    public String value(CliOption option, Supplier<String> defaultValueSupplier) {
        String value = value(option);

        if (value != null) {
            return value;
        }

        return defaultValueSupplier.get();
    }

    public String value(CliOption option, String defaultValue) {
        return value(option, () -> defaultValue);
    }

    public Set<String> values(CliOption option) {
        Set<String> values = options.get(option);
        if (values == null) {
            return Collections.emptySet();
        }

        // Read-only view backed by the stored set, so later putIfAbsent additions show through it.
        return Collections.unmodifiableSet(values);
    }

    public static class Builder {

        private final Map<CliOption, Set<String>> options = Maps.newHashMap();

        public Builder option(CliOption option, String... valuesToAdd) {
            // Values land in a HashSet, so for built parameters with several values value() may
            // return any of them. Calling this with no values still marks the option as present.
            Set<String> values = options.computeIfAbsent(option, k -> Sets.newHashSet());
            if (valuesToAdd != null) {
                values.addAll(Arrays.asList(valuesToAdd));
            }

            return this;
        }

        public CommandParameters build() {
            return new CommandParameters(options);
        }
    }
}
