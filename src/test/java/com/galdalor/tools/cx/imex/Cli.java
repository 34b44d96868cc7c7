/*
 * Each run builds a java command from the current JVM's binary and class path, reads all of the
 * child's output, waits for it and returns its exit code with stdout and stderr as one string. The
 * server process is started by the first stub() call and its URL is kept in a static field, so
 * every test class in one JVM shares one server and the items stored in it. zip writes the small
 * packages that the tests upload.
 */
package com.galdalor.tools.cx.imex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test helper: runs ImExCli in a child JVM (it calls System.exit) and the server stand-in as a user starts them.
 */
final class Cli {

    /**
     * Exit code and merged console text of one finished run.
     */
    static final class Result {
        final int exitCode;
        final String output;

        Result(int exitCode, String output) {
            this.exitCode = exitCode;
            this.output = output;
        }
    }

    private static String stubUrl;

    private Cli() {
    }

    static Result run(String... args) throws Exception {
        return run(Collections.emptyMap(), new File("."), args);
    }

    static Result run(Map<String, String> env, File dir, String... args) throws Exception {
        // The child inherits the test class path, so it sees the same compiled classes and
        // libraries; --add-opens lets code in the child reach java.lang by reflection.
        List<String> command = new ArrayList<>(Arrays.asList(java(), "--add-opens", "java.base/java.lang=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"), ImExCli.class.getName()));
        command.addAll(Arrays.asList(args));
        // With stderr merged into stdout, one reader drains everything, and error text appears in
        // output where the tests look for it.
        ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
        builder.environment().putAll(env);
        Process process = builder.start();
        String output;
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            // Reading to the end of the stream before waitFor keeps the child from stalling on a
            // full pipe; lines are joined with "\n", which assertions such as
            // "--target-ctx\n--auth-url" rely on.
            output = reader.lines().collect(Collectors.joining("\n"));
        }
        process.waitFor(2, TimeUnit.MINUTES);
        return new Result(process.exitValue(), output);
    }

    /** The stand-in's address; started once, on a free loopback port, for the whole test run. */
    static synchronized String stub() throws IOException {
        // synchronized makes concurrent first callers start only one server; every later call
        // returns the cached URL.
        if (stubUrl == null) {
            // Runs the server's source file directly with port 0 and the credentials admin/admin
            // that atStub and the tests send; the relative path resolves against the test JVM's
            // working directory.
            Process stub = new ProcessBuilder(java(), "stubs/ServerStub.java", "0", "admin", "admin")
                    .redirectErrorStream(true).start();
            // The hook kills the server when the test JVM exits, since nothing else stops it.
            Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
            BufferedReader reader = new BufferedReader(new InputStreamReader(stub.getInputStream(), StandardCharsets.UTF_8));
            String line = reader.readLine();
            // The server prints "listening on <port>" as its first line; any other first line, or
            // a stream that closes at once, means it did not start.
            if (line == null || !line.startsWith("listening on ")) {
                throw new IllegalStateException("Stand-in did not start: " + line);
            }
            stubUrl = "http://localhost:" + line.substring("listening on ".length());
            // The server logs each request it handles; this daemon thread keeps reading those
            // lines so the pipe never fills and blocks it, and being a daemon it does not keep the
            // JVM alive.
            Thread drain = new Thread(() -> reader.lines().forEach(l -> { }));
            drain.setDaemon(true);
            drain.start();
        }
        return stubUrl;
    }

    /** The given arguments, then the stand-in's address, basic login and a short back-off. */
    static String[] atStub(String... args) throws IOException {
        List<String> all = new ArrayList<>(Arrays.asList(args));
        // stub() is called twice here but starts the server only once; 100 ms between status polls
        // keeps the tests short.
        all.addAll(Arrays.asList("--target-ctx", stub(), "--auth-url", stub() + "/login",
                "--username", "admin", "--password", "admin", "--retry-back-off-period", "100"));
        return all.toArray(new String[0]);
    }

    /** A package whose entries hold their own names. */
    static File zip(File file, String... entries) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                // Example: entry "page/home.json" holds those 14 characters as UTF-8 bytes.
                zip.write(entry.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return file;
    }

    private static String java() {
        // Uses the JDK that runs the tests rather than whatever java is on the PATH.
        return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    }
}
