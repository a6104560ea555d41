/*
 * Top node of the tree with no parent: it compares equal to every node, is labelled "Root" and
 * shows the workbench's shared element image.
 */
package org.ixmevex.treenode;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public final class RootTreeNode extends AbstractTreeNode
{
	public RootTreeNode()
	{
		super( null );
	}
	
	@Override
	public int compareTo( ITreeNode other ) 
	{
		return 0;
	}
	
	@Override
	public Image getImage() 
	{
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
	}
	
	@Override
	public String getName() 
	{
		return "Root";
	}
}
