/*
 * Exports a portal item. It gets a RestTemplate through login, asks the server to create an export
 * package, polls the package status until it is created, then downloads the package zip and writes
 * it to disk. The package request is built from the parameters. Field filters come from the FILTER
 * file or, failing that, from a name-equals filter on the item name. Polling goes through a
 * RetryAgent whose attempts and back-off come from the command line, or from ImExProperties when
 * absent or not numeric. The RetryAgent is given ExportPackageNotReadyYetException as its retry
 * trigger.
 */
package com.galdalor.tools.cx.imex.command;

import com.galdalor.tools.cx.imex.CommandParameters;
import com.galdalor.tools.cx.imex.exception.ExportPackageNotReadyYetException;
import com.galdalor.tools.cx.imex.exception.PackageExportFailedException;
import com.galdalor.tools.cx.imex.model.ImExProperties;
import com.galdalor.tools.cx.imex.model.export.CreatePackageRequest;
import com.galdalor.tools.cx.imex.model.export.CreatePackageResponse;
import com.galdalor.tools.cx.imex.model.export.ExportPackageInfo;
import com.galdalor.tools.cx.imex.model.export.FilterDefinition;
import com.galdalor.tools.cx.imex.option.CliOption;
import com.galdalor.tools.cx.imex.utils.CliOptionUtils;
import com.galdalor.tools.cx.imex.utils.ExportUtils;
import com.galdalor.tools.cx.imex.utils.RetryAgent;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.core.io.FileSystemResource;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class ExportCommand extends RestCommand {

    static final String URL_EXPORTING_PACKAGES = "/exporting/packages";

    private static final String URL_GET_PACKAGE_INFO = URL_EXPORTING_PACKAGES + "/{uuid}";

    private static final String URL_GET_PACKAGE_ZIP = URL_EXPORTING_PACKAGES + "/{uuid}/zip";

    private final ObjectMapper mapper;
    private final ImExProperties imExProperties;

    ExportCommand(RestTemplateBuilder restBuilder, ObjectMapper mapper, ImExProperties imExProperties) {
        super(restBuilder);
        this.mapper = Preconditions.checkNotNull(mapper);
        this.imExProperties = Preconditions.checkNotNull(imExProperties);
    }

    /**
     * Takes a ready RestTemplate; the public execute supplies one from login.
     */
    void execute(RestTemplate restTemplate, CommandParameters parameters) throws Throwable {
        CreatePackageRequest request = CreatePackageRequest.fromParameters(parameters);
        String filterPath = parameters.value(CliOption.FILTER);
        List<FilterDefinition> filterDefinitions = CliOptionUtils.loadFilters(filterPath, mapper);
        // A null result means no filter file applies. With no item name either, the request is
        // sent with null field filters.
        if (filterDefinitions == null) {
            logger.info("No (explicit) Export Filter is specified");
            if (request.getItemName() != null) {
                // if a list of filters is not provided, default back to item name as specifier
                filterDefinitions = Lists.newArrayList(FilterDefinition.nameEquals(request.getItemName()));
            }
        } else {
            logger.info("Using filter definitions from {}", filterPath);
        }
        request.setFieldFilters(filterDefinitions);

        logger.info("Requesting item of type '{}'...", request.getItemType());
        if (request.getItemName() == null) {
            logger.info("Item name is NOT provided");
        } else {
            logger.info("Item name: '{}'", request.getItemName());
        }

        if (request.getPortalName() != null) {
            logger.info("Source Portal: '{}'", request.getPortalName());
        }

        logExtraOptions(request);

        CreatePackageResponse response =
                restTemplate.postForObject(URL_EXPORTING_PACKAGES, request, CreatePackageResponse.class);
        // postForObject returns null when the response has no body, and there would then be no
        // package UUID to track.
        if (response == null) {
            throw new RuntimeException("Could not create package; no response received");
        }
        logger.info("\tTracking status of package: '{}'" , response.getPackageUuid()); //NOSONAR

        // If RETRY_MAX_ATTEMPTS is missing or not a number, for example, the configured retry
        // maxAttempts is used instead.
        RetryAgent retryAgent = new RetryAgent(
                parameters.valueAsInt(CliOption.RETRY_MAX_ATTEMPTS, imExProperties.getRetry().getMaxAttempts()),
                parameters.valueAsInt(CliOption.RETRY_BACK_OFF_PERIOD,
                        imExProperties.getRetry().getBackOffPeriod()));

        // Each attempt reads the status once. Only ExportPackageNotReadyYetException, thrown while
        // the package is still pending, is passed as the retry trigger.
        ExportPackageInfo packageInfo = retryAgent.retry(context ->
                requestPackageInfo(restTemplate, response.getPackageUuid()), ExportPackageNotReadyYetException.class);
        requestAndSavePackageZip(restTemplate, parameters, packageInfo.getPackageUuid());
    }

    private void logExtraOptions(CreatePackageRequest request) {
        Map<String, String> properties = request.getProperties();
        // Both null and empty properties count as no extra options.
        if (properties == null || properties.isEmpty()) {
            logger.info("No extra options provided");
            return;
        }

        logger.info("Extra options:");
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            logger.info("\t '{}' = '{}'", entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void execute(CommandParameters parameters) throws Throwable {
        RestTemplate restTemplate = login(parameters).build();

        execute(restTemplate, parameters);
    }

    /**
     * Maps one status read to an outcome. It returns the info when the package is created, and
     * throws PackageExportFailedException for a failed package or a missing response. Any other
     * status throws the not-ready exception so the retry loop polls again.
     */
    private ExportPackageInfo requestPackageInfo(RestTemplate restTemplate, String packageUuid) {
        ExportPackageInfo packageInfo = restTemplate
                .getForObject(URL_GET_PACKAGE_INFO, ExportPackageInfo.class, packageUuid);

        if (packageInfo == null) {
            throw new PackageExportFailedException(
                    ExportPackageInfo.errorInfo(packageUuid, "Could not retrieve package information"));
        }

        logger.info("\t\tStatus '{}': {}", packageInfo.getPackageUuid(), packageInfo.getPackageStatus());

        if (packageInfo.hasCreated()) {
            return packageInfo;
        } else if (packageInfo.hasFailed()) {
            throw new PackageExportFailedException(packageInfo);
        } else {
            throw new ExportPackageNotReadyYetException(packageInfo);
        }
    }

    private void requestAndSavePackageZip(RestTemplate restTemplate,
            CommandParameters parameters, String packageUuid) throws IOException {
        byte[] responseBody = restTemplate.getForObject(URL_GET_PACKAGE_ZIP, byte[].class, packageUuid);

        if (responseBody == null) {
            throw new PackageExportFailedException(ExportPackageInfo.errorInfo(packageUuid,
                    "Could not retrieve package zip. Server returned NULL response."));
        }

        // EXPORT_PACKAGE is always present here because it selects this command. When it has no
        // value, the file is named after the package; a UUID abc gives abc.zip, resolved against
        // the working directory.
        FileSystemResource outRes = new FileSystemResource(
                parameters.value(CliOption.EXPORT_PACKAGE, packageUuid + ".zip"));
        ExportUtils.requirePathToExist(outRes);

        final String targetPath = outRes.getFile().getAbsolutePath();
        logger.info("Saving package to: {}", targetPath);

        Path path = Paths.get(targetPath);
        // Files.write creates the file or overwrites an existing one with the whole body.
        Files.write(path, responseBody);

        logger.info("Package created: {}", path.toFile().getName());
    }

    @Override
    public String getDescription() {
        return "Export Portal Item";
    }

    @Override
    public Collection<CliOption> getRequiredOptions() {
        // Keeps the parent's required options first, in their order, and appends ITEM_TYPE.
        Set<CliOption> result = Sets.newLinkedHashSet(super.getRequiredOptions());
        result.add(CliOption.ITEM_TYPE); // required as this defines item type to be exported
        return result;
    }

    @Override
    public Collection<CliOption> getAllOptions() {
        Set<CliOption> allOptions = Sets.newLinkedHashSet(super.getAllOptions());
        allOptions.add(CliOption.PORTAL_NAME);
        allOptions.add(CliOption.FILTER);
        return allOptions;
    }

    @Override
    public boolean recognize(CommandParameters parameters) {
        // Any parameters with EXPORT_PACKAGE select this command, with or without a value.
        return parameters.hasOption(CliOption.EXPORT_PACKAGE);
    }
}
