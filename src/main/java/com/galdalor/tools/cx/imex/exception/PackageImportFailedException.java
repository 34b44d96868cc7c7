/*
 * Unchecked exception that carries the import package details describing a failed import.
 */
package com.galdalor.tools.cx.imex.exception;

import com.galdalor.tools.cx.imex.model.upload.ImportPackageInfo;

/**
 * Import of a package failed.
 */
public class PackageImportFailedException extends RuntimeException {

    /**
     * Read by its handler to log the package status and its items.
     */
    private final ImportPackageInfo info;

    public PackageImportFailedException(ImportPackageInfo info) {
        this.info = info;
    }

    public ImportPackageInfo getInfo() {
        return info;
    }

}
