/*
 * Reads and writes models split across separate databases, one per value of a configured division
 * field. The constructor finds the model class from the subclass's generic superclass and copies
 * its PartBean config from PartSQLDataBaseManager, which must be initialised first. Each operation
 * first selects a part, from an explicit partValue or the model's own field, via initBean, which
 * closes the old connection on a switch and re-points DaoUtil. It then builds SQL on a table named
 * after the model and runs it through util.
 */
package com.u17.core.sql.dao;

import android.database.Cursor;

import com.u17.core.ULog;
import com.u17.core.sql.AbstractBaseModel;
import com.u17.core.sql.bean.Bean;
import com.u17.core.sql.bean.PartBean;
import com.u17.core.sql.manager.PartSQLDataBaseManager;
import com.u17.core.util.DataTypeUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 按字段分表的DAO
 * 批量保存操作是会自动执行事务,多次开关数据库
 *
 * @param <T>
 */
public class AbstractPartDao<T extends AbstractBaseModel> implements Dao<T> {

    private final static String tag = AbstractPartDao.class.getSimpleName();

    protected DaoUtil<T> util = null;

    /**
     * 当前使用的文件配置
     */
    private PartBean bean = null;

    public AbstractPartDao() {
        PartSQLDataBaseManager partSqlDataBaseManager = PartSQLDataBaseManager.getInstance();
        if (!partSqlDataBaseManager.isInited()) {
            throw new IllegalArgumentException("part manager is not init");
        }
        // Fails when getEntityClass returns null; the model's full class name is both the config
        // lookup key and the bean name.
        String className = getEntityClass().getName();
        Bean originBean = partSqlDataBaseManager.getBeanConfig(className);
        if (originBean == null) {
            throw new IllegalArgumentException(className + " is nor writed in database.xml");
        }

        // The config must be a PartBean; copying it lets this DAO change divFieldValue without
        // touching the manager's stored config.
        PartBean tempBean = (PartBean) originBean;
        this.bean = new PartBean();
        this.bean.setName(className);
        this.bean.setVersion(tempBean.getVersion());
        this.bean.setDivFieldName(tempBean.getDivFieldName());
        util = new DaoUtil<T>(partSqlDataBaseManager, this.bean);

    }

