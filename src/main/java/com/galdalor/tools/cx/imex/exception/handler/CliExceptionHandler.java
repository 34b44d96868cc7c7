package com.galdalor.tools.cx.imex.exception.handler;

/**
 * Handler of specific exceptions
 *
 * @param <E> - handled exception
 */
public interface CliExceptionHandler<E extends Throwable> {

    /**
     * Implementations are registered by their resolved type argument in ExceptionHierarchyHandler.
     */
    void handleException(E exception);
}
