package com.galdalor.tools.cx.imex.exception;

import com.galdalor.tools.cx.imex.option.CliOption;

import java.util.List;

/**
 * Execution is not possible as some of required command line options are
 * missing.
 */
public class MissingOptionsException extends RuntimeException {

    /**
     * The list is stored as given, without copying, and is read back through getMissingOptions.
     */
    private final List<CliOption> missingOptions;

    public MissingOptionsException(List<CliOption> missingOptions) {
        this.missingOptions = missingOptions;
    }

    public List<CliOption> getMissingOptions() {
        return this.missingOptions;
    }
}
