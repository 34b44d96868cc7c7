/*
 * Runs the tool as a child process with no server and checks only exit code and console text:
 * --help lists every command and option and exits 0, while arguments with no command or with
 * required options missing exit 1.
 */
package com.galdalor.tools.cx.imex;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.Test;

public class CliTest {

    @Test
    public void helpListsEveryCommandWithItsOptions() throws Exception {
        Cli.Result result = Cli.run("--help");

        assertThat(result.exitCode).isZero();
        assertThat(result.output).contains("Import Portal Item", "Import Portal (deprecated)", "Export Portal Item",
                "--help", "--target-ctx <path>", "--portal", "--sync", "--item-type <item type>", "--filter",
                "--identity-realm <realm>");
    }

    @Test
    public void noCommandIsReportedAsUnknown() throws Exception {
        Cli.Result result = Cli.run("--verbose");

        assertThat(result.exitCode).isEqualTo(1);
        assertThat(result.output).contains("Could not recognize a command from command line arguments");
    }

    @Test
    public void missingOptionsAreNamed() throws Exception {
        Cli.Result result = Cli.run("--import", "x.zip");

        assertThat(result.exitCode).isEqualTo(1);
        // The assertion needs the missing options named one per line in exactly this order,
        // because the output lines are joined with "\n".
        assertThat(result.output).contains("required but missing")
                .contains("--target-ctx\n--auth-url\n--username\n--password");
    }
}
