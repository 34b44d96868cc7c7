/*
 * Base for handlers that log through SLF4J and may also write to the CLI terminal when one is
 * available.
 */
package com.galdalor.tools.cx.imex.exception.handler;

import com.galdalor.tools.cx.imex.CliTerminal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * Handler of specific exceptions which additionally logs errors onto an
 * underlying terminal.
 *
 * @param <E> - handled exception
 */
public abstract class TerminalAwareExceptionHandler<E extends Throwable> implements CliExceptionHandler<E> {

    /**
     * getClass() is resolved at runtime, so each logger is named after the concrete subclass.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());
    CliTerminal terminal;

    /**
     * The terminal is optional and lazily injected, so it can stay null, and every terminal write
     * must check for that first.
     */
    @Autowired(required = false)
    @Lazy
    public void setTerminal(CliTerminal terminal) {
        this.terminal = terminal;
    }

    /**
     * Does nothing without a terminal; otherwise it sends the text to the terminal's error output.
     */
    void logOnTerminal(String toLog) {
        if (terminal == null) {
            return;
        }
        terminal.error(toLog);
    }
}
