package com.galdalor.tools.cx.imex.exception;

/**
 * Could not recognize a command from command line arguments
 */
public class UnknownCommandException extends RuntimeException {

    public UnknownCommandException() {
        // The two literals are joined with no space between the period and "Use".
        super("Could not recognize a command from command line arguments."
                + "Use '--help' option to see list of available commands");
    }
}
