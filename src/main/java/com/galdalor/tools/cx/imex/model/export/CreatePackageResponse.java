package com.galdalor.tools.cx.imex.model.export;

/**
 * Answer to a request to create an export package.
 */
public class CreatePackageResponse {

    /**
     * The key under which the package's status and zip are fetched later.
     */
    private String packageUuid;

    public String getPackageUuid() {
        return packageUuid;
    }

    public void setPackageUuid(String packageUuid) {
        this.packageUuid = packageUuid;
    }
}
