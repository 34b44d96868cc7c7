/*
 * Wraps a PortalExportRequest inside an exportRequest XML root element and builds that pair from
 * command-line parameters.
 */
package com.galdalor.tools.cx.imex.model.export;

import com.galdalor.tools.cx.imex.CommandParameters;
import com.galdalor.tools.cx.imex.option.CliOption;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Xml holder for the right format of {@link PortalExportRequest}
 */
@XmlRootElement(name = "exportRequest")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class PublishingExportRequestHolder {

    /**
     * With PROPERTY access, JAXB writes this as a child element named after the property,
     * exportRequest, holding the portal request's fields.
     */
    private PortalExportRequest exportRequest;

    /**
     * Only the portal name is taken from the parameters, so includeContent and includeGroups keep
     * their false defaults.
     */
    public static PublishingExportRequestHolder fromCommandLine(CommandParameters cmdParams) {
        PublishingExportRequestHolder requestHolder = new PublishingExportRequestHolder();
        PortalExportRequest request = new PortalExportRequest();
        request.setPortalName(cmdParams.value(CliOption.PORTAL_NAME));

        requestHolder.setExportRequest(request);

        return requestHolder;
    }

    public PortalExportRequest getExportRequest() {
        return exportRequest;
    }

    public void setExportRequest(PortalExportRequest exportRequest) {
        this.exportRequest = exportRequest;
    }
}
