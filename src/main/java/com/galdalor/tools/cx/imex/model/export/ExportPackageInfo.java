/*
 * Carries the status of one export package: its id, a status value and a message. hasCreated and
 * hasFailed compare the status by identity with the CREATED and FAILED constants, so a null
 * status, or any other value, makes both false. errorInfo builds the same shape locally with
 * status FAILED, so code that reads hasFailed sees a local error and a failure reported in a
 * status answer alike.
 */
package com.galdalor.tools.cx.imex.model.export;

/**
 * Status of an export package.
 */
public class ExportPackageInfo {

    private String packageUuid;
    private ExportPackageStatus packageStatus;
    private String message;

    /**
     * A failed package with the given message, for errors found on this side.
     */
    public static ExportPackageInfo errorInfo(String packageUuid, String message) {
        ExportPackageInfo info = new ExportPackageInfo();
        info.setPackageUuid(packageUuid);
        info.setPackageStatus(ExportPackageStatus.FAILED);
        info.setMessage(message);
        return info;
    }

    public boolean hasCreated() {
        return packageStatus == ExportPackageStatus.CREATED;
    }

    public boolean hasFailed() {
        return packageStatus == ExportPackageStatus.FAILED;
    }

    public String getPackageUuid() {
        return packageUuid;
    }

    public void setPackageUuid(String packageUuid) {
        this.packageUuid = packageUuid;
    }

    public ExportPackageStatus getPackageStatus() {
        return packageStatus;
    }

    public void setPackageStatus(ExportPackageStatus packageStatus) {
        this.packageStatus = packageStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
