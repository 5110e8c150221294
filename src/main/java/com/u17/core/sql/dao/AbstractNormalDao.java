/*
 * Maps model objects of one entity class onto a table named after that class's simple name,
 * building SQL text and handing it to DaoUtil to run. The constructor finds the entity class from
 * the subclass's generic type argument and looks up its configuration in the singleton database
 * manager. It then builds the DaoUtil that every later call goes through, so the manager must be
 * initialised before any DAO is created. Reads assemble SELECT statements from optional clauses
 * through clause(). Writes serialise the model to JSON and turn its keys into column lists, and
 * the list variants wrap their per-item calls in one transaction.
 */
package com.u17.core.sql.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.u17.core.ULog;
import com.u17.core.sql.AbstractBaseModel;
import com.u17.core.sql.bean.Bean;
import com.u17.core.sql.manager.SimpleSQLDataBaseManager;
import com.u17.core.util.DataTypeUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 默认数据库和单独数据库中的表的DAO，表名为实体的简单类名
 * <br/>where 参数包含 WHERE 关键字（没有时自动补上），orderBy 包含 ORDER BY 关键字（同上）
 * <br/>insert 时主键已存在则替换该行；主键为null时由数据库生成并回写到实体
 * <br/>批量保存操作在一个事务中执行
 *
 * @param <T>
 */
public class AbstractNormalDao<T extends AbstractBaseModel> implements Dao<T>, AdvanceDao<T> {

	private final static String tag = AbstractNormalDao.class.getSimpleName();

	/**
	 * Set once in the constructor; carries the table configuration and database access used by
	 * every operation.
	 */
	protected DaoUtil<T> util = null;

	public AbstractNormalDao() {
		SimpleSQLDataBaseManager manager = SimpleSQLDataBaseManager.getInstance();
		// Before init the manager has no configuration, so getBeanConfig below could not find any
		// bean.
		if (!manager.isInited()) {
			throw new IllegalArgumentException("simple manager is not init");
		}
		// Resolves only when a concrete subclass fixes T, for example class FooDao extends
		// AbstractNormalDao<Foo>; a plain new AbstractNormalDao<Foo>() has getClass() equal to
		// this class, the search finds nothing and the constructor throws.
		Class<? extends AbstractBaseModel> entityClass = getEntityClass();
		if (entityClass == null) {
			throw new IllegalArgumentException(getClass().getName() + " has no entity type parameter");
		}
		String className = entityClass.getName();
		// Matched by fully qualified name, ignoring case, against both default-database and
		// single-database beans.
		Bean bean = manager.getBeanConfig(className);
		if (bean == null) {
			throw new IllegalArgumentException(className + " is nor writed in database.xml");
		}
		util = new DaoUtil<T>(manager, bean);
	}

	@Override
	public void delete(String id) {
		// A null id is ignored rather than treated as an error.
		if (id != null) {
			util.execWriteSql("DELETE FROM " + util.getBeanSimpleName() + " WHERE id=?", new String[]{id});
		}
	}

	@Override
	public void delete(T baseModel) {
		// A model without an id has no row to address, so it is skipped without error.
		if (baseModel != null && baseModel.getId() != null) {
			delete(baseModel.getId().toString());
		}
	}

