package com.galdalor.tools.cx.imex.utils;

import com.google.common.collect.Maps;

import java.util.Map;

import org.springframework.retry.RetryCallback;
import org.springframework.retry.RetryPolicy;
import org.springframework.retry.backoff.FixedBackOffPolicy;
import org.springframework.retry.policy.ExceptionClassifierRetryPolicy;
import org.springframework.retry.policy.SimpleRetryPolicy;
import org.springframework.retry.support.RetryTemplate;

public class RetryAgent {

    private final int maxAttempts;
    /**
     * Fixed pause between attempts in milliseconds, as FixedBackOffPolicy expects.
     */
    private final int backOffPeriod;

    public RetryAgent(int maxAttempts, int backOffPeriod) {
        this.maxAttempts = maxAttempts;
        this.backOffPeriod = backOffPeriod;
    }

    /**
     * Delegate operation execution to a {@link RetryTemplate} and retry on concrete exceptions based on exception
     * classifier.
     *
     * @param operation operation to execute
     * @param exceptionClass exception class to match for retries
     * @param <R> the type of the return value
     * @param <E> the type of the exception that can be re-thrown by the callback
     * @return the result of the execution
     * @throws Throwable if the execution of the callback fails and is not retried any more
     *
     * @see RetryTemplate#execute(RetryCallback)
     */
    public <R, E extends Throwable> R retry(RetryCallback<R, E> operation, Class<E> exceptionClass) throws Throwable {
        // A fresh template per call keeps concurrent retries from sharing policy state.
        return new OperationTemplate().init(maxAttempts, backOffPeriod, exceptionClass).execute(operation);
    }

    private static class OperationTemplate extends RetryTemplate {
        private OperationTemplate init(int maxAttempts, int backOffPeriod,
            Class<? extends Throwable> exceptionClass) {

            final SimpleRetryPolicy attemptsPolicy = new SimpleRetryPolicy();
            // maxAttempts counts the first call too, so 3 means at most two retries.
            attemptsPolicy.setMaxAttempts(maxAttempts);

            final ExceptionClassifierRetryPolicy exceptionPolicy = new ExceptionClassifierRetryPolicy();
            final Map<Class<? extends Throwable>, RetryPolicy> exceptionsMap = Maps.newHashMap();
            // Only exceptionClass and its subclasses get the attempts policy; any other exception
            // falls to the classifier's default policy, which does not retry it.
            exceptionsMap.put(exceptionClass, attemptsPolicy);
            exceptionPolicy.setPolicyMap(exceptionsMap);

            final FixedBackOffPolicy backOffPolicy = new FixedBackOffPolicy();
            backOffPolicy.setBackOffPeriod(backOffPeriod);

            this.setBackOffPolicy(backOffPolicy);
            this.setRetryPolicy(exceptionPolicy);
            return this;
        }
    }

}
