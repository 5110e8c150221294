/*
 * Describes a bean backed by one shared default database whose name and version are static, so
 * every instance yields the same DataBase regardless of its own name.
 */
package com.u17.core.sql.bean;

import com.u17.core.sql.DataBase;

public class NormalBean extends BaseBean implements Bean {

    private static String dbName = null;

    private static int dbVersion = 1;

    public static String getDbName() {
        return dbName;
    }

    public static void setDbName(String dbName) {
        NormalBean.dbName = dbName;
    }

    public static int getDbVersion() {
        return dbVersion;
    }

    public static void setDbVersion(int dbVersion) {
        NormalBean.dbVersion = dbVersion;
    }

    @Override
    public DataBase getDataBase() {
        DataBase result;
        // setDbName must be called before any lookup; the version stays 1 if it is never set.
        if (dbName == null) {
            throw new IllegalArgumentException("default db name not set");
        }
        result = new DataBase();
        result.setName(dbName);
        result.setVersion(dbVersion);
        return result;
    }

}
