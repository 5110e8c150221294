/*
 * Owns one SQLite file and a single cached connection to it, opened on first request. Opening runs
 * in one transaction: tables for every configured model class are created or given missing
 * columns, then the listener gets onCreate for a fresh file (stored version 0) or onUpgrade when
 * the stored version differs, and only then is the new version written. onOpen follows after the
 * transaction ends. Read and write requests return the same connection; close and delete drop it
 * so the next request opens and sets up again.
 */
package com.u17.core.sql.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.u17.core.ULog;
import com.u17.core.sql.AbstractBaseModel;
import com.u17.core.sql.TableColums;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 数据库辅助器：一个数据库文件，每个实体类一张表（表名为简单类名）
 * <br/>打开时补建缺少的表和字段；版本变化时先通知监听器再设置新版本号。
 */
public class SimpleSQLiteHelper implements SQLiteHelper {

	private static final String TAG = SimpleSQLiteHelper.class.getSimpleName();

	private final File dbFile;

	/**
	 * Fully qualified model class names; each becomes one table named by its simple class name.
	 */
	private final String[] beanClassNames;

	private final SQLiteDatabase.CursorFactory factory;

	private final int version;

	/**
	 * Cached open connection, null before the first open and after close.
	 */
	private SQLiteDatabase database = null;

	private SQLiteListener listener = null;

	/**
	 * @param context
	 * @param dirPath        数据库所在目录
	 * @param fileName       数据库文件名
	 * @param beanClassNames 表对应的实体类全名
	 * @param factory        可以为null
	 * @param version        数据库版本
	 */
	public SimpleSQLiteHelper(Context context, String dirPath, String fileName, String[] beanClassNames,
			SQLiteDatabase.CursorFactory factory, int version) {
		if (version < 1) {
			throw new IllegalArgumentException("Version must be >= 1, was " + version);
		}
		this.dbFile = new File(dirPath, fileName);
		// A null list is treated as no tables.
		this.beanClassNames = beanClassNames == null ? new String[0] : beanClassNames;
		this.factory = factory;
		this.version = version;
	}

	@Override
	public void setSqliteListener(SQLiteListener listener) {
		this.listener = listener;
	}

	@Override
	public SQLiteDatabase getReadHanlder() {
		return getWriteHandler();
	}

	@Override
	public synchronized SQLiteDatabase getWriteHandler() {
		// Reuses the connection while it is open; synchronization lets only one caller at a time
		// open the file.
		if (database != null && database.isOpen()) {
			return database;
		}
		File dir = dbFile.getParentFile();
		// A failed mkdirs is only logged, and the open below is attempted anyway.
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			ULog.e(TAG, "can not create dir:" + dir);
		}
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, factory);
		// Read before setVersion, so 0 marks a file that has never been set up.
		int oldVersion = db.getVersion();
		db.beginTransaction();
		try {
			// Tables exist before the listener runs; for example, upgrading from version 1 to 2
			// after adding a model class passes that class's simple name in newTables to
			// onUpgrade.
			String[] newTables = createTables(db);
			if (oldVersion == 0) {
				if (listener != null) {
					listener.onCreate(db);
				}
			} else if (oldVersion != version) {
				if (listener != null) {
					listener.onUpgrade(db, oldVersion, version, newTables);
				}
			}
			// Written inside the transaction, so if table setup or a listener throws, the old
			// version remains and the next open repeats the whole setup.
			db.setVersion(version);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		if (listener != null) {
			listener.onOpen(db);
		}
		// Cached only after setup has finished.
		database = db;
		return db;
	}

	/**
	 * 建立缺少的表，给已有的表补上缺少的字段
	 *
	 * @return 新建的表名
	 */
	private String[] createTables(SQLiteDatabase db) {
		List<String> newTables = new ArrayList<String>();
		for (String className : beanClassNames) {
			Class<? extends AbstractBaseModel> clazz = getModelClass(className);
			String table = clazz.getSimpleName();
			TableColums[] colums = AbstractBaseModel.getTableColums(clazz);
			Set<String> existColums = getExistColums(db, table);
			if (existColums.isEmpty()) {
				StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append("(");
				for (int i = 0; i < colums.length; i++) {
					if (i != 0) {
						sql.append(",");
					}
					sql.append(colums[i].toString());
				}
				sql.append(")");
				db.execSQL(sql.toString());
				newTables.add(table);
			} else {
				for (TableColums colum : colums) {
					// Names are compared lower-cased on both sides; columns are only added, never
					// dropped or changed.
					if (!existColums.contains(colum.getName().toLowerCase(Locale.US))) {
						db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + colum.toString());
					}
				}
			}
		}
		return newTables.toArray(new String[newTables.size()]);
	}

	private static Set<String> getExistColums(SQLiteDatabase db, String table) {
		Set<String> result = new HashSet<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			int index = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				result.add(cursor.getString(index).toLowerCase(Locale.US));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends AbstractBaseModel> getModelClass(String className) {
		Class<?> clazz;
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("bean class not found:" + className);
		}
		// Names that load but are not AbstractBaseModel subclasses are rejected before their
		// columns are read.
		if (!AbstractBaseModel.class.isAssignableFrom(clazz)) {
			throw new IllegalArgumentException(className + " is not a AbstractBaseModel");
		}
		return (Class<? extends AbstractBaseModel>) clazz;
	}

	@Override
	public synchronized void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
		// Reset even when already closed, so the next getWriteHandler opens again and reruns table
		// setup.
		database = null;
	}

	@Override
	public synchronized void delete() {
		// Closed first so the file is removed without an open connection to it.
		close();
		SQLiteDatabase.deleteDatabase(dbFile);
	}
}
