/*
 * Holds the import status of a package and of each of its items as plain mutable fields. A package
 * counts as finished only when its status is PROVISIONED or FAILED; any other value, including
 * null, leaves isFinished false. failedImportPackageInfo builds a result with status FAILED and
 * the given id but no name or items, so it counts as finished at once.
 */
package com.galdalor.tools.cx.imex.model.upload;

import java.util.List;

/**
 * Status of an imported package and of each of its items.
 */
public class ImportPackageInfo {

    private String packageUuid;
    private String packageName;
    private ImportStatus packageStatus;
    /**
     * Null until setItems is called, and failedImportPackageInfo never sets it, so code that walks
     * the items must accept null as well as an empty list.
     */
    private List<Item> items;

    public static ImportPackageInfo failedImportPackageInfo(String packageUuid) {
        ImportPackageInfo info = new ImportPackageInfo();
        info.setPackageUuid(packageUuid);
        info.setPackageStatus(ImportStatus.FAILED);
        return info;
    }

    public boolean isFinished() {
        return packageStatus == ImportStatus.PROVISIONED || packageStatus == ImportStatus.FAILED;
    }

    public String getPackageUuid() {
        return packageUuid;
    }

    public void setPackageUuid(String packageUuid) {
        this.packageUuid = packageUuid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public ImportStatus getPackageStatus() {
        return packageStatus;
    }

    public void setPackageStatus(ImportStatus packageStatus) {
        this.packageStatus = packageStatus;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * Import status of one item of the package.
     */
    public static class Item {

        private String itemUuid;
        private String name;
        /**
         * Uses the same ImportStatus type as the package status, so each item carries its own
         * status next to the package's.
         */
        private ImportStatus status;
        private String message;

        public String getItemUuid() {
            return itemUuid;
        }

        public void setItemUuid(String itemUuid) {
            this.itemUuid = itemUuid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ImportStatus getStatus() {
            return status;
        }

        public void setStatus(ImportStatus status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
