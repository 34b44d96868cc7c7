/*
 * Holds the result of an export: where the archive and its log file are, the archive size as text,
 * and an identifier. JAXB maps it to and from an exportResponse XML element through its getters
 * and setters, because the access type is PROPERTY rather than field.
 */
package com.galdalor.tools.cx.imex.model.export;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Holds data specific to the export action.
 */
@XmlRootElement(name = "exportResponse")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ExportResponse {

    private String archiveLocation;
    /**
     * The size is stored as a String, so no numeric parsing or unit is applied here.
     */
    private String archiveSize;
    private String logFileLocation;
    private String identifier;

    public String getArchiveLocation() {
        return archiveLocation;
    }

    public void setArchiveLocation(String archiveLocation) {
        this.archiveLocation = archiveLocation;
    }

    public String getArchiveSize() {
        return archiveSize;
    }

    public void setArchiveSize(String archiveSize) {
        this.archiveSize = archiveSize;
    }

    public String getLogFileLocation() {
        return logFileLocation;
    }

    public void setLogFileLocation(String logFileLocation) {
        this.logFileLocation = logFileLocation;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
