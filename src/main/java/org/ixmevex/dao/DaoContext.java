package org.ixmevex.dao;

import java.util.HashMap;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.FlushModeType;
import javax.persistence.PersistenceContext;

import org.eclipse.persistence.jpa.PersistenceProvider;
import org.ixmevex.Activator;
import org.ixmevex.Application;

/**
 * Holds Java Persistence API specific resources necessary to access persistent
 * entities. 
 * 
 */
public final class DaoContext {

	@PersistenceContext
	private static EntityManager        em;
	private static EntityManagerFactory factory;

	private DaoContext() {
		// Utility class
	}

	/**
	 * Closes the entity manager.
	 * 
	 * The entity manager and the underlying factory are closed. After this
	 * operation the managed entities can not be used.
	 */
	public static void closeEntityManager() {
		// Locks on the same monitor as GenericDao, so closing cannot overlap any DAO operation.
		synchronized (Application.class) {
			if (em != null) {
				if (em.isOpen()) {
					// The manager is closed before its factory; both references are cleared, so
					// the next getEntityManager builds new ones.
					em.close();
					factory.close();
					em = null;
					factory = null;
				}
			}
		}
	}

	/**
	 * Gets the entity manager.
	 * 
	 * Singleton access approach.
	 * 
	 * @return an entity manager
	 */
	public static EntityManager getEntityManager() {
		synchronized (Application.class) {
			if (em == null) {
				// Set the context class loader to this classloader
				final ClassLoader applicationLoader = Activator.class
						.getClassLoader();
				// EclipseLink must load the persistence unit and entity classes through the
				// Activator's loader. This permanently changes the calling thread's context
				// loader.
				Thread.currentThread().setContextClassLoader(applicationLoader);
				final PersistenceProvider persistProvider = new PersistenceProvider();
				final HashMap<String, ClassLoader> map = new HashMap<String, ClassLoader>();
				map.put("eclipselink.classloader", applicationLoader);
				factory = persistProvider.createEntityManagerFactory("ixmevex",
						map);
				em = factory.createEntityManager();
				// Pending changes are written only at commit, not before each query.
				em.setFlushMode(FlushModeType.COMMIT);
			}
			return em;
		}
	}

}
