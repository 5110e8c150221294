/*
 * Loads the database layout from string resources into a process-wide singleton: one shared
 * default database, beans with their own database, and beans split by a field value. init fills
 * three bean arrays and the static default name and version. The getters return empty arrays until
 * init has run once.
 */
package com.u17.core.sql.config;

import android.content.Context;
import android.content.res.Resources;

import com.u17.comic.phone.comic68471.R;
import com.u17.core.sql.bean.NormalBean;
import com.u17.core.sql.bean.PartBean;
import com.u17.core.sql.bean.SingleBean;

/**
 * 数据库配置，读取 res/values/database.xml：
 * <br/>default_db_beans 放在默认数据库(default_db_name/default_db_version)中的实体类；
 * <br/>single_db_beans/single_db_version 每个实体类单独一个数据库；
 * <br/>part_db_beans/div_field_name/part_db_version 按字段值分库的实体类。
 */
public class SQLiteConfiguration {

	private static SQLiteConfiguration instance = null;

	private NormalBean[] defaultDbBeans = new NormalBean[0];

	private SingleBean[] singleDbBeans = new SingleBean[0];

	private PartBean[] partDbBeans = new PartBean[0];

	private boolean inited = false;

	private SQLiteConfiguration() {
	}

	public static synchronized SQLiteConfiguration getSQLiteConfiguration() {
		if (instance == null) {
			instance = new SQLiteConfiguration();
		}
		return instance;
	}

	/**
	 * 读取配置
	 *
	 * @param context
	 */
	public synchronized void init(Context context) {
		// Later calls return at once, so resources are read only on the first successful init.
		if (inited) {
			return;
		}
		Resources res = context.getResources();
		// The default name and version are set before any array is checked, so they remain set
		// even when a later check throws.
		NormalBean.setDbName(res.getString(R.string.default_db_name));
		NormalBean.setDbVersion(parseVersion(res.getString(R.string.default_db_version)));

		String[] names = res.getStringArray(R.array.default_db_beans);
		NormalBean[] normalBeans = new NormalBean[names.length];
		for (int i = 0; i < names.length; i++) {
			normalBeans[i] = new NormalBean();
			normalBeans[i].setName(names[i].trim());
		}

		names = res.getStringArray(R.array.single_db_beans);
		String[] versions = res.getStringArray(R.array.single_db_version);
		checkLength("single_db_version", names, versions);
		SingleBean[] singleBeans = new SingleBean[names.length];
		for (int i = 0; i < names.length; i++) {
			singleBeans[i] = new SingleBean();
			singleBeans[i].setName(names[i].trim());
			singleBeans[i].setVersion(parseVersion(versions[i]));
		}

		names = res.getStringArray(R.array.part_db_beans);
		String[] fields = res.getStringArray(R.array.div_field_name);
		versions = res.getStringArray(R.array.part_db_version);
		checkLength("div_field_name", names, fields);
		checkLength("part_db_version", names, versions);
		PartBean[] partBeans = new PartBean[names.length];
		for (int i = 0; i < names.length; i++) {
			partBeans[i] = new PartBean();
			partBeans[i].setName(names[i].trim());
			partBeans[i].setDivFieldName(fields[i].trim());
			partBeans[i].setVersion(parseVersion(versions[i]));
		}

		// The fields are assigned only after every array has parsed. A failed init therefore
		// leaves the previous empty arrays and inited false, and the next call tries again.
		defaultDbBeans = normalBeans;
		singleDbBeans = singleBeans;
		partDbBeans = partBeans;
		inited = true;
	}

	private static void checkLength(String arrayName, String[] beans, String[] values) {
		// For example, three single_db_beans with two single_db_version entries throws, because
		// beans and values are paired by index.
		if (beans.length != values.length) {
			throw new IllegalArgumentException(arrayName + " must have one item for each bean in database.xml");
		}
	}

	private static int parseVersion(String version) {
		try {
			// Whitespace around the number is allowed, so " 3 " gives 3; text such as "v3" becomes
			// an IllegalArgumentException naming the bad value.
			return Integer.parseInt(version.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("db version is not a number:" + version);
		}
	}

	/** 默认数据库中的实体配置，不为null */
	public NormalBean[] getDefaultDbBeans() {
		// Returns the stored array itself, so changes to it are seen by every caller.
		return defaultDbBeans;
	}

	/** 单独数据库的实体配置，不为null */
	public SingleBean[] getSingleDbBeans() {
		return singleDbBeans;
	}

	/** 分库的实体配置，不为null */
	public PartBean[] getPartDbBeans() {
		return partDbBeans;
	}
}