    /***
     * 根据实体对象初始化分表信息
     */
    private void initBeanFromModel(T obj) {
        // org.json's get throws JSONException when the division key is missing, which surfaces
        // here as IllegalArgumentException; a value such as Integer 42 selects part "42".
        try {
            JSONObject json = obj.toJSON();
            Object objValue = json.get(bean.getDivFieldName());
            if (objValue == null) {
                throw new IllegalArgumentException("no div field value,can not open db");
            }
            initBean(objValue.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException("no field value parse error");
        }
    }


    /**
     * 初始化分表信息
     *
     * @param value
     */
    private void initBean(String value) {
        // An equal value, compared case-insensitively, keeps the open connection, so "ABC" after
        // "abc" does nothing; on first use nothing is open to close.
        if (this.bean.getDivFieldValue() != null) {
            if (this.bean.getDivFieldValue().equalsIgnoreCase(value)) {
                return;
            } else {
                //先关闭上一个数据源
                ULog.d(tag, "initBean:" + value + " oldvalue:" + this.bean.getDivFieldValue() + " class:" + this);
                // Closing before switching keeps the old part's connection from staying open once
                // util points at the new database.
                util.closeConnect();
            }
        }
        // DaoUtil uses the new part only after setBeanParam receives the updated bean.
        this.bean.setDivFieldValue(value);
        util.setBeanParam(this.bean);
    }

    /**
     * 删除对应的分表
     *
     * @param partValue 分表的值
     */
    public void deleteTable(String partValue) {
        // Selects the part first so the manager deletes that part's database rather than the one
        // previously in use.
        initBean(partValue);
        PartSQLDataBaseManager.getInstance().delte(this.bean);
    }

    @Override
    public void delete(String id) {
        // Unsupported: an id alone carries no division value, so no part database can be chosen;
        // get(String), getList() and getCount() throw likewise.
        throw new IllegalArgumentException("part dao did not support this method");
    }

    @Override
    public void delete(T baseModel) {
        if (baseModel != null) {
            initBeanFromModel(baseModel);
            String sql = "DELETE FROM " + util.getBeanSimpleName() + " WHERE id=?";
            util.execWriteSql(sql, new String[]{baseModel.getId().toString()});
        }
    }

    /**
     * 根据主键获取对象详情
     *
     * @param baseModel
     * @return
     */
    public T get(T baseModel) {
        T result = null;
        if (baseModel != null) {
            initBeanFromModel(baseModel);
            String sql = "SELECT * FROM " + util.getBeanSimpleName() + " WHERE id=?";
            Cursor cursor = util.execReadSql(sql, new String[]{baseModel.getId().toString()});
            List<T> list = util.cursor2List(cursor);
            if (!DataTypeUtils.isEmpty(list)) {
                result = list.get(0);
            }
        }
        return result;
    }

    @Override
    public T get(String id) {

        throw new IllegalArgumentException("part dao did not support this method");
    }

    @Override
    public List<T> getList() {
        throw new IllegalArgumentException("part dao did not support this method");
    }

    /**
     * 获取该表全数据
     *
     * @return
     */
    public List<T> getList(String partValue) {
        initBean(partValue);
        String sql = "SELECT * FROM " + util.getBeanSimpleName();
        Cursor cursor = util.execReadSql(sql, null);
        return util.cursor2List(cursor);
    }

    /**
     * 根据条件获取简单列表，不包含分组排序
     *
     * @param where
     * @param args
     * @return
     */
    public List<T> getList(String partValue, String where, String[] args) {
        initBean(partValue);
        Cursor cursor = queryCursor(where, args, null);
        return util.cursor2List(cursor);
    }

    /**
     * 根据条件获取列表，包含简单排序
     *
     * @param where
     * @param args
     * @param orderBy
     * @return
     */
    public List<T> getList(String partValue, String where, String[] args, String orderBy) {
        initBean(partValue);
        Cursor cursor = queryCursor(where, args, orderBy);
        return util.cursor2List(cursor);
    }

    private Cursor queryCursor(String where, String[] args, String orderBy) {
        // where and orderBy are appended verbatim, so they carry their own keywords: "WHERE a=?"
        // and "ORDER BY b" on table Comic give "SELECT * FROM Comic WHERE a=? ORDER BY b", with
        // args bound to the placeholders.
        String sql = "SELECT * FROM " + util.getBeanSimpleName();
        if (!DataTypeUtils.isEmpty(where)) {
            sql += " " + where;
        }
        String groupBy = null;
        String having = null;
        if (!DataTypeUtils.isEmpty(groupBy)) {
            sql += " " + groupBy;
            if (!DataTypeUtils.isEmpty(having)) {
                sql += having;
            }
        }
        if (!DataTypeUtils.isEmpty(orderBy)) {
            sql += " " + orderBy;
        }
        return util.execReadSql(sql, args);
    }

    @Override
    public long getCount() {
        throw new IllegalArgumentException("part dao did not support this method");
    }

    @Override
    public void insert(T baseModel) {
        if (baseModel != null) {
            // Selects the part from the model before saving, so the row lands in that part's
            // database.
            initBeanFromModel(baseModel);
            saveModel(true, baseModel);
        }
    }

    @Override
    public void update(T baseModel) {
        if (baseModel != null) {
            initBeanFromModel(baseModel);
            saveModel(false, baseModel);
        }
    }

    /***
     * 组装参数保存对象
     *
     * @param insert
     * @param baseModel
     */
    private void saveModel(boolean insert, T baseModel) {
        // Column names and bound values are built in one pass over the model's JSON keys, so both
        // follow the same key order.
        List<String> argList = new LinkedList<String>();

        String sql;
        String fieldName = "";
        String valueHolder = "";

        JSONObject json = baseModel.toJSON();
        Iterator<String> iter = json.keys();
        String key = null;
        int index = 0;
        while (iter.hasNext()) {
            key = iter.next();
            // Update leaves id out of SET because it goes in the WHERE clause instead.
            if (!insert&&key.equals("id")){
                continue;
            }
            // index counts emitted columns, not keys, so no leading comma appears when id is
            // skipped first.
            if (index != 0) {
                fieldName += ",";
                if (insert) {
                    valueHolder += ",";
                }
            }
            fieldName += (insert ? key : key + "=?");
            if (insert) {
                valueHolder += "?";
            }
            try {
                Object value = json.get(key);
                // Dates are stored in DataTypeUtils.date2String form, and other values as their
                // toString text.
                if (value instanceof Date) {
                    value = DataTypeUtils.date2String((Date) value);
                }
                argList.add(value.toString());
            } catch (JSONException e) {
                ULog.e(tag, e.getMessage());
            }
            index++;
        }
        // For keys id, name and date, insert gives "INSERT INTO Comic(id,name,date) VALUES(?,?,?)"
        // and update gives "UPDATE Comic SET name=?,date=? WHERE id=?", with the id appended as
        // the last argument; the table is named from the model's runtime class.
        if (insert) {
            sql = "INSERT INTO " + baseModel.getClass().getSimpleName() + "(" + fieldName + ") VALUES(" + valueHolder + ")";
        } else {
            argList.add(baseModel.getId().toString());
            sql = "UPDATE " + baseModel.getClass().getSimpleName() + " SET " + fieldName + " WHERE id=?";
        }

        String[] args = argList.toArray(new String[argList.size()]);
        util.execWriteSql(sql, args);
    }

    /**
     * 根据泛型获取对应的model Class
     *
     * @return
     */
    protected Class<? extends AbstractBaseModel> getEntityClass() {
        // Returns the first type argument of this object's direct superclass, which is T as bound
        // by the subclass.
        return (Class<? extends AbstractBaseModel>) AbstractPartDao.this.getGenericClass(AbstractPartDao.this.getClass(), 0);
    }

    /**
     * 获取Generic的默认参数
     *
     * @return
     */
    protected Class getGenericClass(Class clazz, int index) {
        Class result = null;
        // Returns null when the superclass is not parameterized, as when AbstractPartDao itself is
        // instantiated directly.
        Type superClass = clazz.getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {

            Type[] params = ((ParameterizedType) superClass).getActualTypeArguments();
            if (params != null && params.length >= index - 1) {
                result = (Class) params[index];
            }
        }
        return result;
    }

    protected Object getEntityObject() {
        Class<? extends AbstractBaseModel> baseModelClz = getEntityClass();
        Object obj = null;
        try {
            // Needs a public no-argument constructor; any failure is logged and null is returned.
            obj = baseModelClz.newInstance();
        } catch (Exception e) {
            ULog.e(tag, e.getMessage());
        }
        return obj;
    }

    @Override
    public void insert(List<T> baseModelList) {
        if (!DataTypeUtils.isEmpty(baseModelList)) {
            // The part is chosen from the first model, and one transaction on the write database
            // wraps all the inserts, which commit together at endTransaction.
            T tmpBaseModel = baseModelList.get(0);
            initBeanFromModel(tmpBaseModel);
            util.getWriteDataBase().beginTransaction();
            for (T item : baseModelList) {
                insert(item);
            }
            util.getWriteDataBase().setTransactionSuccessful();
            util.getWriteDataBase().endTransaction();
        }
    }

    @Override
    public void update(List<T> baseModelList) {
        throw new IllegalArgumentException("part dao did not support this method");
    }

    /***
     * 关闭当前数据库连接
     */
    public void close() {
        // Closes only when some part has been selected; before that there is no connection to
        // close.
        if (bean.getDivFieldValue() != null) {
            util.closeConnect();
        }
    }

    /**
     * 关闭指定分表的数据库连接
     * @param partValue
     */
    public void close(String partValue) {
        // Selecting the part first closes any different current part, and then the named part's
        // connection is closed as well.
        initBean(partValue);
        util.closeConnect();
    }

}
