/*
 * Declares the create, read, update and delete operations a model DAO offers: by id, by model
 * object, or for lists of models.
 */
package com.u17.core.sql.dao;

import com.u17.core.sql.AbstractBaseModel;

import java.util.List;

public interface Dao<T extends AbstractBaseModel> {
	public void delete(String id);
	public void delete(T baseModel);
	public T get(String id);
	public List<T> getList();
	public long getCount();
	public void insert(T baseModel);
	public void insert(List<T> baseModelList);
	public void update(T baseModel);
	public void update(List<T> baseModelList);
}