	/**
	 * 批量删除
	 *
	 * @param baseModelList
	 */
	public void deleteList(List<T> baseModelList) {
		// All deletions run inside this transaction; if one throws, endTransaction is reached
		// without setTransactionSuccessful and every deletion in the batch is rolled back.
		if (!DataTypeUtils.isEmpty(baseModelList)) {
			SQLiteDatabase db = util.getWriteDataBase();
			db.beginTransaction();
			try {
				for (T item : baseModelList) {
					delete(item);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	@Override
	public void delete(String where, String[] args) {
		// A null or blank where adds nothing through clause(), so every row of the table is
		// deleted.
		util.execWriteSql("DELETE FROM " + util.getBeanSimpleName() + clause("WHERE", where), args);
	}

	@Override
	public T get(String id) {
		T result = null;
		if (id != null) {
			// When several rows share the id, only the first one returned is used.
			List<T> list = getList("WHERE id=?", new String[]{id});
			if (!DataTypeUtils.isEmpty(list)) {
				result = list.get(0);
			}
		}
		return result;
	}

	@Override
	public List<T> getList() {
		return getList(null, null, null, null, null);
	}

	@Override
	public List<T> getList(String where, String[] args) {
		return getList(where, args, null, null, null);
	}

	@Override
	public List<T> getList(String where, String[] args, String orderBy) {
		return getList(where, args, null, null, orderBy);
	}

	@Override
	public List<T> getList(String where, String[] args, String groupBy, String having, String orderBy) {
		// Clauses are appended in SQL grammar order; for example where "age>?" and orderBy "ORDER
		// BY name" give SELECT * FROM Foo WHERE age>? ORDER BY name.
		String sql = "SELECT * FROM " + util.getBeanSimpleName() + clause("WHERE", where)
				+ clause("GROUP BY", groupBy) + clause("HAVING", having) + clause("ORDER BY", orderBy);
		Cursor cursor = util.execReadSql(sql, args);
		// cursor2List closes the cursor itself.
		return util.cursor2List(cursor);
	}

	@Override
	public long getCount() {
		return getCount(null, null, null, null);
	}

	@Override
	public long getCount(String where, String[] args) {
		return getCount(where, args, null, null);
	}

	@Override
	public long getCount(String where, String[] args, String groupBy, String having) {
		// Counting over a subselect makes COUNT(*) return the number of groups when groupBy is
		// given, instead of one count per group.
		String sql = "SELECT 1 FROM " + util.getBeanSimpleName() + clause("WHERE", where)
				+ clause("GROUP BY", groupBy) + clause("HAVING", having);
		Cursor cursor = util.execReadSql("SELECT COUNT(*) FROM (" + sql + ")", args);
		try {
			// A result with no row yields 0.
			return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 拼接SQL子句，语句没有以关键字开头时补上关键字
	 */
	private static String clause(String keyword, String statement) {
		// Null, empty or whitespace-only text contributes nothing to the statement.
		if (DataTypeUtils.isEmpty(statement) || statement.trim().length() == 0) {
			return "";
		}
		String trimmed = statement.trim();
		String lower = trimmed.toLowerCase(Locale.US);
		String key = keyword.toLowerCase(Locale.US);
		// The keyword counts as present only when followed by the end of text or a
		// non-alphanumeric character: with WHERE, "where id=?" becomes " where id=?", while
		// "whereabouts=1" becomes " WHERE whereabouts=1".
		if (lower.startsWith(key) && (lower.length() == key.length()
				|| !Character.isLetterOrDigit(lower.charAt(key.length())))) {
			return " " + trimmed;
		}
		return " " + keyword + " " + trimmed;
	}

	@Override
	public void insert(T baseModel) {
		if (baseModel != null) {
			saveModel(true, baseModel);
		}
	}

	@Override
	public void insert(List<T> baseModelList) {
		if (!DataTypeUtils.isEmpty(baseModelList)) {
			SQLiteDatabase db = util.getWriteDataBase();
			db.beginTransaction();
			try {
				for (T item : baseModelList) {
					// Each insert may also read last_insert_rowid, which happens on the write
					// database inside this same transaction.
					insert(item);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	@Override
	public void update(T baseModel) {
		if (baseModel != null) {
			// Updates address the row by id, so a missing id is reported instead of being skipped.
			if (baseModel.getId() == null) {
				throw new IllegalArgumentException("can not update " + util.getBeanSimpleName() + " without id");
			}
			saveModel(false, baseModel);
		}
	}

	@Override
	public void update(List<T> baseModelList) {
		if (!DataTypeUtils.isEmpty(baseModelList)) {
			SQLiteDatabase db = util.getWriteDataBase();
			db.beginTransaction();
			try {
				for (T item : baseModelList) {
					update(item);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/***
	 * 组装参数保存对象，值为null的字段不保存
	 *
	 * @param insert
	 * @param baseModel
	 */
	private void saveModel(boolean insert, T baseModel) {
		// argList gets one entry per kept key, in the same order as the placeholders written into
		// fieldName.
		List<String> argList = new LinkedList<String>();
		StringBuilder fieldName = new StringBuilder();
		StringBuilder valueHolder = new StringBuilder();

		JSONObject json = baseModel.toJSON();
		Iterator<String> iter = json.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			// On update the id is bound only in the WHERE clause, never in SET.
			if (!insert && key.equals("id")) {
				continue;
			}
			Object value;
			try {
				// A key whose value cannot be read is logged and skipped before anything is
				// appended, which keeps the columns, placeholders and arguments in step.
				value = json.get(key);
			} catch (JSONException e) {
				ULog.e(tag, e.getMessage());
				continue;
			}
			if (fieldName.length() != 0) {
				fieldName.append(",");
				valueHolder.append(",");
			}
			// Insert builds a column list such as a,b with VALUES(?,?), while update builds
			// a=?,b=?; both use the same argument order.
			fieldName.append(insert ? key : key + "=?");
			valueHolder.append("?");
			// Arguments are bound as text: a Date becomes yyyy-MM-dd HH:mm:ss and a Boolean
			// becomes 1 or 0.
			if (value instanceof Date) {
				value = DataTypeUtils.date2String((Date) value);
			} else if (value instanceof Boolean) {
				value = ((Boolean) value) ? "1" : "0";
			}
			argList.add(value.toString());
		}
		String table = util.getBeanSimpleName();
		if (insert) {
			String sql;
			// A model with no fields still gets a row filled with column defaults.
			if (fieldName.length() == 0) {
				sql = "INSERT INTO " + table + " DEFAULT VALUES";
			} else {
				// OR REPLACE makes an insert whose id already exists overwrite that row instead of
				// failing.
				sql = "INSERT OR REPLACE INTO " + table + "(" + fieldName + ") VALUES(" + valueHolder + ")";
			}
			util.execWriteSql(sql, argList.toArray(new String[argList.size()]));
			// With a null id the database chose the key; last_insert_rowid on the write database
			// reads it back and stores it on the model, narrowed to int.
			if (baseModel.getId() == null) {
				SQLiteStatement statement = util.getWriteDataBase().compileStatement("SELECT last_insert_rowid()");
				try {
					baseModel.setId((int) statement.simpleQueryForLong());
				} finally {
					statement.close();
				}
			}
		} else if (fieldName.length() != 0) {
			// Appended last to match the trailing WHERE id=?.
			argList.add(baseModel.getId().toString());
			String sql = "UPDATE " + table + " SET " + fieldName + " WHERE id=?";
			util.execWriteSql(sql, argList.toArray(new String[argList.size()]));
		}
	}

	/**
	 * 根据泛型获取对应的model Class
	 *
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected Class<? extends AbstractBaseModel> getEntityClass() {
		// Walks from the runtime class up toward this class and returns the first generic
		// superclass argument that is an AbstractBaseModel class; a type variable such as T is not
		// a Class, so an intermediate generic subclass is passed over until a lower class names
		// the model.
		Class<?> clazz = getClass();
		while (clazz != null && clazz != AbstractNormalDao.class) {
			Type superClass = clazz.getGenericSuperclass();
			if (superClass instanceof ParameterizedType) {
				Type[] params = ((ParameterizedType) superClass).getActualTypeArguments();
				if (params.length > 0 && params[0] instanceof Class
						&& AbstractBaseModel.class.isAssignableFrom((Class<?>) params[0])) {
					return (Class<? extends AbstractBaseModel>) params[0];
				}
			}
			clazz = clazz.getSuperclass();
		}
		return null;
	}
}
