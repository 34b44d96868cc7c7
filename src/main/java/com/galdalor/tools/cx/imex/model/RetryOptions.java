package com.galdalor.tools.cx.imex.model;

/**
 * How often and how fast the status of a package is polled ({@code imex.retry.*}).
 */
public class RetryOptions {

    /**
     * Defaults: at most 30 attempts with 2000 ms between them, roughly a minute of polling.
     */
    private int maxAttempts = 30;
    /**
     * Pause between attempts in milliseconds.
     */
    private int backOffPeriod = 2000;

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public int getBackOffPeriod() {
        return backOffPeriod;
    }

    public void setBackOffPeriod(int backOffPeriod) {
        this.backOffPeriod = backOffPeriod;
    }
}
