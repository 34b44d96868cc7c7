/*
 * Describes one condition as three plain strings, with no validation. nameEquals fixes the field
 * to "name" and the operator to "EQUALS". ExportTest writes the same three keys in a filter file,
 * for example {"field":"name","operator":"EQUALS","value":"about"}.
 */
package com.galdalor.tools.cx.imex.model.export;

/**
 * One condition on the items of an export: the item's field compared with a value.
 */
public class FilterDefinition {

    private String field;
    private String operator;
    private String value;

    public static FilterDefinition nameEquals(String name) {
        FilterDefinition filter = new FilterDefinition();
        filter.setField("name");
        filter.setOperator("EQUALS");
        filter.setValue(name);
        return filter;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
