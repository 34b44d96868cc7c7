/*
 * Base for commands that print their usage to an optional CLI terminal. printUsage writes the
 * description in bold, then one line per option from getAllOptions, bolding those found in
 * getRequiredOptions. Subclasses widen both collections by copying super's result into a linked
 * set and adding to it. When no CliTerminal bean exists, the setter is not called, and every
 * terminal method does nothing.
 */
package com.galdalor.tools.cx.imex.command;

import static org.springframework.boot.ansi.AnsiStyle.BOLD;
import static org.springframework.boot.ansi.AnsiStyle.NORMAL;

import com.galdalor.tools.cx.imex.CliTerminal;
import com.galdalor.tools.cx.imex.option.CliOption;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ansi.AnsiOutput;

/**
 * When we implement this class new command, then we should override 2 methods:
 *
 * {@link ImExCommand#execute(CommandParameters parameters)} {@link
 * ImExCommand#getDescription()}
 */
public abstract class TerminalAwareCommand implements ImExCommand {

    protected Logger logger = LoggerFactory.getLogger(getClass());
    private CliTerminal terminal;

    @Autowired(required = false)
    public void setTerminal(CliTerminal terminal) {
        this.terminal = terminal;
    }

    @Override
    public Collection<CliOption> getRequiredOptions() {
        return Collections.emptyList();
    }

    @Override
    public Collection<CliOption> getAllOptions() {
        // Built from getRequiredOptions at call time, so options a subclass adds as required are
        // listed here too without overriding this method.
        return Sets.newLinkedHashSet(getRequiredOptions());
    }

    @Override
    public void printUsage() {

        terminalLog(AnsiOutput.toString(BOLD, getDescription()));

        Collection<CliOption> requiredOptions = getRequiredOptions();
        for (CliOption option : getAllOptions()) {
            printOptionUsage(option, requiredOptions.contains(option));
        }
    }

    private void printOptionUsage(CliOption option, boolean required) {
        String description = AnsiOutput.toString(required ? BOLD : NORMAL, option.getDescription());
        String toLog = "\t" + description + "\t\t\t" + option.getUsage();
        terminalLog(toLog);
    }

    /**
     * Print to terminal
     */
    void terminalLog(String toLog, Object... args) {
        // Without a terminal, output is dropped rather than sent to the logger.
        if (terminal != null) {
            terminal.log(toLog, args);
        }
    }

    /**
     * Prints a new line to the terminal, if one is available.
     */
    void newLine() {
        if (this.terminal == null) {
            return;
        }
        this.terminal.newLine();
    }
}
