/*
 * Prints usage for every command in the injected set when HELP is given with no value; with a
 * value it prints nothing. Output goes through the terminal methods inherited from
 * TerminalAwareCommand. The constructor adds this command to the set, so its own usage appears in
 * the listing.
 */
package com.galdalor.tools.cx.imex.command;

import com.galdalor.tools.cx.imex.CommandParameters;
import com.galdalor.tools.cx.imex.option.CliOption;

import java.util.Set;

import org.springframework.stereotype.Service;

@Service
public class HelpCommand extends TerminalAwareCommand {
    private final Set<ImExCommand> allCommands;

    HelpCommand(Set<ImExCommand> allCommands) {
        this.allCommands = allCommands;
        // This mutates the injected set, so that set must be modifiable.
        this.allCommands.add(this);
    }

    @Override
    public boolean recognize(CommandParameters parameters) {
        return parameters.hasOption(CliOption.HELP);
    }

    @Override
    public void execute(CommandParameters parameters) {
        String commandId = parameters.value(CliOption.HELP);
        if (commandId == null) {
            terminalLog("Backbase CX6 Import-Export Tool usage:");
            terminalLog("List of available commands:");
            newLine();
            for (ImExCommand cmd : allCommands) {
                commandUsage(cmd);
            }
        }
    }

    private void commandUsage(ImExCommand cmd) {
        cmd.printUsage();
        newLine();
    }

    @Override
    public String getDescription() {
        return "Command Help";
    }

    @Override
    public void printUsage() {
        // Prints only the long option name of HELP, prefixed with two dashes.
        terminalLog("--%s", CliOption.HELP.option().getLongOpt());
    }
}
