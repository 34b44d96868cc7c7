package com.galdalor.tools.cx.imex.command;

import static com.galdalor.tools.cx.imex.option.CliOption.IMPORT_PACKAGE;

import com.galdalor.tools.cx.imex.CommandParameters;
import com.galdalor.tools.cx.imex.exception.handler.ExceptionHierarchyHandler;
import com.galdalor.tools.cx.imex.model.RetryOptions;
import com.galdalor.tools.cx.imex.model.upload.ImportPackageInfo;
import com.galdalor.tools.cx.imex.model.upload.ImportPackageInfo.Item;
import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class for package import
 */
public abstract class ImportExecutor {

    /**
     * Shared by every import job the executor starts; the job reads its attempt count and back-off
     * from it unless the command line overrides them.
     */
    final RetryOptions retryPolicy;
    final ExceptionHierarchyHandler exceptionHandler;
    protected Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * @param retryPolicy      used to track packages are imported or not
     * @param exceptionHandler handler for CXNG API exception
     */
    ImportExecutor(RetryOptions retryPolicy, ExceptionHierarchyHandler exceptionHandler) {
        // Both dependencies are checked here so a missing one fails at construction rather than
        // midway through an import.
        this.retryPolicy = Preconditions.checkNotNull(retryPolicy);
        this.exceptionHandler = Preconditions.checkNotNull(exceptionHandler);
    }

    /**
     * Perform package import
     *
     * @param parameters cli parameters
     * @param restBuilder to build rest client for communication with cli api
     */
    void run(CommandParameters parameters, CommandRestBuilder restBuilder) {
        // A null or empty package set ends the run with a warning, so doImport implementations
        // can assume at least one path.
        Set<String> packagesToImport = parameters.values(IMPORT_PACKAGE);
        if (packagesToImport == null || packagesToImport.isEmpty()) {
            logger.warn("No packages to import");
            return;
        }
        doImport(parameters, packagesToImport, restBuilder);
    }

    /**
     * Imports the given packages; each implementation decides how the imports are executed
     *
     * @param parameters cli parameters
     * @param packagesToImport path of packages to be imported
     * @param restBuilder to build rest client for communication with cli api
     */
    abstract void doImport(CommandParameters parameters, Set<String> packagesToImport, CommandRestBuilder restBuilder);

    /**
     * Report result
     */
    void reportResult(ImportPackageInfo result, boolean verbose) {

        // A null result is already reported elsewhere (unreadable file or a handled exception), so
        // nothing more is logged.
        if (result == null) {
            return;
        }
        logger.info("Package Status: {} - {} - {}", result.getPackageName(), result
            .getPackageUuid(), result.getPackageStatus());

        List<Item> items = result.getItems();
        // Status is logged before this check so even an empty package shows its name, UUID and
        // state.
        if (items == null || items.isEmpty()) {
            logger.info("Package {} contains no items.", result.getPackageName());
            return;
        }

        if (verbose) {
            logger.info("\tItems:");
            for (Item item : items) {
                // Items without a message get the two-part line, avoiding a trailing "null" in the
                // log.
                if (item.getMessage() == null) {
                    logger.info("\t\t{} - {}", item.getItemUuid(), item.getStatus());
                } else {
                    logger.info("\t\t{} - {} - {}", item.getItemUuid(), item.getStatus(), item.getMessage());
                }
            }
        } else {
            logger.info("\tProcessed {} items", items.size());
        }
    }
}
