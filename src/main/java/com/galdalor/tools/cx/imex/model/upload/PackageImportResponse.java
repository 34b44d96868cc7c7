package com.galdalor.tools.cx.imex.model.upload;

/**
 * Holds the package UUID and a message for a package import. Both are plain strings and are not
 * validated here.
 */
public class PackageImportResponse {
    private String packageUuid;
    private String message;

    public String getPackageUuid() {
        return packageUuid;
    }

    public void setPackageUuid(String packageUuid) {
        this.packageUuid = packageUuid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
