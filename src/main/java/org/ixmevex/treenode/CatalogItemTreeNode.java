/*
 * Tree node for a catalog item placed under a CatalogTreeNode. It copies the parent's catalog when
 * it is built, orders itself against other item nodes by the items' own ordering, and shows the
 * shared catalog-item icon with a label from TextUtils.
 */
package org.ixmevex.treenode;

import org.eclipse.swt.graphics.Image;
import org.ixmevex.model.Catalog;
import org.ixmevex.model.CatalogItem;
import org.ixmevex.util.Icons;
import org.ixmevex.util.TextUtils;

public final class CatalogItemTreeNode extends AbstractTreeNode
{
	private final CatalogItem catalogItem;
	private final Catalog catalog;
	
	public CatalogItemTreeNode( CatalogTreeNode parent, CatalogItem catalogItem )
	{
		super( parent );
		
		this.catalogItem = catalogItem;
		
		// Without a parent, the catalog stays null.
		if ( parent == null )
			catalog = null;
		else
			catalog = parent.getCatalog();
	}
	
	@Override
	public int compareTo( ITreeNode other ) 
	{
		// simple NPE check
		if ( catalogItem == null )
			return 0;
		
		// if objects are not of same type, no need to compare them
		if ( !( other instanceof CatalogItemTreeNode ) )
			return 0;
		
		// Only item nodes reach this line. A null item or a node of another type has already
		// returned 0, so it counts as equal.
		final CatalogItemTreeNode node = (CatalogItemTreeNode) other;
		return catalogItem.compareTo( node.getCatalogItem() );
	}
	
	public Catalog getCatalog() 
	{
		return catalog;
	}
	
	public CatalogItem getCatalogItem() 
	{
		return catalogItem;
	}
	
	public Image getImage() 
	{
		// The icon's shared image; the registry disposes it.
		return Icons.CATALOG_ITEM.getImage();
	}
	
	public String getName() 
	{
		return TextUtils.getLabelText( catalogItem );
	}
}
