/*
 * Imports packages when IMPORT_PACKAGE is given and PORTAL is not. It obtains a CommandRestBuilder
 * from login and lets the factory choose an ImportExecutor for the parameters, which runs the
 * import with that builder. The executor, not this command, decides how many templates to build;
 * the async one builds one per package. PORTAL_NAME and SYNC are added to the inherited option
 * list.
 */
package com.galdalor.tools.cx.imex.command;

import com.galdalor.tools.cx.imex.CommandParameters;
import com.galdalor.tools.cx.imex.option.CliOption;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.stereotype.Service;

@Service
public class ImportCommand extends RestCommand {

    private final ImportExecutorFactory importExecutorFactory;

    ImportCommand(RestTemplateBuilder restBuilder, ImportExecutorFactory importExecutorFactory) {
        super(restBuilder);
        this.importExecutorFactory = importExecutorFactory;
    }


    @Override
    public boolean recognize(CommandParameters parameters) {
        return parameters.hasOption(CliOption.IMPORT_PACKAGE) && !parameters.hasOption(CliOption.PORTAL);
    }

    @Override
    public void execute(CommandParameters parameters) {
        // Passing the builder rather than a single template lets each executor create templates as
        // it needs them.
        CommandRestBuilder restBuilder = login(parameters);

        ImportExecutor importExecutor = importExecutorFactory.createExecutor(parameters);
        importExecutor.run(parameters, restBuilder);
    }

    @Override
    public Collection<CliOption> getAllOptions() {
        Set<CliOption> result = Sets.newLinkedHashSet(super.getAllOptions());
        result.add(CliOption.PORTAL_NAME);
        result.add(CliOption.SYNC);
        return result;
    }

    @Override
    public String getDescription() {
        return "Import Portal Item";
    }
}
