package com.u17.comic.service;

import android.database.sqlite.SQLiteDatabase;

import com.u17.core.sql.manager.SQLDataBaseManager;

final class ComicCheckUpdateUpgradeListener implements SQLDataBaseManager.UpdateListener {
	final ComicCheckUpdateService service;

	ComicCheckUpdateUpgradeListener(ComicCheckUpdateService paramComicCheckUpdateService) {
		this.service = paramComicCheckUpdateService;
	}

	public final boolean onUpgrade(SQLiteDatabase paramSQLiteDatabase,
			String paramString, int paramInt1, int paramInt2,
			String[] paramArrayOfString) {
		return false;
	}

}
