package com.galdalor.tools.cx.imex.model.export;

/**
 * Enumerates the states reported for an export package.
 */
public enum ExportPackageStatus {
    CREATING,
    PROCESSING,
    CREATED,
    FAILED,
    UNKNOWN;
}
