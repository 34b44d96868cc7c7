/*
 * Carries the portal name, item name, item type, field filters and extra key/value properties used
 * to create a package. fromParameters fills in everything except the field filters from
 * command-line parameters. The filters stay null until setFieldFilters is called.
 */
package com.galdalor.tools.cx.imex.model.export;

import com.galdalor.tools.cx.imex.CommandParameters;
import com.galdalor.tools.cx.imex.model.CommandExtraOptions;
import com.galdalor.tools.cx.imex.option.CliOption;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Properties needed to create a package.
 */
public class CreatePackageRequest {

    private String portalName;
    private String itemName;
    private String itemType;
    private List<FilterDefinition> fieldFilters;
    private Map<String, String> properties;

    public static CreatePackageRequest fromParameters(CommandParameters parameters) {
        CreatePackageRequest request = new CreatePackageRequest();
        request.setItemName(parameters.value(CliOption.ITEM_NAME));
        request.setItemType(parameters.value(CliOption.ITEM_TYPE));
        request.setPortalName(parameters.value(CliOption.PORTAL_NAME));

        // Extra options such as "a:11" and a bare "c" become the map entries a=11 and c=true. A
        // null or empty set yields an empty map.
        Set<String> extraOptions = parameters.values(CliOption.OPTIONS);
        // getOptions returns an unmodifiable map, so callers of getProperties cannot add entries
        // to the map stored here.
        request.setProperties(CommandExtraOptions.parse(extraOptions).getOptions());

        return request;
    }

    public String getPortalName() {
        return portalName;
    }

    public void setPortalName(String portalName) {
        this.portalName = portalName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public List<FilterDefinition> getFieldFilters() {
        return fieldFilters;
    }

    public void setFieldFilters(List<FilterDefinition> fieldFilters) {
        this.fieldFilters = fieldFilters;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
