/*
 * Writes formatted messages to a JLine terminal, flushing after each line, or to the logger at
 * info level when the terminal is null, as with empty(). newLine and error both go through log, so
 * they share that fallback.
 */
package com.galdalor.tools.cx.imex;

import org.jline.terminal.Terminal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ansi.AnsiColor;
import org.springframework.boot.ansi.AnsiOutput;

/**
 * Terminal output that falls back to the logger when no terminal is available, e.g. in standalone mode.
 */
public class CliTerminal {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private final Terminal terminal;

    public CliTerminal(Terminal terminal) {
        this.terminal = terminal;
    }

    /**
     * Every call on the returned instance goes to the logger.
     */
    public static CliTerminal empty() {
        return new CliTerminal(null);
    }

    public CliTerminal newLine() {
        log("");
        return this;
    }

    @SuppressWarnings("squid:S3457")
    public void log(String toLog, Object... args) {
        // A null message prints nothing, while newLine's empty string still prints a blank line.
        if (toLog == null) {
            return;
        }

        if (terminal == null) {
            logger.info(String.format(toLog, args));
            return;
        }

        terminal.writer()
                .format(toLog, args)
                .println();

        terminal.flush();
    }

    @SuppressWarnings("squid:S3457")
    public void error(String errorMessage, Object... args) {
        log(AnsiOutput.toString(AnsiColor.RED, "** ERROR **"));
        log(errorMessage, args);
    }
}
