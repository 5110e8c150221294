/*
 * Passes a helper's upgrade callback on to the UpdateListener held by the owning
 * PartSQLDataBaseManager, adding the bean's database name. The field is read at each upgrade, so a
 * listener set after the helper was built still receives it. Without a listener it returns false,
 * and open and create events are ignored.
 */
package com.u17.core.sql.manager;

import android.database.sqlite.SQLiteDatabase;

import com.u17.core.sql.bean.PartBean;
import com.u17.core.sql.helper.SQLiteHelper;

/**
 * 数据库发生改变监听器
 * 
 */
final class PartUpdateListener implements SQLiteHelper.SQLiteListener {
    final PartBean bean;
    final PartSQLDataBaseManager manager;

    PartUpdateListener(final PartSQLDataBaseManager manager, final PartBean bean) {
        this.manager = manager;
        this.bean = bean;
    }

    @Override
    public final boolean onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion, final String[] newTableNames) {
        if (manager.updateListener != null)
            return manager.updateListener.onUpgrade(db, bean.getDataBase().getName(), oldVersion, newVersion, newTableNames);
        return false;
    }

    @Override
    public final void onOpen(final SQLiteDatabase db) {
    }
    @Override
    public final void onCreate(final SQLiteDatabase db) {
    }

}
