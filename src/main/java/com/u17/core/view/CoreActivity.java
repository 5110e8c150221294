/*
 * Base activity that, on creation, hides the title bar, initialises the ORM layer through
 * ContextUtil and records in the shared CoreContext whether the SD card was present and had enough
 * space, so subclasses can query those flags later.
 */
package com.u17.core.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.u17.core.ULog;
import com.u17.core.sql.manager.PartSQLDataBaseManager;
import com.u17.core.sql.manager.SimpleSQLDataBaseManager;
import com.u17.core.util.ContextUtil;

public abstract class CoreActivity extends FragmentActivity {
	private static String TAG = CoreActivity.class.getSimpleName();
	private CoreContext coreContext = null;
	private boolean ready = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting the window feature must come before content is set, so subclasses calling
		// setContentView after super.onCreate still get no title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ContextUtil.initCoreORM(this, null);
		coreContext = CoreContext.getInstance();
		if (!ContextUtil.isInternalSDCardExists()) {
			coreContext.setSDCardExists(false);
			ULog.record("tag--CoreActivity",
					"sdcard:" + coreContext.isSDCardExists());
		}
		if (!ContextUtil.getInternalSDCardEnoughspace()) {
			coreContext.setSDCardHasSpace(false);
		}
	}

	/** 初始化的时候是否存在SD卡 */
	public boolean isInitSDCardExists() {
		return coreContext.isSDCardExists();
	}

	/** 初始化的时候SD卡是否有足够的空间 */
	public boolean isInitSDCardHasSpace() {
		return coreContext.isSDCardHasSpace();
	}

	/** 关闭ORM的连接 */
	public void closeORM() {
		// onDestroy does not call this, so subclasses must invoke it themselves to close both
		// managers' connections.
		SimpleSQLDataBaseManager.getInstance().closeAll();
		PartSQLDataBaseManager.getInstance().closeAll();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
