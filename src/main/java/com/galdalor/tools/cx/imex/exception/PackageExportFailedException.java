/*
 * Unchecked exception that carries the export package details describing a failed export.
 */
package com.galdalor.tools.cx.imex.exception;

import com.galdalor.tools.cx.imex.model.export.ExportPackageInfo;

/**
 * Export of a package failed.
 */
public class PackageExportFailedException extends RuntimeException {

    /**
     * Kept as given so the handler can log its UUID and message.
     */
    private final ExportPackageInfo packageInfo;

    public PackageExportFailedException(ExportPackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public ExportPackageInfo getPackageInfo() {
        return packageInfo;
    }
}
