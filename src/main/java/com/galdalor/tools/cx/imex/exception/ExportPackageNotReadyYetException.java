package com.galdalor.tools.cx.imex.exception;

import com.galdalor.tools.cx.imex.model.export.ExportPackageInfo;

/**
 * Export Package with given UUID was not created after given number of retry
 * attempts
 */
public class ExportPackageNotReadyYetException extends RuntimeException {

    /**
     * Package info is held unchanged so the handler can report which export timed out.
     */
    private final ExportPackageInfo packageInfo;

    public ExportPackageNotReadyYetException(ExportPackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public ExportPackageInfo getPackageInfo() {
        return packageInfo;
    }
}
