package org.ixmevex.treenode;

import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 *  The view does not display/implement with the IxmeVex domain model objects itself, 
 *  it rather uses this abstraction layer for this purpose.
 */
public interface ITreeNode extends Comparable<ITreeNode>
{
	/**
	 *  @return empty list or children; never return null
	 */
	List<ITreeNode> getChildren();
	
	/**
	 *  @return the image to be displayed on this tree node
	 */
	Image getImage();
	
	/**
	 *  @return the text to be displayed on this tree node
	 */
	String getName();
	
	/**
	 *  @return the parent tree node
	 */
	ITreeNode getParent();
	
	/**
	 *  @return true if this node has children; otherwise false 
	 */
	boolean hasChildren();
}
