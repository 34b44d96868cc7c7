package com.galdalor.tools.cx.imex.command;

import com.galdalor.tools.cx.imex.CommandParameters;
import com.galdalor.tools.cx.imex.option.CliOption;

import java.util.Collection;

/**
 * Specific Import-Export command dispatcher.
 */
public interface ImExCommand {

    /**
     * Executes the command with the provided parameters.
     *
     * @param parameters Application {@link CommandParameters parameters}
     */
    void execute(CommandParameters parameters) throws Throwable; // NOSONAR

    /**
     * Provides the required CLI options for executing the command.
     *
     * @return An "unified" set of typed argument list.
     */
    Collection<CliOption> getRequiredOptions();

    /**
     * Provides a list of all CLI options for a certain command.
     *
     * @return An "unified" set of typed argument list.
     */
    Collection<CliOption> getAllOptions();

    /**
     * Prints a usage information for a particular command.
     */
    void printUsage();

    /**
     * A short description about the command.
     *
     * @return A short description.
     */
    String getDescription();

    /**
     * A method to decide whether the command should process the provided parameters.
     *
     * @param parameters Application {@link CommandParameters parameters}
     * @return True in case the command with provided input parameters is recognized. Otherwise false.
     */
    boolean recognize(CommandParameters parameters);
}
