/*
 * End-to-end export tests: each runs the tool in a child process against the shared server and
 * inspects exit code, console text and the zip written. Setup first imports two pages into the
 * portal "exports". Items stay stored across tests and test classes because one server process
 * serves the whole run.
 */
package com.galdalor.tools.cx.imex;

import static org.assertj.core.api.Assertions.assertThat;

import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportTest {

    /**
     * Class-level folder, so the imported package file lasts for every test of the class; temp
     * below is fresh for each test.
     */
    @ClassRule
    public static TemporaryFolder packages = new TemporaryFolder();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void importItems() throws Exception {
        File site = Cli.zip(packages.newFile("site.zip"), "page/home.json", "page/about.json");
        // Gives two "page" items named home and about in the portal "exports"; the export tests
        // depend on this import succeeding.
        assertThat(Cli.run(Cli.atStub("--import", site.getPath(), "--portal-name", "exports")).exitCode).isZero();
    }

    @Test
    public void anItemIsExportedByName() throws Exception {
        File out = new File(temp.getRoot(), "out.zip");

        // The bare "flag" is echoed as 'flag' = 'true', so a key given without a value reads as
        // true.
        Cli.Result result = Cli.run(Cli.atStub("--export", out.getPath(), "--item-type", "page", "--item-name", "home",
                "--portal-name", "exports", "--options", "depth:2", "--options", "flag"));

        assertThat(result.exitCode).isZero();
        assertThat(result.output).contains("'depth' = '2'", "'flag' = 'true'", "Package created: out.zip");
        // Only home is exported although about has the same type, so --item-name narrows the
        // selection.
        assertThat(entries(out)).containsExactly("page/home.json");
    }

    @Test
    public void aFilterFileSelectsTheItemsAndTheZipIsNamedAfterThePackage() throws Exception {
        File filters = temp.newFile("filters.json");
        // A JSON array of field/operator/value objects, here selecting the page named about.
        Files.write(filters.toPath(), "[{\"field\":\"name\",\"operator\":\"EQUALS\",\"value\":\"about\"}]"
                .getBytes(StandardCharsets.UTF_8));

        // The working directory is temp's root and --export gets no path, so the zip is written
        // there under a generated name.
        Cli.Result result = Cli.run(Collections.emptyMap(), temp.getRoot(), Cli.atStub("--export", "--item-type", "page",
                "--filter", filters.getPath(), "--portal-name", "exports"));

        assertThat(result.exitCode).isZero();
        // A UUID string is 36 characters of hex digits and dashes, so this finds the single zip
        // named after the package id.
        File[] zips = temp.getRoot().listFiles((dir, name) -> name.matches("[0-9a-f-]{36}\\.zip"));
        assertThat(zips).hasSize(1);
        assertThat(entries(zips[0])).containsExactly("page/about.json");
    }

    @Test
    public void credentialsCanComeFromTheEnvironment() throws Exception {
        // No --username or --password options: the user name comes as the Spring property argument
        // --imex.username, the target as --imex.target-ctx, and the password from IMEX_PASSWORD in
        // the child's environment; the relative out.zip lands in temp's root.
        Cli.Result result = Cli.run(ImmutableMap.of("IMEX_PASSWORD", "admin"), temp.getRoot(),
                "--imex.username=admin", "--imex.target-ctx=" + Cli.stub(), "--export", "out.zip", "--item-type", "page",
                "--item-name", "home", "--auth-url", Cli.stub() + "/login", "--retry-back-off-period", "100");

        assertThat(result.exitCode).isZero();
        assertThat(new File(temp.getRoot(), "out.zip")).exists();
    }

    @Test
    public void anExportThatMatchesNothingFails() throws Exception {
        // No stored page is named "nothing", so the server answers the status poll with FAILED and
        // the message "No item matches the request", and the tool exits 1.
        Cli.Result result = Cli.run(Cli.atStub("--export", new File(temp.getRoot(), "out.zip").getPath(),
                "--item-type", "page", "--item-name", "nothing"));

        assertThat(result.exitCode).isEqualTo(1);
        assertThat(result.output).containsPattern("Package '\\S+': Export failed: No item matches the request");
    }

    @Test
    public void aPackageNotReadyAfterTheLastAttemptIsReported() throws Exception {
        // The server answers the first status poll of every export package with CREATING, so with
        // one attempt allowed the package is never seen as ready.
        Cli.Result result = Cli.run(Cli.atStub("--export", new File(temp.getRoot(), "out.zip").getPath(),
                "--item-type", "page", "--item-name", "home", "--retry-max-attempts", "1"));

        assertThat(result.exitCode).isEqualTo(1);
        assertThat(result.output).contains("Could not receive export status of a package within given number of "
                + "retry-attempts. Try to increase value of 'retry-max-attempts' (number of times) and/or "
                + "'retry-back-off-period' (ms)");
    }

    @Test
    public void aMissingTargetFolderIsReported() throws Exception {
        File missing = new File(temp.getRoot(), "missing");

        // The parent folder "missing" is never created, so the export stops and the message names
        // that folder.
        Cli.Result result = Cli.run(Cli.atStub("--export", new File(missing, "out.zip").getPath(),
                "--item-type", "page", "--item-name", "home"));

        assertThat(result.exitCode).isEqualTo(1);
        assertThat(result.output).contains("because target folder ('" + missing.getPath() + "') does not exist");
    }

    /**
     * Names of all entries in a zip file, used to check exactly which items an export wrote.
     */
    private static List<String> entries(File zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(file.entries())) {
                names.add(entry.getName());
            }
        }
        return names;
    }
}
