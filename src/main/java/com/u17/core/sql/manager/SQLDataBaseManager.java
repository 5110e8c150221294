/*
 * Contract shared by the database managers: read and write SQLiteDatabase handles per Bean,
 * closing or deleting one database, closing all, looking up a configured Bean by name, and one
 * UpdateListener that receives version upgrades together with the database name.
 */
package com.u17.core.sql.manager;

import android.database.sqlite.SQLiteDatabase;

import com.u17.core.sql.bean.Bean;

/**
 * 数据库管理器接口
 * 
 */
public interface SQLDataBaseManager {
	/**
	 * 获取数据库写操作实例
	 * @param bean
	 * @return SQLiteDatabase
	 */
	public SQLiteDatabase getWriteDB(Bean bean);
	/**
	 * 获取数据库读操作实例
	 * @param bean
	 * @return SQLiteDatabase
	 */
	public SQLiteDatabase getReadDB(Bean bean);
	public void close(Bean bean);
	public void delte(Bean bean);
	public void setUpdateListener(UpdateListener h);
	/**
	 * 数据库更新监听器
	 *
	 */
	public interface UpdateListener{
		boolean onUpgrade(SQLiteDatabase db,
				String dbName,
				int oldVersion,
				int newVersion,
				String[] newTableNames);
	}

	public void closeAll();

	public Bean getBeanConfig(String name);
}
