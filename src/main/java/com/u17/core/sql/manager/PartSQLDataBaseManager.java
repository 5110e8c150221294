/*
 * Keeps one SQLiteHelper for each partitioned database, keyed by the database name a PartBean
 * reports, and opens them lazily. getReadDB and getWriteDB look the helper up in the concurrent
 * map. On a miss they call createHelper, which matches the bean against the configured PartBeans,
 * copies the partition field name and version onto it, builds a SimpleSQLiteHelper and stores it.
 * init must run first because it creates the configuration and the map. close, delte and closeAll
 * drop helpers so that later calls rebuild them, and upgrades reach the UpdateListener through
 * PartUpdateListener.
 */
package com.u17.core.sql.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.u17.core.ULog;
import com.u17.core.sql.DataBase;
import com.u17.core.sql.bean.Bean;
import com.u17.core.sql.bean.PartBean;
import com.u17.core.sql.config.SQLiteConfiguration;
import com.u17.core.sql.helper.SQLiteHelper;
import com.u17.core.sql.helper.SimpleSQLiteHelper;
import com.u17.core.util.ContextUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按分区配置管理数据库辅助器的数据库管理器
 * 
 */
public class PartSQLDataBaseManager implements SQLDataBaseManager{

    private static final String TAG = SimpleSQLDataBaseManager.class.getSimpleName();

    /** 实例引用 */
    private static PartSQLDataBaseManager instance = null;

    /**
     * Loaded in init; its PartBean array drives both createHelper and getBeanConfig.
     */
    private SQLiteConfiguration config = null;


    /**
     * Overwritten by every init call, even after the first, and passed to each new helper.
     */
    private Context context = null;

    /**
     * Guards the one-time setup in init; closeAll sets it back to false, so the next init reloads
     * the configuration and makes a fresh map.
     */
    private boolean initialized = false; //是否已初始化

    /** 帮助类引用列表 */
    private ConcurrentHashMap<String,SQLiteHelper> helpers = null;

    /**
     * Package-private so PartUpdateListener can read it when an upgrade fires; while null,
     * upgrades report false.
     */
    UpdateListener updateListener = null;

    private PartSQLDataBaseManager(){}

    /**
     * 获取实例对象
     * @return PartSQLDataBaseManager
     */
    public static PartSQLDataBaseManager getInstance(){
        // Created on the first call; every later call returns the same object.
        if(instance == null){
            instance = new PartSQLDataBaseManager();
        }
        return instance;
    }

    public void init(Context context){
        this.context = context;
        if(!initialized){
            config = SQLiteConfiguration.getSQLiteConfiguration();
            config.init(context);
            helpers = new ConcurrentHashMap<String,SQLiteHelper>();
            initialized = true;
        }
    }

    public Boolean isInited() {
        return initialized;
    }

    /**
     * 获取DB辅助器
     * @param bean 正常情况下不能为null
     * @return SQLiteHelper
     */
    private SQLiteHelper getHelper(Bean bean){
        DataBase dataBase = bean.getDataBase();
        // Returns null until createHelper has stored a helper under this name, or after close or
        // delte removed it; beans with equal database names share one helper.
        SQLiteHelper helper = helpers.get(dataBase.getName());
        return helper;
    }

    /**
     * 删除DB辅助器（销毁）
     * @param bean 正常情况下不能为null
     */
    private void removeHelper(Bean bean){
        DataBase dataBase = bean.getDataBase();
        ULog.d(TAG,"database remove"+" name:"+dataBase.getName());
        helpers.remove(dataBase.getName());
    }


    /**
     * 创建并放入辅助器
     * @param bean 正常情况下不能为null
     * @return  SQLiteHelper
     */
    private SQLiteHelper createHelper(Bean bean){
        SQLiteHelper helper= null;
        // Only PartBean instances are handled; any other Bean gets null, so getReadDB and
        // getWriteDB return null for it.
        if(bean instanceof PartBean){//初始化分区
            ULog.d(TAG, "initPartDataBaseBean");
            PartBean[] beans= config.getPartDbBeans();//获得配置中的数据库配置类
            // With no configured partitions nothing is created or stored.
            if(beans.length==0){//没有数据库配置类
                return helper;
            }
            final PartBean partBean = (PartBean)bean;
            // A bean without a partition value gets no helper.
            if(partBean.getDivFieldValue()==null){
                return helper;
            }
            PartBean partBean2;
            for(int i=0;i<beans.length;++i){
                partBean2= beans[i];
                // Case-sensitive match here, unlike getBeanConfig, which ignores case; the first
                // matching entry wins.
                if(partBean2.getName().equals(partBean.getName())){//数据库类名相等
                    // Copied from the configured entry onto the caller's bean before its DataBase
                    // is read.
                    partBean.setDivFieldName(partBean2.getDivFieldName());//设置分区字段
                    partBean.setVersion(partBean2.getVersion());//设置数据库配置类版本
                    DataBase dataBase= partBean.getDataBase();
                    // The directory is the database root plus the name up to and including its
                    // last "/", and the file is the rest; e.g. "a/b/c" gives root+"a/b/" and file
                    // "c", while a name without "/" keeps the root alone and uses the whole name
                    // as the file.
                    helper = new SimpleSQLiteHelper(context, ContextUtil.getDataBasePath()+dataBase.getName().substring(0,dataBase.getName().lastIndexOf("/")+1), getFileName(dataBase.getName()), new String[]{partBean.getName()}, null, dataBase.getVersion());
                    // A file name of "0" throws after the helper is built but before it is stored.
                    if(getFileName(dataBase.getName()).equals("0")){
                        throw new IllegalArgumentException("error params");
                    }
                    //设置监听
                    helper.setSqliteListener(new PartUpdateListener(this,partBean));


                    // Stored under the full name so the next getHelper call finds it.
                    helpers.put(dataBase.getName(), helper);
                    break;
                }
            }
        }else{
            return helper ;
        }
        return helper;
    }

