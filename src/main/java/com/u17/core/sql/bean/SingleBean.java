/*
 * Describes a model kept in its own database, named by the bean's short name, with a per-instance
 * version that defaults to 1.
 */
package com.u17.core.sql.bean;

import com.u17.core.sql.DataBase;

public class SingleBean extends BaseBean implements Bean {
    private int version = 1;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public DataBase getDataBase() {
        DataBase result;
        // Throws when no name was set, because getSimpleName then returns null.
        if (getSimpleName() == null) {
            throw new IllegalArgumentException("single db name not set");
        }
        result = new DataBase();
        result.setName(getSimpleName());
        result.setVersion(version);
        return result;
    }
}
