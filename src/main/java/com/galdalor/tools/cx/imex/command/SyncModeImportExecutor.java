/*
 * Imports packages one at a time. For each path it runs an ImportPackageJob through
 * CompletableFuture.supplyAsync on the common pool and blocks on join before starting the next
 * path, then reports the result. A single RestTemplate built from the command's builder serves
 * every job.
 */
package com.galdalor.tools.cx.imex.command;

import static com.galdalor.tools.cx.imex.option.CliOption.VERBOSE;

import com.galdalor.tools.cx.imex.CommandParameters;
import com.galdalor.tools.cx.imex.exception.handler.ExceptionHierarchyHandler;
import com.galdalor.tools.cx.imex.model.RetryOptions;
import com.galdalor.tools.cx.imex.model.upload.ImportPackageInfo;

import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.springframework.core.io.FileSystemResource;
import org.springframework.web.client.RestTemplate;

/**
 * Import execution in sync mode
 */
class SyncModeImportExecutor extends ImportExecutor {

    SyncModeImportExecutor(RetryOptions retryPolicy, ExceptionHierarchyHandler exceptionHandler) {
        super(retryPolicy, exceptionHandler);
    }

    @Override
    void doImport(CommandParameters parameters, Set<String> packagesToImport, CommandRestBuilder restBuilder) {

        RestTemplate restTemplate = restBuilder.build();

        logger.info("Items are going to be imported in SYNC mode");

        for (String packageToImport : packagesToImport) {
            FileSystemResource packageRes = new FileSystemResource(packageToImport);

            ImportPackageJob infoSupplier = new ImportPackageJob(restTemplate, packageRes, retryPolicy, parameters);
            ImportPackageInfo result = CompletableFuture.supplyAsync(infoSupplier)
                .exceptionally(throwable -> {
                    logger.error("Could not import {}", packageToImport);
                    exceptionHandler.handleException(throwable.getCause());
                    return null;
                })
                .join();
            reportResult(result, parameters.hasOption(VERBOSE));
        }
    }
}
