package com.galdalor.tools.cx.imex.exception;

import com.galdalor.tools.cx.imex.model.upload.ImportPackageInfo;

/**
 * Imported package was not created within the given amount of retry-attempts.
 */
public class ImportPackageNotReadyYetException extends RuntimeException {

    /**
     * Package info is held so the handler can report which import did not finish in time.
     */
    private final ImportPackageInfo packageInfo;

    public ImportPackageNotReadyYetException(ImportPackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public ImportPackageInfo getPackageInfo() {
        return packageInfo;
    }
}
