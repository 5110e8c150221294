/*
 * Reflection-based mapping of entity objects to SQLite columns, JSON and cursor rows.
 * getProperties scans a class's public getter/setter pairs once, sorts them with id first and
 * caches the result per class. toJSON, readCursor and getTableColums all work from that cached
 * list, so column order, JSON keys and cursor reads stay consistent. Values that are null or
 * cannot be read are skipped, and the object keeps its current field value.
 */
package com.u17.core.sql;

import android.database.Cursor;

import com.u17.core.ULog;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库实体的基类
 * <br/>实体的每一对 public getX()/setX()（类型相同）就是表的一个字段，表名为实体类的简单类名。
 * <br/>只有 get 没有对应 set 的方法不是字段；字段类型只支持 String、数字、Boolean 和 Date。
 */
public abstract class AbstractBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String TAG = AbstractBaseModel.class.getSimpleName();

	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** 每个实体类的字段缓存 */
	private static final ConcurrentHashMap<Class<?>, Property[]> PROPERTIES = new ConcurrentHashMap<Class<?>, Property[]>();

	/** 主键 */
	private Integer id = null;

	/**
	 * As a public get/set pair of Integer, id is itself picked up as a property of every subclass.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * 转换成JSON，每个字段一个key，值为null的字段不输出
	 *
	 * @return
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		for (Property property : getProperties(getClass())) {
			Object value = property.get(this);
			if (value != null) {
				try {
					json.put(property.name, value);
				} catch (JSONException e) {
					ULog.e(TAG, property.name + ":" + e.getMessage());
				}
			}
		}
		return json;
	}

	/**
	 * 用游标当前行的数据给字段赋值，游标中没有的字段和为null的值不处理
	 *
	 * @param cursor
	 */
	public void readCursor(Cursor cursor) {
		for (Property property : getProperties(getClass())) {
			int index = cursor.getColumnIndex(property.name);
			if (index < 0 || cursor.isNull(index)) {
				continue;
			}
			// Property.set also ignores a null result, such as a Date that failed to parse, so the
			// field keeps its old value.
			property.set(this, readValue(cursor, index, property.type));
		}
	}

	/**
	 * 实体类对应的表字段，id为主键
	 *
	 * @param clazz
	 * @return
	 */
	public static TableColums[] getTableColums(Class<? extends AbstractBaseModel> clazz) {
		Property[] properties = getProperties(clazz);
		TableColums[] result = new TableColums[properties.length];
		for (int i = 0; i < properties.length; i++) {
			TableColums colums = new TableColums();
			colums.setName(properties[i].name);
			// Only the property named id becomes the primary key. The others get a type from
			// sqlType; for example, a boolean becomes integer and a Date becomes text.
			if (properties[i].name.equals("id")) {
				colums.setType("integer primary key");
			} else {
				colums.setType(sqlType(properties[i].type));
			}
			result[i] = colums;
		}
		return result;
	}

	/** 字段的SQL类型 */
	private static String sqlType(Class<?> type) {
		if (type == Float.class || type == float.class || type == Double.class || type == double.class) {
			return "real";
		}
		if (type == String.class || type == Date.class) {
			return "text";
		}
		return "integer";
	}

	private static boolean isSupportType(Class<?> type) {
		return type == String.class || type == Date.class || type == Integer.class || type == int.class
				|| type == Long.class || type == long.class || type == Short.class || type == short.class
				|| type == Byte.class || type == byte.class || type == Float.class || type == float.class
				|| type == Double.class || type == double.class || type == Boolean.class || type == boolean.class;
	}

	private static Object readValue(Cursor cursor, int index, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(index);
		} else if (type == Integer.class || type == int.class) {
			return cursor.getInt(index);
		} else if (type == Long.class || type == long.class) {
			return cursor.getLong(index);
		} else if (type == Short.class || type == short.class) {
			return cursor.getShort(index);
		} else if (type == Byte.class || type == byte.class) {
			return (byte) cursor.getInt(index);
		} else if (type == Float.class || type == float.class) {
			return cursor.getFloat(index);
		} else if (type == Double.class || type == double.class) {
			return cursor.getDouble(index);
		} else if (type == Boolean.class || type == boolean.class) {
			// Booleans are read as text and are true only for "1" or, ignoring case, "true"; "0",
			// "false" or anything else gives false.
			String value = cursor.getString(index);
			return "1".equals(value) || "true".equalsIgnoreCase(value);
		} else if (type == Date.class) {
			try {
				// Text that does not match the date pattern is logged and yields null.
				return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(cursor.getString(index));
			} catch (ParseException e) {
				ULog.e(TAG, e.getMessage());
			}
		}
		return null;
	}

	/**
	 * 实体类的字段：public、非static、无参的 getX()，并且有同类型参数的 public setX()
	 */
	private static Property[] getProperties(Class<?> clazz) {
		Property[] result = PROPERTIES.get(clazz);
		if (result != null) {
			return result;
		}
		List<Property> list = new ArrayList<Property>();
		for (Method getter : clazz.getMethods()) {
			String methodName = getter.getName();
			// Skips getClass, a bare "get", getters with parameters and static getters. getMethods
			// also brings in public methods inherited from superclasses.
			if (!methodName.startsWith("get") || methodName.length() <= 3 || methodName.equals("getClass")
					|| getter.getParameterTypes().length != 0 || Modifier.isStatic(getter.getModifiers())) {
				continue;
			}
			Class<?> type = getter.getReturnType();
			if (!isSupportType(type)) {
				continue;
			}
			Method setter;
			try {
				// The setter must take exactly the getter's return type: getCount returning int
				// matches setCount(int) but not setCount(Integer).
				setter = clazz.getMethod("set" + methodName.substring(3), type);
			} catch (NoSuchMethodException e) {
				continue;
			}
			if (Modifier.isStatic(setter.getModifiers())) {
				continue;
			}
			String name = methodName.substring(3);
			// For example, getUserName yields the property userName.
			name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
			list.add(new Property(name, type, getter, setter));
		}
		// id 在前，其余按名称排序
		Collections.sort(list, new Comparator<Property>() {
			@Override
			public int compare(Property lhs, Property rhs) {
				if (lhs.name.equals("id")) {
					return -1;
				}
				if (rhs.name.equals("id")) {
					return 1;
				}
				// Names compare case-sensitively, so upper-case letters sort before lower-case
				// ones.
				return lhs.name.compareTo(rhs.name);
			}
		});
		result = list.toArray(new Property[list.size()]);
		PROPERTIES.put(clazz, result);
		return result;
	}

	/** 实体的一个字段 */
	private static final class Property {
		final String name;
		final Class<?> type;
		final Method getter;
		final Method setter;

		Property(String name, Class<?> type, Method getter, Method setter) {
			this.name = name;
			this.type = type;
			this.getter = getter;
			this.setter = setter;
		}

		Object get(Object obj) {
			try {
				return getter.invoke(obj);
			} catch (Exception e) {
				// Reflection failures are rethrown unchecked with the property name, so a broken
				// getter or setter stops the whole conversion.
				throw new IllegalStateException("get " + name + " failed", e);
			}
		}

		void set(Object obj, Object value) {
			if (value == null) {
				return;
			}
			try {
				setter.invoke(obj, value);
			} catch (Exception e) {
				throw new IllegalStateException("set " + name + " failed", e);
			}
		}
	}
}
