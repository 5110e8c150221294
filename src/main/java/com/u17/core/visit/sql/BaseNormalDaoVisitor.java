package com.u17.core.visit.sql;

import com.u17.core.sql.AbstractBaseModel;
import com.u17.core.sql.dao.AbstractNormalDao;
import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过 AbstractNormalDao 访问数据库的访问者
 * <br/>通用操作：setSelect/setInsert/setUpdate/setDelete/setUpdateList；
 * 其他操作由子类在 onVisitor(String opType) 中处理。
 * <br/>结果通过监听器的 onCompelete(tag, result) 返回，查询的结果是 ArrayList。
 *
 * @param <D> 使用的DAO，由泛型参数创建
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseNormalDaoVisitor<D extends AbstractNormalDao> extends BaseVisitor {

	private static final String OP_SELECT = "BaseNormalDaoVisitor.select";
	private static final String OP_INSERT = "BaseNormalDaoVisitor.insert";
	private static final String OP_UPDATE = "BaseNormalDaoVisitor.update";
	private static final String OP_DELETE = "BaseNormalDaoVisitor.delete";
	private static final String OP_UPDATE_LIST = "BaseNormalDaoVisitor.updateList";

	protected D dao = null;

	private String opType = null;

	private AbstractBaseModel model = null;

	private List modelList = null;

	/** 本次访问是否已经通知过监听器 */
	private boolean notified = false;

	public BaseNormalDaoVisitor() {
		dao = createDao();
	}

	private D createDao() {
		Class<?> clazz = getClass();
		while (clazz != null && clazz != BaseNormalDaoVisitor.class) {
			Type superClass = clazz.getGenericSuperclass();
			if (superClass instanceof ParameterizedType) {
				Type[] params = ((ParameterizedType) superClass).getActualTypeArguments();
				if (params.length > 0 && params[0] instanceof Class
						&& AbstractNormalDao.class.isAssignableFrom((Class<?>) params[0])) {
					try {
						return (D) ((Class<?>) params[0]).newInstance();
					} catch (InstantiationException e) {
						throw new IllegalArgumentException("can not create dao " + params[0], e);
					} catch (IllegalAccessException e) {
						throw new IllegalArgumentException("can not create dao " + params[0], e);
					}
				}
			}
			clazz = clazz.getSuperclass();
		}
		throw new IllegalArgumentException(getClass().getName() + " has no dao type parameter");
	}

	/**
	 * 设置操作类型，由 onVisitor(String) 处理
	 *
	 * @param opType
	 */
	public void setOpType(String opType) {
		this.opType = opType;
	}

	public AbstractBaseModel getModel() {
		return model;
	}

	public void setModel(AbstractBaseModel model) {
		this.model = model;
	}

	/**
	 * 查询：model为null时查询全部，否则按model中设置了的字段（与新建对象不同的非null字段）查询
	 *
	 * @param model
	 */
	public void setSelect(AbstractBaseModel model) {
		this.model = model;
		this.opType = OP_SELECT;
	}

	public void setInsert(AbstractBaseModel model) {
		this.model = model;
		this.opType = OP_INSERT;
	}

	public void setUpdate(AbstractBaseModel model) {
		this.model = model;
		this.opType = OP_UPDATE;
	}

	public void setDelete(AbstractBaseModel model) {
		this.model = model;
		this.opType = OP_DELETE;
	}

	public void setUpdateList(List<? extends AbstractBaseModel> list) {
		this.modelList = list;
		this.opType = OP_UPDATE_LIST;
	}

	@Override
	protected final VisitResult onVisitor() {
		notified = false;
		if (opType == null) {
			return sendErrorMsg(-1, "no operation set");
		}
		if (OP_SELECT.equals(opType)) {
			setResult(select());
			return sendCompleteMsg();
		} else if (OP_INSERT.equals(opType)) {
			dao.insert(model);
			setResult(model);
			return sendCompleteMsg();
		} else if (OP_UPDATE.equals(opType)) {
			dao.update(model);
			setResult(model);
			return sendCompleteMsg();
		} else if (OP_DELETE.equals(opType)) {
			dao.delete(model);
			setResult(model);
			return sendCompleteMsg();
		} else if (OP_UPDATE_LIST.equals(opType)) {
			dao.update(modelList);
			setResult(modelList);
			return sendCompleteMsg();
		}
		VisitResult result = onVisitor(opType);
		if (!notified) {
			// 子类自己组装的结果，在这里通知监听器
			if (result == null) {
				result = sendCompleteMsg();
			} else if (result.getCode() < 0) {
				result = sendErrorMsg(result.getCode(), result.getMessage());
			} else {
				setResult(result.getResult());
				sendCompleteMsg();
			}
		}
		return result;
	}

	/**
	 * 子类处理自定义的操作
	 *
	 * @param opType setOpType 设置的操作类型
	 * @return 访问结果，为null时以setResult的结果完成
	 */
	protected abstract VisitResult onVisitor(String opType);

	@Override
	protected VisitResult sendErrorMsg(int code, String msg) {
		notified = true;
		return super.sendErrorMsg(code, msg);
	}

	@Override
	protected VisitResult sendCompleteMsg() {
		notified = true;
		return super.sendCompleteMsg();
	}

	/**
	 * 按例查询
	 */
	private ArrayList select() {
		if (model == null) {
			return new ArrayList(dao.getList());
		}
		JSONObject json = model.toJSON();
		JSONObject defaults = new JSONObject();
		try {
			defaults = model.getClass().newInstance().toJSON();
		} catch (Exception e) {
			// 没有无参构造方法时按全部非null字段查询
		}
		StringBuilder where = new StringBuilder();
		List<String> args = new ArrayList<String>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.opt(key);
			if (value.equals(defaults.opt(key))) {
				continue;
			}
			if (where.length() != 0) {
				where.append(" AND ");
			}
			where.append(key).append("=?");
			if (value instanceof Boolean) {
				value = ((Boolean) value) ? "1" : "0";
			}
			args.add(value.toString());
		}
		if (where.length() == 0) {
			return new ArrayList(dao.getList());
		}
		return new ArrayList(dao.getList("WHERE " + where, args.toArray(new String[args.size()])));
	}
}
