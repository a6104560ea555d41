/*
 * Gives each tree element its icon and label by casting it to ITreeNode and asking the node.
 */
package org.ixmevex.treenode;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public final class TreeNodeLabelProvider extends LabelProvider 
{
	@Override
	public Image getImage( Object obj ) 
	{
		final ITreeNode node = (ITreeNode) obj;
		return node.getImage();
	}
	
	@Override
	public String getText( Object obj ) 
	{
		final ITreeNode node = (ITreeNode) obj;
		return node.getName();
	}
}
