/*
 * Deprecated command that uploads each package given with IMPORT_PACKAGE to the Publishing import
 * endpoint when the PORTAL option is also present. execute logs in through RestCommand and builds
 * one RestTemplate from the returned builder. It then posts each file as multipart form data, one
 * after another. A package whose upload throws is logged and skipped, so the remaining packages
 * still run. No status is polled; only the HTTP status and body of each upload are logged.
 */
package com.galdalor.tools.cx.imex.command;

import static com.galdalor.tools.cx.imex.option.CliOption.IMPORT_PACKAGE;
import static com.galdalor.tools.cx.imex.option.CliOption.PORTAL;

import com.galdalor.tools.cx.imex.CommandParameters;
import com.galdalor.tools.cx.imex.option.CliOption;
import com.galdalor.tools.cx.imex.utils.Headers;
import com.google.common.collect.Sets;

import java.io.File;
import java.util.Collection;
import java.util.Set;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Command for importing assets via Publishing API
 */
@Service
public class PublishingImportCommand extends RestCommand {

    private static final String PUBLISHING_IMPORT_PORTAL_PATH = "/import/upload";
    private static final String PUBLISHING_FILE_PARAM = "file";

    PublishingImportCommand(RestTemplateBuilder restBuilder) {
        super(restBuilder);
    }

    @Override
    public boolean recognize(CommandParameters parameters) {
        // Both options must be present; IMPORT_PACKAGE alone does not select this command.
        return parameters.hasOption(IMPORT_PACKAGE) && parameters.hasOption(PORTAL);
    }

    @Override
    public Collection<CliOption> getRequiredOptions() {
        // Copies the inherited required options into an insertion-ordered set, so PORTAL is listed
        // after them in usage output.
        Set<CliOption> required = Sets.newLinkedHashSet(super.getRequiredOptions());
        required.add(PORTAL);
        return required;
    }

    @Override
    public void execute(CommandParameters parameters) {

        // Login happens before the empty check, so authentication is attempted even when there is
        // nothing to import.
        RestTemplate restTemplate = login(parameters).build();

        Set<String> packagesToImport = parameters.values(IMPORT_PACKAGE);

        if (packagesToImport.isEmpty()) {
            logger.warn("No Packages to import.");
            return;
        }

        logger.warn("Importing via Publishing API is deprecated. " +
            "Please use importing via Provisioning API: do not use 'portal' flag and change value of 'target-ctx' appropriately.");

        // Any exception from one upload, including HTTP error statuses that RestTemplate raises as
        // exceptions, is caught per package, so one failure does not stop the loop.
        for (String packageToImport : packagesToImport) {
            try {
                uploadPackage(packageToImport, restTemplate);
            } catch (Exception ex) {
                logger.error("Package {} is going to be skipped because it could not be imported: {}",
                    packageToImport, ex.getMessage());
            }
        }
    }

    /**
     * urlParams fill template variables in the path. execute passes none, and
     * PUBLISHING_IMPORT_PORTAL_PATH has no placeholders.
     */
    private void uploadPackage(String packagePath, RestTemplate restTemplate, Object... urlParams) {

        FileSystemResource sourceItem = new FileSystemResource(packagePath);
        File packageFile = sourceItem.getFile();

        // An unreadable file returns early without throwing, so the catch in execute never sees it
        // and this is its only log line.
        if (!sourceItem.isReadable()) {
            logger.error("Skipping package. Could not read from {}", packageFile.getAbsolutePath());
            return;
        }

        MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
        body.add(PUBLISHING_FILE_PARAM, sourceItem);

        HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(body,
            Headers.multipartFormHeaders());

        logger.info("Importing {} ...", packageFile.getAbsolutePath());

        ResponseEntity<String> response = restTemplate.postForEntity(PUBLISHING_IMPORT_PORTAL_PATH, requestEntity,
            String.class, urlParams);

        logger.info("Finished importing '{}'. HTTP status: {} -- {}", packageFile.getName(),
            response.getStatusCode(), response.getBody());
    }

    @Override
    public String getDescription() {
        return "Import Portal (deprecated)";
    }
}
