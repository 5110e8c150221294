/*
 * Process-wide singleton that maps each configured entity to a SimpleSQLiteHelper for the database
 * it belongs to, cached by database name. init loads the SQLiteConfiguration once; afterwards
 * getWriteDB and getReadDB look up or create the helper for a bean's database. All
 * default-database beans share one helper whose tables are every default bean, while a
 * single-database bean's helper has just its own table. close, delte and closeAll remove helpers
 * so later requests build fresh ones.
 */
package com.u17.core.sql.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.u17.core.ULog;
import com.u17.core.sql.DataBase;
import com.u17.core.sql.bean.Bean;
import com.u17.core.sql.bean.NormalBean;
import com.u17.core.sql.bean.SingleBean;
import com.u17.core.sql.config.SQLiteConfiguration;
import com.u17.core.sql.helper.SQLiteHelper;
import com.u17.core.sql.helper.SimpleSQLiteHelper;
import com.u17.core.util.ContextUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理默认数据库（default_db_beans）和单独数据库（single_db_beans）辅助器的数据库管理器
 *
 */
public class SimpleSQLDataBaseManager implements SQLDataBaseManager {

	private static final String TAG = SimpleSQLDataBaseManager.class.getSimpleName();

	/** 实例引用 */
	private static SimpleSQLDataBaseManager instance = null;

	/**
	 * Null until init; createHelper and getBeanConfig depend on it.
	 */
	private SQLiteConfiguration config = null;

	private Context context = null;

	/**
	 * Cleared by closeAll, so a later init loads the configuration again.
	 */
	private boolean initialized = false; //是否已初始化

	/** 帮助类引用列表，以数据库名为key */
	private ConcurrentHashMap<String, SQLiteHelper> helpers = new ConcurrentHashMap<String, SQLiteHelper>();

	UpdateListener updateListener = null;

	private SimpleSQLDataBaseManager() {
	}

	/**
	 * 获取实例对象
	 * @return SimpleSQLDataBaseManager
	 */
	public static synchronized SimpleSQLDataBaseManager getInstance() {
		if (instance == null) {
			instance = new SimpleSQLDataBaseManager();
		}
		return instance;
	}

	public synchronized void init(Context context) {
		// Keeps the application context when there is one, so the manager does not hold on to a
		// short-lived context.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Repeated calls only refresh the stored context.
		if (!initialized) {
			config = SQLiteConfiguration.getSQLiteConfiguration();
			config.init(context);
			initialized = true;
		}
	}

	public Boolean isInited() {
		return initialized;
	}

	/**
	 * 获取DB辅助器，没有时创建
	 * @param bean 正常情况下不能为null
	 * @return SQLiteHelper
	 */
	private synchronized SQLiteHelper getHelper(Bean bean) {
		// Helpers are cached by database name, so all beans of one database share a helper.
		DataBase dataBase = bean.getDataBase();
		// The method is synchronized, so two threads cannot build two helpers for the same name.
		SQLiteHelper helper = helpers.get(dataBase.getName());
		if (helper == null) {
			helper = createHelper(bean, dataBase);
		}
		return helper;
	}

	/**
	 * 创建并放入辅助器
	 * @return SQLiteHelper，bean没有配置时为null
	 */
	private SQLiteHelper createHelper(Bean bean, DataBase dataBase) {
		if (config == null) {
			throw new IllegalStateException("simple manager is not init");
		}
		String[] tables = null;
		// A default-database helper registers every default bean as a table, whichever bean caused
		// it to be created.
		if (bean instanceof NormalBean) {
			NormalBean[] beans = config.getDefaultDbBeans();
			tables = new String[beans.length];
			for (int i = 0; i < beans.length; i++) {
				tables[i] = beans[i].getName();
			}
		} else if (bean instanceof SingleBean) {
			// Looked up again by name so the table comes from the loaded configuration.
			Bean beanConfig = getBeanConfig(bean.getName());
			if (beanConfig instanceof SingleBean) {
				tables = new String[]{beanConfig.getName()};
			}
		}
		// Nothing is cached for an unconfigured bean, so each later request repeats the lookup and
		// getWriteDB and getReadDB return null.
		if (tables == null) {
			ULog.d(TAG, "no config for " + bean.getName());
			return null;
		}
		ULog.d(TAG, "database create name:" + dataBase.getName() + " version:" + dataBase.getVersion());
		//数据库放在SD卡的数据库目录
		String dirPath = ContextUtil.getDataBasePath();
		SQLiteHelper helper = new SimpleSQLiteHelper(context, dirPath, dataBase.getName(),
				tables, null, dataBase.getVersion());
		//设置监听
		helper.setSqliteListener(new SimpleUpdateListener(this, dataBase.getName()));
		// Cached only after the listener is set, so any helper handed out is fully configured.
		helpers.put(dataBase.getName(), helper);
		return helper;
	}

	@Override
	public SQLiteDatabase getWriteDB(Bean bean) {
		SQLiteHelper helper = getHelper(bean);
		// A null helper yields a null database, which DaoUtil turns into an exception.
		return helper == null ? null : helper.getWriteHandler();
	}

	@Override
	public SQLiteDatabase getReadDB(Bean bean) {
		SQLiteHelper helper = getHelper(bean);
		return helper == null ? null : helper.getReadHanlder();
	}

	@Override
	public synchronized void close(Bean bean) {
		String name = bean.getDataBase().getName();
		// The helper is forgotten, so the next request for this database builds a new one.
		SQLiteHelper helper = helpers.remove(name);
		if (helper != null) {
			ULog.d(TAG, "database remove" + " name:" + name);
			helper.close();
		}
	}

	@Override
	public synchronized void delte(Bean bean) {
		// getHelper may create a helper just so its file can be deleted.
		SQLiteHelper helper = getHelper(bean);
		if (helper != null) {
			helper.delete();
			helpers.remove(bean.getDataBase().getName());
		}
	}

	@Override
	public void setUpdateListener(UpdateListener h) {
		updateListener = h;
	}

	@Override
	public synchronized void closeAll() {
		// Marks the manager uninitialised so init reloads configuration, then closes and drops
		// every helper.
		initialized = false;
		for (Map.Entry<String, SQLiteHelper> entry : helpers.entrySet()) {
			entry.getValue().close();
		}
		helpers.clear();
	}

	/**
	 * 获取实体类的配置（默认数据库的NormalBean或单独数据库的SingleBean）
	 * @param name 实体类全名
	 * @return 没有配置时为null
	 */
	@Override
	public Bean getBeanConfig(String name) {
		if (config == null) {
			return null;
		}
		// Default beans are searched first, so a name present in both lists resolves to its
		// NormalBean; matching ignores case.
		for (NormalBean bean : config.getDefaultDbBeans()) {
			if (bean.getName().equalsIgnoreCase(name)) {
				return bean;
			}
		}
		for (SingleBean bean : config.getSingleDbBeans()) {
			if (bean.getName().equalsIgnoreCase(name)) {
				return bean;
			}
		}
		return null;
	}
}
