package com.quararex.woa;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MessageBodyRecordUtil
{
	public static void saveRecord(Context context, String log)
	{
		TaggedLogger.info("MessageBodyRecordUtil", "保存日志信息: " + log);
		SQLiteDatabase dataBase = null;
		String databasePath = getDbPath(context);
		if (!StringChecks.isEmpty(log))
		{
			try
			{
				dataBase = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
				try
				{
					dataBase.rawQuery("SELECT * FROM msg_body_record", null);
				}
				catch (Exception e1)
				{
					try
					{
						dataBase.execSQL(" CREATE TABLE msg_body_record (id INTEGER PRIMARY KEY autoincrement, bodyContent TEXT, trySendTimes INTEGER) ");
					}
					catch (Exception e)
					{
						TaggedLogger.error("MessageBodyRecordUtil", "创建表 msg_body_record 发生异常", e1);
						return;
					}
				}

				dataBase.execSQL("INSERT INTO msg_body_record (bodyContent, trySendTimes) VALUES(?, 0)", new Object[]
				{ log });
				TaggedLogger.info("MessageBodyRecordUtil", "保存日志信息: " + log + " 成功");
			}
			catch (Exception e)
			{
				TaggedLogger.error("MessageBodyRecordUtil", "保存日志信息发生异常：", e);
			}
			finally
			{
				if (dataBase != null)
					dataBase.close();
			}
		}
	}

	/**
	 * 获取所有日志信息
	 * 
	 * @param context
	 */
	public static List getAllRecords(Context context)
	{
		TaggedLogger.info("MessageBodyRecordUtil", "获取所有日志信息");
		List recordList = new ArrayList(0);
		SQLiteDatabase dataBase = null;
		Cursor cursor = null;
		String dataPathName = getDbPath(context);
		try
		{
			dataBase = SQLiteDatabase.openOrCreateDatabase(dataPathName, null);

			cursor = dataBase.rawQuery("SELECT * FROM msg_body_record ORDER BY id", null);

			while (cursor.moveToNext())
			{
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String bodyContent = cursor.getString(cursor.getColumnIndex("bodyContent"));
				int tryTimes = cursor.getInt(cursor.getColumnIndex("trySendTimes"));
				MessageBodyRecord record = new MessageBodyRecord();
				record.setId(id);
				record.setBodyContent(bodyContent);
				record.setTrySendTimes(tryTimes);
				recordList.add(record);
			}

			TaggedLogger.info("MessageBodyRecordUtil", "获取所有日志信息成功, 列表: " + recordList);
		}
		catch (Exception e)
		{
			TaggedLogger.error("MessageBodyRecordUtil", "获取所有日志信息发生异常：", e);
		}
		finally
		{
			if (cursor != null)
				cursor.close();

			if (dataBase != null)
				dataBase.close();
		}
		return recordList;
	}

	/**
	 * 删除指定的日志信息
	 * 
	 * @param context
	 * @param id
	 */
	public static void deleteRecord(Context context, int id)
	{
		SQLiteDatabase dataBase = null;
		String dataPathName = getDbPath(context);
		TaggedLogger.info("MessageBodyRecordUtil", "删除日志信息: " + id);
		try
		{
			dataBase = SQLiteDatabase.openOrCreateDatabase(dataPathName, null);

			// 表不存在时直接返回
			try
			{
				dataBase.rawQuery("SELECT * FROM msg_body_record", null);
			}
			catch (Exception e1)
			{
				return;
			}

			dataBase.execSQL("DELETE FROM msg_body_record WHERE id=?", new Object[]
			{ id });
			TaggedLogger.info("MessageBodyRecordUtil", "删除日志信息: " + id + " 成功");
		}
		catch (Exception e)
		{
			TaggedLogger.error("MessageBodyRecordUtil", "删除日志信息发生异常：", e);
		}
		finally
		{
			if (dataBase != null)
				dataBase.close();
		}
	}

	/**
	 * @param context
	 * @param id
	 */
	public static void incrementTrySendTimes(Context context, int id)
	{
		TaggedLogger.info("MessageBodyRecordUtil", "修改日志信息: " + id + " 的尝试提交次数");
		SQLiteDatabase dataBase = null;
		String dataPathName = getDbPath(context);
		try
		{
			dataBase = SQLiteDatabase.openOrCreateDatabase(dataPathName, null);
			try
			{
				dataBase.rawQuery("SELECT * FROM msg_body_record", null);
			}
			catch (Exception e1)
			{
				try
				{
					dataBase.execSQL(" CREATE TABLE msg_body_record (id INTEGER PRIMARY KEY autoincrement, bodyContent TEXT, trySendTimes INTEGER) ");
				}
				catch (Exception e)
				{
					TaggedLogger.error("MessageBodyRecordUtil", "创建表 msg_body_record 发生异常", e1);
					return;
				}
			}

			dataBase.execSQL("UPDATE msg_body_record SET trySendTimes=trySendTimes+1 where id=" + id);
			TaggedLogger.info("MessageBodyRecordUtil", "修改日志信息: " + id + " 的尝试提交次数 成功");
		}
		catch (Exception e)
		{
			TaggedLogger.error("MessageBodyRecordUtil", "修改日志信息: " + id + " 的尝试提交次数发生异常：", e);
		}
		finally
		{
			if (dataBase != null)
				dataBase.close();
		}
	}

	private static String getDbPath(Context context)
	{
		String dbPath = "";
		if (context != null)
			dbPath = context.getFilesDir().getPath() + "/" + "snda_woa_dc.db";
		TaggedLogger.info("MessageBodyRecordUtil", "datacollection database path = " + dbPath);
		return dbPath;
	}
}
