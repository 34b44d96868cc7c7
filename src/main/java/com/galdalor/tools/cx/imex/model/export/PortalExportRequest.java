/*
 * Describes a portal export as a portalExportRequest XML element, naming the portal and saying
 * whether to include content and groups. JAXB reads and writes it through its accessors.
 */
package com.galdalor.tools.cx.imex.model.export;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Request to export a portal.
 */
@XmlRootElement(name = "portalExportRequest")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class PortalExportRequest {

    private String portalName;
    /**
     * Both flags default to false. Because they are boxed, a setter can still store null.
     */
    private Boolean includeContent = false;
    private Boolean includeGroups = false;

    public String getPortalName() {
        return portalName;
    }

    public void setPortalName(String portalName) {
        this.portalName = portalName;
    }

    public Boolean getIncludeContent() {
        return includeContent;
    }

    public void setIncludeContent(Boolean includeContent) {
        this.includeContent = includeContent;
    }

    public Boolean getIncludeGroups() {
        return includeGroups;
    }

    public void setIncludeGroups(Boolean includeGroups) {
        this.includeGroups = includeGroups;
    }
}
