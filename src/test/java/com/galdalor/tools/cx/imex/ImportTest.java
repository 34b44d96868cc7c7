/*
 * End-to-end import tests that run the tool as a child process against the shared server and check
 * exit code and console text. They cover the default import of several packages, a sync verbose
 * run, the portal upload path, login through the identity token endpoint, a rejected password, and
 * a mix of good, invalid and missing packages.
 */
package com.galdalor.tools.cx.imex;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void packagesAreImportedAllAtOnce() throws Exception {
        File site = Cli.zip(temp.newFile("site.zip"), "page/home.json", "page/about.json");
        File widgets = Cli.zip(temp.newFile("widgets.zip"), "widget/menu.xml");

        // Both packages are sent in the default ASYNC mode; the server answers PROCESSING to the
        // first poll and PROVISIONED after, and the expected counts match the zip entries, 2 and
        // 1.
        Cli.Result result = Cli.run(Cli.atStub("--import", site.getPath(), widgets.getPath()));

        assertThat(result.exitCode).isZero();
        assertThat(result.output).contains("ASYNC mode")
                .containsPattern("Package Status: site.zip - \\S+ - PROVISIONED")
                .containsPattern("Package Status: widgets.zip - \\S+ - PROVISIONED")
                .contains("Processed 2 items", "Processed 1 items");
    }

    @Test
    public void syncVerboseImportListsItemsAndMasksAuthorization() throws Exception {
        File site = Cli.zip(temp.newFile("site.zip"), "page/home.json", "page/about.json");

        Cli.Result result = Cli.run(Cli.atStub("--import", site.getPath(), "--sync", "--verbose"));

        assertThat(result.exitCode).isZero();
        // The verbose log must show the Authorization header as *** and never the Bearer token;
        // the pattern needs two lines of two tabs, a UUID and PROVISIONED, one per item of
        // site.zip.
        assertThat(result.output).contains("SYNC mode", "Authorization=[***]", "Items:").doesNotContain("Bearer")
                .containsPattern("Package Status: site.zip - \\S+ - PROVISIONED")
                .containsPattern("(?s)(\t\t[0-9a-f-]{36} - PROVISIONED.*){2}");
    }

    @Test
    public void portalImportUploadsEachPackageAndSkipsFailures() throws Exception {
        File widgets = Cli.zip(temp.newFile("widgets.zip"), "widget/menu.xml", "widget/footer.xml");
        // An empty file holds no zip entries, so the server's upload endpoint refuses it with 400;
        // the run still imports widgets.zip.
        File broken = temp.newFile("broken.zip");

        Cli.Result result = Cli.run(Cli.atStub("--import", broken.getPath(), widgets.getPath(), "--portal"));

        // Exit code stays 0 although one package was skipped.
        assertThat(result.exitCode).isZero();
        assertThat(result.output).contains("Package " + broken.getPath() + " is going to be skipped")
                .contains("Finished importing 'widgets.zip'. HTTP status: 200 -- Imported 2 items");
    }

    @Test
    public void identityLoginSendsTheAccessToken() throws Exception {
        File widgets = Cli.zip(temp.newFile("widgets.zip"), "widget/menu.xml");

        // --auth-url is the bare server address with no /login; with a realm and client id given,
        // the expected output shows the token URL built from it as
        // /auth/realms/<realm>/protocol/openid-connect/token.
        Cli.Result result = Cli.run("--import", widgets.getPath(), "--target-ctx", Cli.stub(), "--auth-url", Cli.stub(),
                "--username", "admin", "--password", "admin", "--identity-realm", "staff",
                "--identity-client-id", "imex", "--retry-back-off-period", "100");

        assertThat(result.exitCode).isZero();
        assertThat(result.output)
                .contains("Authenticating at '" + Cli.stub() + "/auth/realms/staff/protocol/openid-connect/token'")
                .contains("Scope 'openid', Grant Type 'password'", "Request will use BB Identity access token")
                .containsPattern("Package Status: widgets.zip - \\S+ - PROVISIONED");
    }

    @Test
    public void aWrongPasswordShowsTheServersAnswer() throws Exception {
        // Built without atStub, so only the wrong password is sent; the server answers 401 with
        // the body "Bad credentials", which the tool prints under "** ERROR **".
        Cli.Result result = Cli.run("--import", "x.zip", "--target-ctx", Cli.stub(), "--auth-url", Cli.stub() + "/login",
                "--username", "admin", "--password", "wrong");

        assertThat(result.exitCode).isEqualTo(1);
        assertThat(result.output).contains("** ERROR **\nBad credentials");
    }

    @Test
    public void badPackagesAreReportedAndTheOthersStillRun() throws Exception {
        File good = Cli.zip(temp.newFile("good.zip"), "page/news.json");
        File notAZip = temp.newFile("notazip.zip");
        // missing.zip is never created, so reading it fails and its absolute path is reported;
        // notazip.zip is empty, so the server finds no items and reports it FAILED, and the run
        // still exits 0.
        File missing = new File(temp.getRoot(), "missing.zip");

        Cli.Result result = Cli.run(Cli.atStub("--import", good.getPath(), notAZip.getPath(), missing.getPath()));

        assertThat(result.exitCode).isZero();
        assertThat(result.output).contains("Could not read from '" + missing.getAbsolutePath() + "'")
                .containsPattern("Package Status: notazip.zip - \\S+ - FAILED")
                .containsPattern("Package Status: good.zip - \\S+ - PROVISIONED");
    }
}
