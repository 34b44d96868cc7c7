/*
 * Runs an import inside the test JVM through StandaloneCommandExecutor, with options set through
 * CommandParameters.Builder instead of command-line text, against the shared server. OutputCapture
 * collects what the run prints, and the test expects the same package status line that
 * command-line runs print.
 */
package com.galdalor.tools.cx.imex;

import static org.assertj.core.api.Assertions.assertThat;

import com.galdalor.tools.cx.imex.option.CliOption;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.boot.test.rule.OutputCapture;

public class StandaloneCommandExecutorTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Rule
    public OutputCapture output = new OutputCapture();

    @Test
    public void aCommandRunsFromJavaCodeAndLogsItsOutput() throws Exception {
        File widgets = Cli.zip(temp.newFile("widgets.zip"), "widget/menu.xml");

        CommandParameters parameters = new CommandParameters.Builder()
                .option(CliOption.IMPORT_PACKAGE, widgets.getPath())
                .option(CliOption.TARGET_CTX, Cli.stub())
                .option(CliOption.AUTH_URL, Cli.stub() + "/login")
                .option(CliOption.USERNAME, "admin")
                .option(CliOption.PASSWORD, "admin")
                .option(CliOption.RETRY_BACK_OFF_PERIOD, "100")
                .build();
        // The assertion below is reached only because execute returns rather than ending the JVM.
        StandaloneCommandExecutor.execute(parameters);

        assertThat(output.toString()).containsPattern("Package Status: widgets.zip - \\S+ - PROVISIONED");
    }
}
