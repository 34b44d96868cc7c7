/*
 * Logs a failed export as one error line holding the package UUID and the message from the export
 * package details, and writes nothing to the terminal.
 */
package com.galdalor.tools.cx.imex.exception.handler;

import com.galdalor.tools.cx.imex.exception.PackageExportFailedException;
import com.galdalor.tools.cx.imex.model.export.ExportPackageInfo;

import org.springframework.stereotype.Component;

/**
 * Exception handler for {@code PackageExportFailedException}
 */
@Component
public class PackageExportFailedExceptionHandler extends TerminalAwareExceptionHandler<PackageExportFailedException> {

    @Override
    public void handleException(PackageExportFailedException ex) {
        // The exception must carry package details, because a null here fails on the next line.
        ExportPackageInfo packageInfo = ex.getPackageInfo();
        logger.error("Package '{}': Export failed: {}", packageInfo.getPackageUuid(), packageInfo.getMessage());
    }
}
