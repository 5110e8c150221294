package com.quararex.woa;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SmsInterceptDeviceDb {

    public static List loadDevices(Context context) {
        TaggedLogger.i("SmsInterceptDeviceUtil", "获取所有拦截短信的设备信息");
        String dbPath = VarControlTools.getSmsDbPath(context);
        List devices = new ArrayList(0);
        SQLiteDatabase smsDb = null;
        Cursor cursor = null;
        try {
            smsDb = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            String sql = "SELECT * FROM sms_intercept_device ORDER BY ID ";
            cursor = smsDb.rawQuery(sql, new String[0]);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String device = cursor.getString(cursor.getColumnIndex("device"));
                String osVersion = cursor.getString(cursor.getColumnIndex("osVersion"));
                devices.add(new SmsInterceptDevice(id, device, osVersion));
            }
            TaggedLogger.i("SmsInterceptDeviceUtil", "sql：" + sql);
            TaggedLogger.i("SmsInterceptDeviceUtil", "获取所有拦截短信的设备信息成功, 列表: " + devices);
        } catch (Exception e) {
            TaggedLogger.e("SmsInterceptDeviceUtil", "获取所有拦截短信的设备信息发生异常：", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (smsDb != null) {
                smsDb.close();
            }
        }
        return devices;
    }

    public static void saveDevice(Context context, SmsInterceptDevice device) {
        TaggedLogger.i("SmsInterceptDeviceUtil", "保存拦截短信的设备信息: " + device);
        String dbPath = VarControlTools.getSmsDbPath(context);
        if (StringChecks.isBlank(device.getDevice())
            || StringChecks.isBlank(device.getOsVersion())) {
            return;
        }
        SQLiteDatabase smsDb = null;
        try {
            smsDb = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            String sql = "SELECT * FROM sms_intercept_device";
            try {
                smsDb.rawQuery(sql, null);
            } catch (Exception e) {
                sql = "CREATE TABLE sms_intercept_device (id INTEGER PRIMARY KEY autoincrement, "
                    + "device TEXT, osVersion TEXT)";
                try {
                    smsDb.execSQL(sql);
                    TaggedLogger.i("SmsInterceptDeviceUtil", "sql：" + sql);
                } catch (Exception x) {
                    TaggedLogger.e("SmsInterceptDeviceUtil", "创建表 sms_intercept_device 发生异常", e);
                    return;
                }
            }
            sql = "INSERT INTO sms_intercept_device (device, osVersion) VALUES(?, ?)";
            smsDb.execSQL(sql, new Object[] {device.getDevice(), device.getOsVersion()});
            TaggedLogger.i("SmsInterceptDeviceUtil", "sql：" + sql);
            TaggedLogger.i("SmsInterceptDeviceUtil", "保存拦截短信的设备信息: " + device + " 成功");
        } catch (Exception e) {
            TaggedLogger.e("SmsInterceptDeviceUtil", "保存拦截短信的设备信息发生异常：", e);
        } finally {
            if (smsDb != null) {
                smsDb.close();
            }
        }
    }

    public static void deleteAllDevices(Context context) {
        String dbPath = VarControlTools.getSmsDbPath(context);
        TaggedLogger.i("SmsInterceptDeviceUtil", "删除所有拦截短信的设备信息");
        SQLiteDatabase smsDb = null;
        try {
            smsDb = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            String sql = "SELECT * FROM sms_intercept_device";
            try {
                smsDb.rawQuery(sql, null);
            } catch (Exception e) {
                return;
            }
            sql = "DELETE FROM sms_intercept_device";
            smsDb.execSQL(sql);
            TaggedLogger.i("SmsInterceptDeviceUtil", "sql：" + sql);
            TaggedLogger.i("SmsInterceptDeviceUtil", "删除所有拦截短信的设备信息 成功");
        } catch (Exception e) {
            TaggedLogger.e("SmsInterceptDeviceUtil", "删除所有拦截短信的设备信息发生异常：", e);
        } finally {
            if (smsDb != null) {
                smsDb.close();
            }
        }
    }
}