    @Override
    public SQLiteDatabase getReadDB(Bean bean){
        SQLiteHelper helper = getHelper(bean);
        SQLiteDatabase db = null;
        if(helper != null){
            db = helper.getReadHanlder();
        }else{
            ULog.d(TAG,"getReadDB:"+bean.getDataBase().getName());
            // On a miss, logs every cached helper's name and whether its read handle is locked by
            // other threads, then tries to create a helper for this bean.
            Set<java.util.Map.Entry<String, SQLiteHelper>> set = helpers.entrySet();
            String key = null;
            SQLiteHelper value = null;
            Iterator<java.util.Map.Entry<String, SQLiteHelper>> iterator = set.iterator();
            java.util.Map.Entry<String, SQLiteHelper> entry = null;
            while(iterator.hasNext()){
                entry = iterator.next();
                key = entry.getKey();
                value = entry.getValue();
                ULog.d(TAG,"name:"+key+" is locked:"+value.getReadHanlder().isDbLockedByOtherThreads());
            }
            helper = createHelper(bean);
            // Null when the bean matched no configured partition.
            db = (helper == null)?null:helper.getReadHanlder();
        }
        return db;
    }

    @Override
    public SQLiteDatabase getWriteDB(Bean bean){
        SQLiteHelper helper = getHelper(bean);
        SQLiteDatabase db = null;
        if(helper != null){
            // Same lookup and creation as getReadDB, but returns the write handle.
            db = helper.getWriteHandler();
        }else{
            ULog.d(TAG,"getWriteDB"+bean.getDataBase().getName());
            Set<java.util.Map.Entry<String, SQLiteHelper>> set = helpers.entrySet();
            String key = null;
            SQLiteHelper value = null;
            Iterator<java.util.Map.Entry<String, SQLiteHelper>> iterator = set.iterator();
            java.util.Map.Entry<String, SQLiteHelper> entry = null;
            while(iterator.hasNext()){
                entry = iterator.next();
                key = entry.getKey();
                value = entry.getValue();
                ULog.d(TAG,"name:"+key+" is locked:"+value.getReadHanlder().isDbLockedByOtherThreads());
            }
            helper = createHelper(bean);
            db = (helper == null)?null:helper.getWriteHandler();
        }
        return db;
    }

    @Override
    public void close(Bean bean) {
        SQLiteHelper helper = getHelper(bean);
        // Does nothing if no helper is cached for this name.
        if(helper != null){
            helper.close();
            removeHelper(bean);
        }
    }

    @Override
    public void delte(Bean bean) {
        SQLiteHelper sh = getHelper(bean);
        // Deleting needs a helper, so one is built on demand and then read back from the map.
        if(sh == null){
            createHelper(bean);
            sh = getHelper(bean);
        }
        if(sh!=null) {
            sh.delete();
            // Removed from the map so a later access builds a new helper.
            removeHelper(bean);
        }
    }

    /**
     * 获取数据库文件名
     * @param path 文件路径
     * @return String
     */
    private static String getFileName(String path){
        // Text after the last "/", or the whole path when it has none.
        return  path.substring(path.lastIndexOf("/")+1);
    }

    @Override
    public void setUpdateListener(UpdateListener h) {
        updateListener = h;
    }

    @Override
    public void closeAll() {
        // Reset first, so the next init reinitializes even when no helpers are cached.
        initialized = false;
        if(helpers!=null&&helpers.size()!=0){
            // Each cached helper is closed before the map is emptied.
            for(Map.Entry<String, SQLiteHelper> entry:helpers.entrySet()){
                entry.getValue().close();
            }
            helpers.clear();
        }
    }

    @Override
    public Bean getBeanConfig(String name) {
        // Case-insensitive search of the configured partitions; returns the first match or null.
        // Needs init to have run.
        final PartBean[] dbBeans = config.getPartDbBeans();
        PartBean beanConfig = null;
        for(int i=0,len=dbBeans.length;i<len;++i){
            beanConfig = dbBeans[i];
            if(beanConfig.getName().equalsIgnoreCase(name))
                return beanConfig;
        }
        return null;
    }

}
