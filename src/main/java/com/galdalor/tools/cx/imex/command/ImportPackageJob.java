/*
 * Uploads one package file as a multipart POST, then polls the package's status until it reports
 * finished, and returns the final package info. get() posts the file, passing the portal from
 * PORTAL_NAME as a URI variable, and reads the package UUID from the response. trackStatus then
 * builds a RetryAgent and repeats requestPackageInfo while it throws
 * ImportPackageNotReadyYetException. A failure reported through PackageImportFailedException
 * becomes an ordinary return value, and an unreadable file yields null. The sync executor hands
 * this job to CompletableFuture.supplyAsync.
 */
package com.galdalor.tools.cx.imex.command;

import static com.galdalor.tools.cx.imex.option.CliOption.PORTAL_NAME;
import static com.galdalor.tools.cx.imex.option.CliOption.RETRY_BACK_OFF_PERIOD;
import static com.galdalor.tools.cx.imex.option.CliOption.RETRY_MAX_ATTEMPTS;

import com.galdalor.tools.cx.imex.CommandParameters;
import com.galdalor.tools.cx.imex.exception.ImportPackageNotReadyYetException;
import com.galdalor.tools.cx.imex.exception.PackageImportFailedException;
import com.galdalor.tools.cx.imex.model.RetryOptions;
import com.galdalor.tools.cx.imex.model.upload.ImportPackageInfo;
import com.galdalor.tools.cx.imex.model.upload.PackageImportResponse;
import com.galdalor.tools.cx.imex.utils.Headers;
import com.galdalor.tools.cx.imex.utils.RetryAgent;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * ImportPackageJob is a wrapper used for loading the import package into the CX Next Gen.
 */
public class ImportPackageJob implements Supplier<ImportPackageInfo> {

    /**
     * Relative URI templates; each placeholder is filled from the trailing URI variable given to
     * postForObject or getForObject.
     */
    static final String DO_IMPORT_PACKAGE = "/importing/packages?dest={portal-name}";
    static final String PACKAGE_INFO = "/importing/packages/{package-uuid}";
    /**
     * Name of the multipart part that carries the package file.
     */
    private static final String FILE_PARAM = "package";
    private final Logger log = LoggerFactory.getLogger(getClass());
    private final RestTemplate rest;
    private final FileSystemResource packageToImport;
    private final RetryOptions retryOptions;
    private final CommandParameters parameters;

    ImportPackageJob(
        final RestTemplate rest,
        final FileSystemResource packageToImport,
        final RetryOptions retryPolicy,
        final CommandParameters parameters) {

        this.rest = Preconditions.checkNotNull(rest);
        this.packageToImport = Preconditions.checkNotNull(packageToImport);
        this.retryOptions = Preconditions.checkNotNull(retryPolicy);
        this.parameters = Preconditions.checkNotNull(parameters);
    }

    @Override
    public ImportPackageInfo get() {

        // An unreadable file is logged and reported as null, which reportResult treats as nothing
        // to report.
        if (!packageToImport.isReadable()) {
            log.error("Could not read from '{}'", packageToImport.getFile().getAbsolutePath());
            return null;
        }

        MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
        body.add(FILE_PARAM, packageToImport);

        HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(body,
            Headers.multipartFormHeaders());

        String portalName = parameters.value(PORTAL_NAME);
        log.info("Importing package '{}'", packageToImport.getFile().getAbsolutePath());
        if (portalName != null) {
            log.info("\tto Portal: '{}'", portalName);
        }

        // When PORTAL_NAME is absent, portalName is null and is passed as the {portal-name}
        // variable.
        PackageImportResponse importResponse = rest.postForObject(DO_IMPORT_PACKAGE, requestEntity,
            PackageImportResponse.class, portalName);

        log.info("Import request completed for package UUID: {} - {}", importResponse.getPackageUuid(),
            importResponse.getMessage());

        // PackageImportFailedException carries the failed package's info, so it is returned as a
        // result rather than thrown. Other runtime exceptions pass through unchanged. Checked
        // throwables from the retry agent are wrapped, because Supplier.get cannot declare them.
        try {
            return trackStatus(importResponse.getPackageUuid());
        } catch (PackageImportFailedException failure) {
            return failure.getInfo();
        } catch (RuntimeException surprise) {
            throw surprise;
        } catch (Throwable surprise) {
            throw new RuntimeException(surprise.getMessage(), surprise);
        }
    }

    /**
     * One status poll. A null body is turned into a failed-package info. A finished package is
     * returned. An unfinished one throws ImportPackageNotReadyYetException, which is the exception
     * type trackStatus asks the retry agent to repeat on.
     */
    private ImportPackageInfo requestPackageInfo(String packageUuid) {
        ImportPackageInfo packageInfo = rest.getForObject(PACKAGE_INFO, ImportPackageInfo.class, packageUuid);
        if (packageInfo == null) {
            return ImportPackageInfo.failedImportPackageInfo(packageUuid);
        }
        log.info("Provisioning: {} -- {}", packageInfo.getPackageUuid(), packageInfo.getPackageStatus());
        if (packageInfo.isFinished()) {
            return packageInfo;
        }

        throw new ImportPackageNotReadyYetException(packageInfo);
    }

    private ImportPackageInfo trackStatus(String packageUuid) throws Throwable {

        // Each retry value comes from its CLI option, with the configured retry option passed as
        // the default, so the command line can override the properties for a single run.
        RetryAgent retryAgent = new RetryAgent(
            parameters.valueAsInt(RETRY_MAX_ATTEMPTS, retryOptions.getMaxAttempts()),
            parameters.valueAsInt(RETRY_BACK_OFF_PERIOD, retryOptions.getBackOffPeriod())
        );

        log.info("Tracking package status: '{}'", packageUuid);

        return retryAgent.retry(
            ctx -> requestPackageInfo(packageUuid)
            , ImportPackageNotReadyYetException.class);
    }
}
