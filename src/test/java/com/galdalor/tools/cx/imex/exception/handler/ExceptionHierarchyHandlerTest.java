/*
 * Checks how ExceptionHierarchyHandler picks among registered handlers by exception type. Each
 * handler adds a label to a shared list, so the list shows which handler, if any, ran for each
 * exception, and in what order.
 */
package com.galdalor.tools.cx.imex.exception.handler;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ExceptionHierarchyHandlerTest {

    private final List<String> handled = new ArrayList<>();

    private final CliExceptionHandler<Exception> anyException = new TerminalAwareExceptionHandler<Exception>() {
        @Override
        public void handleException(Exception exception) {
            handled.add("exception");
        }
    };

    private final CliExceptionHandler<IllegalArgumentException> illegalArgument =
        new TerminalAwareExceptionHandler<IllegalArgumentException>() {
            @Override
            public void handleException(IllegalArgumentException exception) {
                handled.add("illegal argument");
            }
        };

    @Test
    public void theClosestHandlerInTheHierarchyIsUsed() {
        ExceptionHierarchyHandler handler = new ExceptionHierarchyHandler();
        handler.setHandlers(Sets.newHashSet(anyException, illegalArgument));

        // NumberFormatException extends IllegalArgumentException, so the nearer
        // IllegalArgumentException handler wins over the Exception one.
        handler.handleException(new NumberFormatException());
        // IOException has only Exception above it among the registered types, so the general
        // handler runs.
        handler.handleException(new IOException());
        // AssertionError is an Error, not an Exception, so no handler matches; the call returns
        // normally and nothing is recorded.
        handler.handleException(new AssertionError());

        assertThat(handled).containsExactly("illegal argument", "exception");
    }

    @Test
    public void twoHandlersForOneTypeAreRefused() {
        CliExceptionHandler<Exception> another = new TerminalAwareExceptionHandler<Exception>() {
            @Override
            public void handleException(Exception exception) {
            }
        };

        // Two handlers declared for the same type make setHandlers throw IllegalArgumentException
        // naming that type.
        assertThatThrownBy(() -> new ExceptionHierarchyHandler().setHandlers(Sets.newHashSet(anyException, another)))
                .isInstanceOf(IllegalArgumentException.class)
                .hasMessageContaining("Multiple CliExceptionHandler configured for class java.lang.Exception");
    }
}
