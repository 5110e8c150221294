package com.u17.core.sql.bean;

import com.u17.core.sql.DataBase;

public interface Bean {

    /**
     * 返回数据名称
     *
     * @return
     */
    String getName();

    /**
     * 设置数据库名称
     *
     * @param name
     */
    void setName(String name);

    /**
     * 获取数据库对象
     *
     * @return
     */
    DataBase getDataBase();


    String getSimpleName();
}
