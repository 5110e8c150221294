/*
 * Base service that on creation initialises both database managers with itself as context and,
 * like CoreActivity, writes SD card presence and free-space checks into the shared CoreContext.
 */
package com.u17.core.view;

import android.app.Service;

import com.u17.core.sql.manager.PartSQLDataBaseManager;
import com.u17.core.sql.manager.SimpleSQLDataBaseManager;
import com.u17.core.util.ContextUtil;

/***
 * Service的基类
 */
public abstract class CoreService extends Service {
	private CoreContext coreContext = null;

	@Override
	public void onCreate() {
		super.onCreate();
		coreContext = CoreContext.getInstance();
		SimpleSQLDataBaseManager simpleSQLDataBaseManager = SimpleSQLDataBaseManager
				.getInstance();
		PartSQLDataBaseManager partSQLDataBaseManager = PartSQLDataBaseManager
				.getInstance();
		partSQLDataBaseManager.init(this);
		simpleSQLDataBaseManager.init(this);
		// Flags are only lowered here, never raised, so a card that reappears later still reads
		// false in CoreContext unless other code sets it back to true.
		if (!ContextUtil.isInternalSDCardExists()) {
			coreContext.setSDCardExists(false);
		}
		if (!ContextUtil.getInternalSDCardEnoughspace()) {
			coreContext.setSDCardHasSpace(false);
		}
	}

	/** 初始化的时候是否存在SD卡 */
	protected boolean isInitSDCardExists() {
		return coreContext.isSDCardExists();
	}

	/** 初始化的时候SD卡是否有足够的空间 */
	protected boolean isInitSDCardHasSpace() {
		return coreContext.isSDCardHasSpace();
	}
}
