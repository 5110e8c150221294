package com.u17.core.sql.helper;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库辅助器：打开、关闭和删除一个数据库文件
 */
public interface SQLiteHelper {

	/**
	 * 获取读操作的数据库
	 *
	 * @return SQLiteDatabase
	 */
	public SQLiteDatabase getReadHanlder();

	/**
	 * 获取写操作的数据库
	 *
	 * @return SQLiteDatabase
	 */
	public SQLiteDatabase getWriteHandler();

	/** 关闭数据库 */
	public void close();

	/** 关闭并删除数据库文件 */
	public void delete();

	/**
	 * 设置数据库创建、打开和升级的监听器
	 *
	 * @param listener
	 */
	public void setSqliteListener(SQLiteListener listener);

	/**
	 * 数据库创建、打开和升级的监听器
	 */
	public interface SQLiteListener {
		/**
		 * 数据库版本升级
		 *
		 * @param newTableNames 本次升级新建的表名
		 * @return 是否已经处理
		 */
		boolean onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, String[] newTableNames);

		void onOpen(SQLiteDatabase db);

		void onCreate(SQLiteDatabase db);
	}
}
