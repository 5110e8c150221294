package com.u17.core.visit.cache;

import com.u17.core.cache.FileCache;
import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitResult;

/**
 * 对文件缓存的访问：读、更新、删除、通知缓存数据已改变
 */
public abstract class BaseCacheVisitor extends BaseVisitor {

	private static final String OP_READ = "read";
	private static final String OP_UPDATE = "update";
	private static final String OP_DELETE = "delete";
	private static final String OP_NOTIFY = "notifyDataChanged";

	private final FileCache cache;
	private String operation = null;
	private String key = null;
	private Object data = null;

	public BaseCacheVisitor(FileCache cache) {
		this.cache = cache;
	}

	/**
	 * 自定义操作
	 * @param opType 操作类型
	 * @return 操作结果
	 */
	protected abstract Object onVisitor(String opType);

	/**
	 * 把从缓存读出的数据转换成需要的类型
	 */
	protected abstract Object convert(Object result);

	/** 读取缓存，结果为 convert 后的数据 */
	public void setRead(String key) {
		setOperation(OP_READ, key, null);
	}

	/** 更新(覆盖)缓存 */
	public void setUpdate(String key, Object data) {
		setOperation(OP_UPDATE, key, data);
	}

	/** 删除缓存 */
	public void setDelete(String key) {
		setOperation(OP_DELETE, key, null);
	}

	/** 通知缓存数据已改变 */
	public void setNotifyDataChanged() {
		setOperation(OP_NOTIFY, null, null);
	}

	private void setOperation(String operation, String key, Object data) {
		this.operation = operation;
		this.key = key;
		this.data = data;
		if (key != null) {
			setTag(key);
		}
	}

	@Override
	protected VisitResult onVisitor() {
		if (operation == null) {
			return sendErrorMsg(-1, "没有设置操作");
		}
		if (cache == null) {
			return sendErrorMsg(-1, " 没有SD卡");
		}
		if (OP_READ.equals(operation)) {
			Object value = cache.get(key);
			if (value == null) {
				return sendErrorMsg(-1, "缓存不存在");
			}
			setResult(convert(value));
		} else if (OP_UPDATE.equals(operation)) {
			cache.update(key, data);
			setResult(data);
		} else if (OP_DELETE.equals(operation)) {
			cache.remove(key);
		} else if (OP_NOTIFY.equals(operation)) {
			cache.notifyDataChanged();
		} else {
			setResult(onVisitor(operation));
		}
		return sendCompleteMsg();
	}
}
