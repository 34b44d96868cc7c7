/*
 * Reports missing required options in two places: one log line with the whole list, then, when a
 * terminal is attached, a heading followed by one line per missing option.
 */
package com.galdalor.tools.cx.imex.exception.handler;

import com.galdalor.tools.cx.imex.exception.MissingOptionsException;
import com.galdalor.tools.cx.imex.option.CliOption;

import org.springframework.stereotype.Component;

/**
 * Exception handler for {@code MissingOptionsException}
 */
@Component
public class MissingOptionsExceptionHandler extends TerminalAwareExceptionHandler<MissingOptionsException> {

    @Override
    public void handleException(MissingOptionsException ex) {
        logger.error("Required options are missing: {}", ex.getMissingOptions());
        logOnTerminal(ex);
    }

    /**
     * Overloads the base class's String variant and keeps the same rule of returning early when no
     * terminal was injected.
     */
    private void logOnTerminal(MissingOptionsException ex) {
        if (terminal == null) {
            return;
        }

        terminal.log("The following options are required but missing from the request:");
        for (CliOption missingOption : ex.getMissingOptions()) {
            // The long option name goes in as a format argument, so an option whose long name is x
            // prints as --x.
            terminal.log("--%s", missingOption.option().getLongOpt());
        }
    }
}
