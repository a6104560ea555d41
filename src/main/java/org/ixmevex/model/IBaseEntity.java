package org.ixmevex.model;

import java.io.Serializable;

/**
 * Interface defining all of the basic features (i.e. getter and setter methods)
 * for the persistence layer.
 */
public interface IBaseEntity extends Serializable {
	/**
	 * Gets the id, i.e. the primary key, of the entity.
	 * 
	 * @return the id, i.e. the primary key, of the entity.
	 */
	public Integer getId();
	
	/**
	 * Sets the id, i.e. the primary key, of the entity.
	 * 
	 * @param id
	 *            the id, i.e. the primary key, of the entity.
	 */
	public void setId(Integer id);
}
