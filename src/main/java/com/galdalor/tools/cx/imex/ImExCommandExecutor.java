/*
 * Spring startup runner that turns program arguments into CommandParameters and dispatches them to
 * the first registered ImExCommand whose recognize accepts them. Defaults are resolved from the
 * environment before dispatch, and the chosen command's required options are checked. Any failure
 * in that chain, including no matching command, goes to the exception handler and ends the process
 * with status 1. When the imex.standalone argument is true, run does nothing and
 * StandaloneCommandExecutor calls execute directly.
 */
package com.galdalor.tools.cx.imex;

import com.galdalor.tools.cx.imex.command.ImExCommand;
import com.galdalor.tools.cx.imex.exception.UnknownCommandException;
import com.galdalor.tools.cx.imex.exception.handler.ExceptionHierarchyHandler;
import com.galdalor.tools.cx.imex.utils.CliOptionUtils;
import com.google.common.base.Preconditions;

import java.util.List;

import org.apache.commons.cli.ParseException;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
class ImExCommandExecutor implements ApplicationRunner {

    private final List<ImExCommand> allCommands;
    private final ExceptionHierarchyHandler exceptionHandler;
    private final Environment environment;

    public ImExCommandExecutor(List<ImExCommand> allCommands, ExceptionHierarchyHandler exceptionHandler,
            Environment environment) {
        this.allCommands = Preconditions.checkNotNull(allCommands);
        this.exceptionHandler = Preconditions.checkNotNull(exceptionHandler);
        this.environment = environment;
    }

    /**
     * Execute command/process input parameters.
     *
     * @param parameters Application {@link CommandParameters parameters}
     */
    public void execute(CommandParameters parameters) {
        Preconditions.checkNotNull(parameters, "Command Parameters must be provided");

        try {
            // Defaults are resolved first so that recognition and the required-option check both
            // see the resolved parameters.
            CliOptionUtils.resolveDefaults(parameters, environment);

            ImExCommand imExCommand = recognize(parameters);
            if (imExCommand == null) {
                throw new UnknownCommandException();
            }

            CliOptionUtils.requireOptions(parameters, imExCommand.getRequiredOptions());
            imExCommand.execute(parameters);
        } catch (Throwable exception) { // NOSONAR
            exceptionHandler.handleException(exception);
            System.exit(1);
        }
    }

    @Override
    public void run(ApplicationArguments args) throws ParseException {
        List<String> standaloneOptionValues = args.getOptionValues("imex.standalone");
        // getOptionValues returns null when the option is absent.
        if (standaloneOptionValues != null && standaloneOptionValues.contains("true")) {
            // in standalone mode the command is executed by StandaloneCommandExecutor
            return;
        }

        CommandParameters parameters = CommandParameters.fromArguments(args);
        execute(parameters);
    }

    private ImExCommand recognize(CommandParameters parameters) {
        // List order decides which command wins when several recognize the same parameters.
        for (ImExCommand cmd : allCommands) {
            if (cmd.recognize(parameters)) {
                return cmd;
            }
        }

        return null;
    }
}
