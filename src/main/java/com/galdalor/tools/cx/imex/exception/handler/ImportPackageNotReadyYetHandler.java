/*
 * Logs an error when polling for an import status ran out of retries, naming the long options for
 * the retry count and the back-off period so the user can raise them.
 */
package com.galdalor.tools.cx.imex.exception.handler;

import com.galdalor.tools.cx.imex.exception.ImportPackageNotReadyYetException;
import com.galdalor.tools.cx.imex.option.CliOption;

import org.springframework.stereotype.Component;

/**
 * Exception handler for {@code ImportPackageNotReadyYetException}
 */
@Component
public class ImportPackageNotReadyYetHandler extends TerminalAwareExceptionHandler<ImportPackageNotReadyYetException> {

    @Override
    public void handleException(ImportPackageNotReadyYetException ex) {
        // Only logged; this handler writes nothing to the terminal.
        logger.error("Could not receive import status of a package within given number of retry-attempts."
                + " Try to increase value of '{}' (number of times) and/or '{}' (ms)",
                CliOption.RETRY_MAX_ATTEMPTS.option().getLongOpt(),
                CliOption.RETRY_BACK_OFF_PERIOD.option().getLongOpt());
    }
}
