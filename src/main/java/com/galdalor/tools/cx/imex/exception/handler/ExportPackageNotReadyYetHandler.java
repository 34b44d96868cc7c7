/*
 * Logs an error when polling for an export status ran out of retries, naming the long options for
 * the retry count and the back-off period so the user can raise them.
 */
package com.galdalor.tools.cx.imex.exception.handler;

import com.galdalor.tools.cx.imex.exception.ExportPackageNotReadyYetException;
import com.galdalor.tools.cx.imex.option.CliOption;

import org.springframework.stereotype.Component;

/**
 * Exception handler for {@code ExportPackageNotReadyYetException}
 */
@Component
public class ExportPackageNotReadyYetHandler extends TerminalAwareExceptionHandler<ExportPackageNotReadyYetException> {

    @Override
    public void handleException(ExportPackageNotReadyYetException ex) {
        // Only logged; this handler writes nothing to the terminal.
        logger.error("Could not receive export status of a package within given number of retry-attempts."
                + " Try to increase value of '{}' (number of times) and/or '{}' (ms)",
                CliOption.RETRY_MAX_ATTEMPTS.option().getLongOpt(),
                CliOption.RETRY_BACK_OFF_PERIOD.option().getLongOpt());
    }
}
