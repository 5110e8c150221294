/*
 * Relays upgrade callbacks the same way as PartUpdateListener, but for SimpleSQLDataBaseManager,
 * passing a database name fixed at construction. The manager's updateListener field is read at
 * each upgrade, so a later setUpdateListener takes effect. While it is null the upgrade returns
 * false, and onOpen and onCreate do nothing.
 */
package com.u17.core.sql.manager;

import android.database.sqlite.SQLiteDatabase;

import com.u17.core.sql.helper.SQLiteHelper;

/**
 * 数据库发生改变监听器
 * 
 */
final class SimpleUpdateListener implements SQLiteHelper.SQLiteListener {
    final String dataBaseName;
    final SimpleSQLDataBaseManager manager;

    SimpleUpdateListener(final SimpleSQLDataBaseManager manager, final String dataBaseName) {
        this.manager = manager;
        this.dataBaseName = dataBaseName;
    }

    @Override
    public final boolean onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion, final String[] newTableNames) {
        if (manager.updateListener != null)
            return manager.updateListener.onUpgrade(db, dataBaseName, oldVersion, newVersion, newTableNames);
        return false;
    }

    @Override
    public final void onOpen(final SQLiteDatabase db) {
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
    }

}
