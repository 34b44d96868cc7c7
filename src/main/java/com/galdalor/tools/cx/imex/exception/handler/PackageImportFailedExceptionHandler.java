/*
 * Logs a failed import as a line with the package UUID and status, followed by one tab-indented
 * line per package item giving its name, status and message.
 */
package com.galdalor.tools.cx.imex.exception.handler;

import com.galdalor.tools.cx.imex.exception.PackageImportFailedException;
import com.galdalor.tools.cx.imex.model.upload.ImportPackageInfo;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Exception handler for {@code PackageImportFailedException}
 */
@Component
public class PackageImportFailedExceptionHandler extends TerminalAwareExceptionHandler<PackageImportFailedException> {

    @Override
    public void handleException(PackageImportFailedException ex) {
        ImportPackageInfo packageInfo = ex.getInfo();
        logger.error("Package '{}': Import status: {}", packageInfo.getPackageUuid(), packageInfo.getPackageStatus());
        List<ImportPackageInfo.Item> items = packageInfo.getItems();
        // A null item list logs only the header line, and an empty list gives the same result.
        if (items != null) {
            for (ImportPackageInfo.Item item : items) {
                logger.error("\tPackage Item: {} - {}: {}", item.getName(), item.getStatus(), item.getMessage());
            }
        }
    }
}
