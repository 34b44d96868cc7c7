package com.galdalor.tools.cx.imex.model.upload;

/**
 * Possible states for a Item import.
 */
public enum ImportStatus {
    /**
     * Package is fetched.
     */
    FETCHING,

    /**
     * Upload is finished.
     */
    UPLOADED,

    /**
     * Item provision is running.
     */
    PROCESSING,

    /**
     * Item provision completed successfully.
     */
    PROVISIONED,
    /**
     * Item import has failed.
     */
    FAILED
}
