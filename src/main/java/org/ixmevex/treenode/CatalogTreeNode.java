package org.ixmevex.treenode;

import org.eclipse.swt.graphics.Image;
import org.ixmevex.model.Catalog;
import org.ixmevex.util.Icons;

public final class CatalogTreeNode extends AbstractTreeNode
{
	private final Catalog catalog;
	
	public CatalogTreeNode( RootTreeNode parent, Catalog catalog )
	{
		super( parent );
		
		this.catalog = catalog;
	}
	
	/**
	 * Compares by catalog only. Another node type or a null catalog yields 0, that is, equal.
	 */
	@Override
	public int compareTo( ITreeNode other ) 
	{
		// simple NPE check
		if ( catalog == null )
			return 0;
		
		// if objects are not of same type, no need to compare them
		if ( !( other instanceof CatalogTreeNode ) )
			return 0;
		
		final CatalogTreeNode node = (CatalogTreeNode) other;
		return catalog.compareTo( node.getCatalog() );
	}
	
	public Catalog getCatalog() 
	{
		return catalog;
	}
	
	@Override
	public Image getImage() 
	{
		// The icon's shared image; the registry disposes it.
		return Icons.CATALOG.getImage();
	}
	
	@Override
	public String getName() 
	{
		return catalog.getName();
	}
}
