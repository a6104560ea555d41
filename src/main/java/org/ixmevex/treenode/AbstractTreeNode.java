/*
 * Base for tree nodes that keeps a fixed parent and a mutable child list; the constructor adds
 * each new node to its parent's children.
 */
package org.ixmevex.treenode;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTreeNode implements ITreeNode
{
	private final List<ITreeNode> children = new ArrayList<ITreeNode>();
	private final ITreeNode parent; 
	
	public AbstractTreeNode( ITreeNode parent ) 
	{
		this.parent = parent;
		
		// A null parent makes a root node.
		if ( parent != null )
			parent.getChildren().add( this );
	}
	
	@Override
	public final List<ITreeNode> getChildren() 
	{
		return children;
	}
	
	@Override
	public final ITreeNode getParent() 
	{
		return parent;
	}
	
	@Override
	public final boolean hasChildren() 
	{
		return !children.isEmpty();
	}
}
