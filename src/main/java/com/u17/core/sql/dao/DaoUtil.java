/*
 * Gives a DAO its database access for one configured entity. It asks the manager for the read or
 * write database of the current bean, runs SQL there with debug logging, and turns query cursors
 * into new model instances. After setBeanParam the table name, database and model class all follow
 * the new bean.
 */
package com.u17.core.sql.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.u17.core.ULog;
import com.u17.core.sql.AbstractBaseModel;
import com.u17.core.sql.bean.Bean;
import com.u17.core.sql.manager.SQLDataBaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO的数据库操作工具：通过数据库管理器取得数据库，执行SQL，把游标转换成实体列表
 *
 * @param <T>
 */
public class DaoUtil<T extends AbstractBaseModel> {

	private final static String tag = DaoUtil.class.getSimpleName();

	private final SQLDataBaseManager manager;

	/**
	 * Not final: setBeanParam can replace it, which changes the table and database used by later
	 * calls.
	 */
	private Bean bean;

	public DaoUtil(SQLDataBaseManager manager, Bean bean) {
		this.manager = manager;
		this.bean = bean;
	}

	/**
	 * 设置当前使用的数据库配置
	 *
	 * @param bean
	 */
	public void setBeanParam(Bean bean) {
		this.bean = bean;
	}

	/** 关闭当前的数据库连接 */
	public void closeConnect() {
		// The manager also drops its cached helper for this bean's database, so the next access
		// builds a new one.
		manager.close(bean);
	}

	/**
	 * 表名，即实体的简单类名
	 *
	 * @return
	 */
	public String getBeanSimpleName() {
		return bean.getSimpleName();
	}

	public SQLiteDatabase getWriteDataBase() {
		// The manager returns null when it has no configuration for the bean; throwing here means
		// callers get a database or an exception, never null.
		SQLiteDatabase db = manager.getWriteDB(bean);
		if (db == null) {
			throw new IllegalStateException("can not open database for " + bean.getName());
		}
		return db;
	}

	private SQLiteDatabase getReadDataBase() {
		SQLiteDatabase db = manager.getReadDB(bean);
		if (db == null) {
			throw new IllegalStateException("can not open database for " + bean.getName());
		}
		return db;
	}

	/**
	 * 执行写操作的SQL
	 *
	 * @param sql
	 * @param args 可以为null
	 */
	public void execWriteSql(String sql, String[] args) {
		ULog.d(tag, sql);
		// The overload without bind arguments is used when args is null.
		if (args == null) {
			getWriteDataBase().execSQL(sql);
		} else {
			getWriteDataBase().execSQL(sql, args);
		}
	}

	/**
	 * 执行查询的SQL
	 *
	 * @param sql
	 * @param args 可以为null
	 * @return Cursor
	 */
	public Cursor execReadSql(String sql, String[] args) {
		ULog.d(tag, sql);
		return getReadDataBase().rawQuery(sql, args);
	}

	/**
	 * 把游标的所有行转换成实体列表，并关闭游标
	 *
	 * @param cursor
	 * @return 不为null
	 */
	@SuppressWarnings("unchecked")
	public List<T> cursor2List(Cursor cursor) {
		List<T> result = new ArrayList<T>();
		if (cursor == null) {
			return result;
		}
		try {
			// The model class is loaded by the bean's full name and created through its
			// no-argument constructor once per row, and each instance reads itself from the
			// current row.
			Class<?> clazz = Class.forName(bean.getName());
			while (cursor.moveToNext()) {
				T model = (T) clazz.newInstance();
				model.readCursor(cursor);
				result.add(model);
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("bean class not found:" + bean.getName());
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(bean.getName() + " has no public empty constructor");
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(bean.getName() + " has no public empty constructor");
		} finally {
			// Runs on every path, including when a reflection failure is rethrown.
			cursor.close();
		}
		return result;
	}
}
