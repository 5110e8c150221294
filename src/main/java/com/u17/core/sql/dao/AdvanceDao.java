package com.u17.core.sql.dao;

import com.u17.core.sql.AbstractBaseModel;

import java.util.List;

/***
 * 封装部分高级操作
 * 注意：所有支持分组的操作都不会返回Model对象仅支持聚合函数指定返回字段
 *
 */
public interface AdvanceDao<T extends AbstractBaseModel> {

    /**
     * 根据SQL直接查询数据
     *
     * @param where
     * @param args
     * @return
     */
    public List<T> getList(String where, String[] args);

    /**
     * 根据SQL和排序查询数据
     *
     * @param where   :where之后的语句
     * @param args    :where之后中"?" 的参数值
     * @param orderBy :OrderBy 之后的语句
     * @return
     */
    List<T> getList(String where, String[] args, String orderBy);

    /**
     * 根据sql条件删除数据库
     *
     * @param where :where之后的语句
     * @param args  :where之后中"?" 的参数值
     */
    public void delete(String where, String[] args);

    /**
     * 根据条件检索表中记录条数
     *
     * @param where
     * @param args
     * @return
     */
    public long getCount(String where, String[] args);
    
    
    /**
     * Get sql to query data list
     * @param where 
     * @param args
     * @param groupBy
     * @param having
     * @param orderBy
     * @return the matching data list
     */
    public List<T> getList(String where, String[] args, String groupBy,
                           String having, String orderBy);

    /**
     * get total count in now condition
     * @param where
     * @param args
     * @param groupBy
     * @param having
     * @return
     */
    public long getCount(String where, String[] args, String groupBy, String having);

}
