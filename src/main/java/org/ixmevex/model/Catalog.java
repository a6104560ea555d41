package org.ixmevex.model;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Basically a container of {@link CatalogItem}s.
 */
@Entity
@Table(name = "catalog")
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public final class Catalog implements Comparable<Catalog>, IBaseEntity {
	/**
	 * Default evoution.
	 */
	private static final long serialVersionUID = 3880396965586754689L;
	/**
	 * Null until persisted. The database identity column assigns it on insert, and it is excluded
	 * from XML, so unmarshalled catalogs have no id.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "catalog_id")
	@XmlTransient
	private Integer id;
	/**
	 * Unique in the table. In XML it travels as the attribute catalogName.
	 */
	@Column(name = "name", unique = true)
	@XmlAttribute(name = "catalogName")
	private String name;
	/*
	 * XXX: Think of removing the lazy loading and use eager loading or
	 * something like lazy loading including a certain fetch size (maximum
	 * number of items to keep in the persistence layer's cache).
	 */
	@ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.ALL)
	@JoinTable(name = "catalog_catalog_item", joinColumns = { @JoinColumn(name = "catalog_id") }, inverseJoinColumns = { @JoinColumn(name = "catalog_item_id") })
	@OrderBy("stockName")
	@XmlElement(name = "catalogItem")
	private List<CatalogItem> catalogItems;
	/*
	 * Attribute for caching precomputed hash codes.
	 */
	@Transient
	@XmlTransient
	private int code;

	/**
	 * Creates a catalog for persistence-layer-specific purposes.
	 */
	Catalog() {
		// Used by the persistence and XML layers. The name stays null until set, and compareTo
		// needs both names non-null.
		catalogItems = new ArrayList<>();
	}

	/**
	 * Creates a new <tt>Catalog</tt> with the given <tt>name</tt> and an empty
	 * list of {@link CatalogItem}s.
	 *
	 * @param name
	 *            name of the catalog.
	 */
	public Catalog(String name) {
		if (name == null) {
			throw new IllegalArgumentException("name must not be null");
		}

		this.name = name;
		this.catalogItems = new ArrayList<>();
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object) */
	@Override
	public int compareTo(Catalog catalog) {
		// Orders by name alone, using case-sensitive String order: "Zeta" sorts before "alpha".
		return name.compareTo(catalog.name);
	}

	/**
	 * Gets a list of catalog items contained in this catalog.
	 *
	 * @return list of catalog items contained in this catalog or an empty list
	 *         if there are no items in it. This will never be <tt>null</tt>.
	 */
	public List<CatalogItem> getCatalogItems() {
		// Returns the live mapped list, not a copy. With CascadeType.ALL, persisting or removing
		// the catalog also persists or removes its items.
		return catalogItems;
	}

	/* (non-Javadoc)
	 * @see org.ixmevex.model.IBaseEntity#getId() */
	@Override
	public Integer getId() {
		return id;
	}

	/**
	 * Gets the name of this catalog.
	 *
	 * @return the name of this catalog.
	 */
	public String getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode() */
	@Override
	public int hashCode() {
		// Computed from the name once and then cached. 0 means not yet computed, so a name hashing
		// to 0 is recomputed on every call. The cache is not refreshed by setName, so fix the name
		// before the catalog goes into a hash-based collection.
		if (code == 0) {
			HashCodeBuilder codeBuilder = new HashCodeBuilder(17, 37);
			codeBuilder.append(name);
			code = codeBuilder.toHashCode();
		}

		return code;
	}

	/**
	 * Sets the list of catalog items contained in this catalog.
	 *
	 * @param catalogItems
	 *            list of catalog items contained in this catalog. This must not
	 *            be <tt>null</tt>.
	 */
	public void setCatalogItems(List<CatalogItem> catalogItems) {
		// Stored as passed, not copied.
		this.catalogItems = catalogItems;
	}

	/* (non-Javadoc)
	 * @see org.ixmevex.model.IBaseEntity#setId(java.lang.Integer) */
	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Sets the name of the catalog.
	 *
	 * @param name
	 *            name of the catalog.
	 */
	public void setName(String name) {
		this.name = name;
	}
}
