/*
 * Contract the generic data access class fulfils for one entity type: counting, listing, finding
 * by id or by JPQL query with named parameters, refreshing, saving and deleting single entities or
 * collections.
 */
package org.ixmevex.dao;

import java.util.Collection;

import org.ixmevex.model.IBaseEntity;

/**
 * Basis interface for all data access operation implementations.
 * 
 */
public interface IGenericDao<T extends IBaseEntity> {

	public long countAll();

	public void delete(Collection<T> entities);

	public void delete(T entity);

	public T find(Object id);

	public Collection<T> find(String queryString, QueryParameter... parameters);

	public T findSingle(String queryString, QueryParameter... parameters);

	public Collection<T> listAll();

	public void refresh(Collection<T> entities);

	public void refresh(T entity);

	public Collection<T> save(Collection<T> entities);

	public T save(T entity);

}
