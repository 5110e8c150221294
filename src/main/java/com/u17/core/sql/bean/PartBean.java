/*
 * Describes a model split into one database per value of a division field; getDataBase combines
 * the short class name with the current field value to pick the database.
 */
package com.u17.core.sql.bean;

import com.u17.core.sql.DataBase;

public class PartBean extends BaseBean implements Bean {

    private String divFieldName;

    private String divFieldValue;

    private int version = 1;

    public String getDivFieldName() {
        return divFieldName;
    }

    public void setDivFieldName(String divFieldName) {
        this.divFieldName = divFieldName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDivFieldValue() {
        return divFieldValue;
    }

    public void setDivFieldValue(String divFieldValue) {
        this.divFieldValue = divFieldValue;
    }

    public PartBean() {
        divFieldName = null;
        divFieldValue = null;
    }

    @Override
    public DataBase getDataBase() {
        DataBase result;
        // Both parts must be set first; AbstractPartDao sets the value before each operation.
        if (getSimpleName() == null || divFieldValue == null) {
            throw new IllegalArgumentException("part bean name or field value is not set");
        }
        result = new DataBase();
        // For name "com.a.Comic" and value "42", the database name is "Comic/42".
        result.setName(getSimpleName()+"/"+divFieldValue);
        result.setVersion(version);
        return result;
    }
}
