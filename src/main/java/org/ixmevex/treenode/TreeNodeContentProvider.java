/*
 * Connects ITreeNode objects to a JFace tree viewer. Each callback casts its argument to ITreeNode
 * and forwards to the matching node method, so the input and all elements must be tree nodes.
 */
package org.ixmevex.treenode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public final class TreeNodeContentProvider implements ITreeContentProvider
{
	@Override
	public void dispose() 
	{
		// nothing to do here
	}
	
	@Override
	public Object[] getChildren( Object parent ) 
	{
		final ITreeNode node = (ITreeNode) parent;
		return node.getChildren().toArray();
	}
	
	@Override
	public Object[] getElements( Object parent ) 
	{
		// Top-level elements are the input's children, so the input node itself is not shown.
		return getChildren( parent );
	}
	
	@Override
	public Object getParent( Object child ) 
	{
		final ITreeNode node = (ITreeNode) child;
		return node.getParent();
	}
	
	@Override
	public boolean hasChildren( Object parent ) 
	{
		final ITreeNode node = (ITreeNode) parent;
		return node.hasChildren();
	}
	
	@Override
	public void inputChanged( Viewer viewer, Object oldInput, Object newInput ) 
	{
		// nothing to do here
	}
}
