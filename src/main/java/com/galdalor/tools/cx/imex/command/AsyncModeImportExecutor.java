/*
 * Imports every package path concurrently. Each path becomes an ImportPackageJob with its own
 * RestTemplate, run through supplyAsync, and doImport blocks until all jobs finish. A failing job
 * is logged, passed to the shared exception handler and turned into a null result, so one failure
 * does not stop the others.
 */
package com.galdalor.tools.cx.imex.command;

import com.galdalor.tools.cx.imex.CommandParameters;
import com.galdalor.tools.cx.imex.exception.handler.ExceptionHierarchyHandler;
import com.galdalor.tools.cx.imex.model.RetryOptions;
import com.galdalor.tools.cx.imex.option.CliOption;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.springframework.core.io.FileSystemResource;

class AsyncModeImportExecutor extends ImportExecutor {

    AsyncModeImportExecutor(RetryOptions retryPolicy, ExceptionHierarchyHandler exceptionHandler) {
        super(retryPolicy, exceptionHandler);
    }

    @Override
    void doImport(CommandParameters parameters, Set<String> packagesToImport, CommandRestBuilder restBuilder) {
        List<CompletableFuture> allTasks = Lists.newArrayList();
        logger.info("Items are going to be imported in ASYNC mode");

        for (String packageToImport : packagesToImport) {
            FileSystemResource packageRes = new FileSystemResource(packageToImport);
            ImportPackageJob infoSupplier =
                    new ImportPackageJob(restBuilder.build(), packageRes, retryPolicy, parameters);

            CompletableFuture<Void> task = CompletableFuture.supplyAsync(infoSupplier)
                    .exceptionally(throwable -> {
                        logger.error("Could not import {}", packageToImport);
                        // getCause unwraps the CompletionException that supplyAsync wraps around
                        // the job's own exception.
                        exceptionHandler.handleException(throwable.getCause());

                        return null;
                    })
                    .thenAccept(packageInfo -> reportResult(packageInfo, parameters.hasOption(CliOption.VERBOSE)));

            allTasks.add(task);
        }

        // Since failures were already turned into null results, join waits for every task without
        // throwing for them.
        CompletableFuture.allOf(allTasks.toArray(new CompletableFuture[0])).join();
    }
}
