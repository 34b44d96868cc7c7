/*
 * Checks CommandParameters in the test JVM without a child process: how values are gathered from
 * Spring's ApplicationArguments, how a missing value is filled in, and how numbers are read with a
 * fallback.
 */
package com.galdalor.tools.cx.imex;

import static org.assertj.core.api.Assertions.assertThat;

import com.galdalor.tools.cx.imex.option.CliOption;

import org.junit.Test;
import org.springframework.boot.DefaultApplicationArguments;

public class CommandParametersTest {

    @Test
    public void optionsAreCollectedAcrossNonOptionArguments() throws Exception {
        // The assertions below expect a repeated option to add to its list (OPTIONS gets "a:1" and
        // "flag"), "stray" after --sync not to be one of those values, and the property form
        // --imex.username=admin not to count as the USERNAME option.
        CommandParameters parameters = CommandParameters.fromArguments(new DefaultApplicationArguments(new String[]{
            "--imex.username=admin", "--import", "a.zip", "b.zip", "--options", "a:1", "--sync", "stray",
            "--options", "flag", "--verbose"}));

        assertThat(parameters.values(CliOption.IMPORT_PACKAGE)).containsExactly("a.zip", "b.zip");
        assertThat(parameters.values(CliOption.OPTIONS)).containsExactly("a:1", "flag");
        assertThat(parameters.hasOption(CliOption.SYNC)).isTrue();
        assertThat(parameters.hasOption(CliOption.VERBOSE)).isTrue();
        assertThat(parameters.hasOption(CliOption.USERNAME)).isFalse();
    }

    @Test
    public void aFlagGivenWithoutValueTakesADefault() throws Exception {
        CommandParameters parameters = CommandParameters.fromArguments(
                new DefaultApplicationArguments(new String[]{"--export", "--item-type", "page"}));

        // --export was given with no value, so putIfAbsent supplies one and value() returns
        // "home.zip".
        parameters.putIfAbsent(CliOption.EXPORT_PACKAGE, "home.zip");

        assertThat(parameters.value(CliOption.EXPORT_PACKAGE)).isEqualTo("home.zip");
    }

    @Test
    public void aNumberThatDoesNotParseFallsBackToTheDefault() {
        CommandParameters parameters = new CommandParameters.Builder()
                .option(CliOption.RETRY_MAX_ATTEMPTS, "12x")
                .option(CliOption.RETRY_BACK_OFF_PERIOD, "12")
                .build();

        // Example: "12x" does not parse and gives the default 3, "12" gives 12, and ITEM_NAME,
        // never set, also gives 3.
        assertThat(parameters.valueAsInt(CliOption.RETRY_MAX_ATTEMPTS, 3)).isEqualTo(3);
        assertThat(parameters.valueAsInt(CliOption.RETRY_BACK_OFF_PERIOD, 3)).isEqualTo(12);
        assertThat(parameters.valueAsInt(CliOption.ITEM_NAME, 3)).isEqualTo(3);
    }
}
