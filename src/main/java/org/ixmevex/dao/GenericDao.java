/*
 * Runs create, read, update and delete operations for one entity type on the entity manager shared
 * through DaoContext, with the entity class read from the subclass's generic type argument. Each
 * public operation holds the Application class monitor, the same lock DaoContext takes, so one
 * thread at a time uses the shared manager; nested calls such as findSingle into find, or save
 * into refresh, re-enter that monitor. Write operations begin a transaction, commit, and in a
 * finally block roll back whatever a failure left open.
 */
package org.ixmevex.dao;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.ixmevex.Application;
import org.ixmevex.model.IBaseEntity;

/**
 * Generic Java Persistence API based data access class.
 * 
 * All operations are synchronized locking the entire application.
 */
public abstract class GenericDao<T extends IBaseEntity> implements
		IGenericDao<T> {

	private final EntityManager em;
	private final Class<T>      type;

	@SuppressWarnings("unchecked")
	public GenericDao() {
		em = DaoContext.getEntityManager();
		// Works only for a direct subclass naming a concrete class: CatalogDao extends
		// GenericDao<Catalog> yields Catalog.class, while an indirect or raw subclass fails the
		// cast.
		Type t = getClass().getGenericSuperclass();
		ParameterizedType pt = (ParameterizedType) t;
		type = (Class<T>) pt.getActualTypeArguments()[0];
	}

	@Override
	public final long countAll() {
		synchronized (Application.class) {
			/*
			 * Query to count all Objects of type <T>
			 */
			final StringBuffer queryString = new StringBuffer(
					"SELECT count(o) from ");
			// The JPQL entity name is taken as the simple class name, so Catalog produces "SELECT
			// count(o) from Catalog o ".
			queryString.append(this.type.getSimpleName()).append(" o ");
			final Query query = this.em.createQuery(queryString.toString());
			final Long count = (Long) query.getSingleResult();
			return count.longValue();
		}
	}

	@Override
	public final void delete(Collection<T> entities) {
		synchronized (Application.class) {
			// An empty collection opens no transaction.
			if (!entities.isEmpty()) {
				this.em.getTransaction().begin();
				try {
					for (T entity : entities) {
						final Integer id = entity.getId();
						// Entities that were never persisted have no id and no row, so they are
						// skipped rather than failing the batch.
						if (id == null) {
							continue;
						}
						// getReference avoids loading the row before removal; all removals commit
						// together, so an exception anywhere rolls back the whole batch.
						final T borrowedEntity = this.em.getReference(this.type, id);
						if (borrowedEntity != null) {
							this.em.remove(borrowedEntity);
						}
					}
					this.em.getTransaction().commit();
				} finally {
					rollbackActive();
				}
			}
		}
	}

	@Override
	public final void delete(T entity) {
		synchronized (Application.class) {
			final Integer id = entity.getId();
			if (id == null) {
				return;
			}
			this.em.getTransaction().begin();
			try {
				final T borrowedEntity = this.em.getReference(this.type, id);
				if (borrowedEntity != null) {
					this.em.remove(borrowedEntity);
				}
				this.em.getTransaction().commit();
			} finally {
				rollbackActive();
			}
		}
	}

	@Override
	public final T find(Object id) {
		synchronized (Application.class) {
			return this.em.find(this.type, id);
		}
	}

	@Override
	public final Collection<T> find(String queryString,
			QueryParameter... parameters) {
		synchronized (Application.class) {
			final Query query = this.em.createQuery(queryString);
			for (QueryParameter parameter : parameters) {
				query.setParameter(parameter.getName(), parameter.getValue());
			}
			// Copies the results into a new list, unlike listAll, which returns the query's own
			// list.
			return new ArrayList<T>(query.getResultList());
		}
	}

	@Override
	public final T findSingle(String queryString, QueryParameter... parameters) {
		synchronized (Application.class) {
			Collection<T> found = find(queryString, parameters); 
			// With several matches, the first in query order wins; with none, null.
			return found.isEmpty() ? null : found.iterator().next();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final Collection<T> listAll() {
		synchronized (Application.class) {
			/*
			 * Query to select all Objects of type <T>
			 */
			final StringBuffer queryString = new StringBuffer("SELECT o from ");
			queryString.append(this.type.getSimpleName()).append(" o ");
			final Query query = this.em.createQuery(queryString.toString());
			return query.getResultList();
		}
	}

	@Override
	public final void refresh(Collection<T> entities) {
		synchronized (Application.class) {
			for (T entity : entities) {
				this.em.refresh(entity);
			}
		}
	}

	@Override
	public final void refresh(T entity) {
		synchronized (Application.class) {
			this.em.refresh(entity);
		}
	}

	/*
	 * Rolls back the transaction that a failed removal, persist, merge or commit left open, so
	 * that the next operation on the shared manager can begin its own.
	 */
	private void rollbackActive() {
		if (this.em.getTransaction().isActive()) {
			this.em.getTransaction().rollback();
		}
	}

	@Override
	public final Collection<T> save(Collection<T> entities) {
		synchronized (Application.class) {
			final Collection<T> saved = new ArrayList<T>();
			if (!entities.isEmpty()) {
				this.em.getTransaction().begin();
				try {
					for (T entity : entities) {
						// A null id marks a new entity: persist makes the passed instance managed,
						// while merge returns a managed copy, so callers must use the returned
						// entities.
						if (entity.getId() == null) {
							this.em.persist(entity);
							saved.add(entity);
						} else {
							saved.add(em.merge(entity));
						}
					}
					this.em.getTransaction().commit();
				} finally {
					rollbackActive();
				}
				// Runs after the transaction has closed and reloads the committed state into the
				// managed instances, picking up values the database set.
				refresh(saved);
			}
			return saved;
		}
	}

	@Override
	public final T save(T entity) {
		synchronized (Application.class) {
			T saved;
			this.em.getTransaction().begin();
			try {
				if (entity.getId() == null) {
					this.em.persist(entity);
					saved = entity;
				} else {
					saved = em.merge(entity);
				}
				this.em.getTransaction().commit();
			} finally {
				rollbackActive();
			}
			// The returned object is the argument when persisted but a different managed copy when
			// merged.
			refresh(saved);
			return saved;
		}
	}
}
