/*
 * Chooses how packages are imported. It is a Spring service that holds the retry settings from the
 * tool's properties and the exception handler. For each request it returns a new sync or async
 * executor built from them, depending on whether the SYNC option was given.
 */
package com.galdalor.tools.cx.imex.command;

import static com.galdalor.tools.cx.imex.option.CliOption.SYNC;

import com.galdalor.tools.cx.imex.CommandParameters;
import com.galdalor.tools.cx.imex.exception.handler.ExceptionHierarchyHandler;
import com.galdalor.tools.cx.imex.model.ImExProperties;
import com.galdalor.tools.cx.imex.model.RetryOptions;
import com.google.common.base.Preconditions;

import org.springframework.stereotype.Service;

/**
 * Factory for creating import executor
 */
@Service
public class ImportExecutorFactory {

    private final RetryOptions retryPolicy;
    private final ExceptionHierarchyHandler exceptionHandler;

    public ImportExecutorFactory(ImExProperties imExProperties,
        ExceptionHierarchyHandler exceptionHandler) {
        // A missing retry section fails here, when the service is built. The handler is not
        // checked here; the ImportExecutor constructor checks it.
        this.retryPolicy = Preconditions.checkNotNull(imExProperties.getRetry());
        this.exceptionHandler = exceptionHandler;
    }

    ImportExecutor createExecutor(CommandParameters parameters) {
        if (parameters.hasOption(SYNC)) {
            return new SyncModeImportExecutor(retryPolicy, exceptionHandler);
        } else {
            return new AsyncModeImportExecutor(retryPolicy, exceptionHandler);
        }
    }
}
