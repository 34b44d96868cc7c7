/*
 * Routes any throwable to the most specific registered handler for its runtime class. Spring
 * passes every CliExceptionHandler bean to setHandlers, which keys each one by the exception type
 * it declares. handleException then looks up the thrown class, its interfaces and then its
 * superclasses, recursively, and calls the first handler found. If no handler matches, the
 * exception is ignored.
 */
package com.galdalor.tools.cx.imex.exception.handler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ResolvableType;
import org.springframework.stereotype.Component;

/**
 * Generic exception handler for handling exceptions which have specific
 * {@code CliExceptionHandler} implementations.
 */
@Component
public class ExceptionHierarchyHandler implements CliExceptionHandler<Throwable> {

    /**
     * Filled once during injection and only read afterwards.
     */
    private Map<Class<?>, CliExceptionHandler<?>> handlers = new HashMap<>();

    @Override
    public void handleException(Throwable ex) {
        Class<?> clazz = ex.getClass();
        CliExceptionHandler handler = getHandler(clazz);
        // No match up to Object means nothing is logged or printed.
        if (handler != null) {
            handler.handleException(ex);
        }
    }

    private CliExceptionHandler getHandler(Class<?> clazz) {
        CliExceptionHandler handler = handlers.get(clazz);
        if (handler != null) {
            return handler;
        }

        // Interfaces are searched depth-first before the superclass, so a handler for an interface
        // wins over one for a superclass.
        Class<?>[] interfaces = clazz.getInterfaces();
        for (Class type : interfaces) {
            handler = getHandler(type);
            if (handler != null) {
                return handler;
            }
        }

        // A subclass without its own entry climbs here to its parent's handler; Object's null
        // superclass ends the recursion.
        return clazz.getSuperclass() != null ? getHandler(clazz.getSuperclass()) : null;
    }

    @Autowired
    public void setHandlers(Set<CliExceptionHandler<?>> exceptionHandlers) {
        for (CliExceptionHandler<?> resultHandler : exceptionHandlers) {
            // Resolves the generic E of the handler, for example MissingOptionsException for
            // MissingOptionsExceptionHandler or Exception for DefaultExceptionHandler.
            ResolvableType resolvableType = ResolvableType.forInstance(resultHandler).as(CliExceptionHandler.class);
            registerHandler(resolvableType.resolveGeneric(0), resultHandler);
        }
    }

    private void registerHandler(Class<?> type, CliExceptionHandler<?> resultHandler) {
        // Two handlers for the same type throw IllegalArgumentException, which fails the injection
        // instead of silently replacing one handler.
        CliExceptionHandler<?> previous = handlers.put(type, resultHandler);
        if (previous != null) {
            throw new IllegalArgumentException(String.format("Multiple CliExceptionHandler configured for %s: both %s and %s",
                    type, previous, resultHandler));
        }
    }
}
