package org.ixmevex.treenode;

import org.eclipse.swt.graphics.Image;
import org.ixmevex.model.Portfolio;
import org.ixmevex.util.Icons;

public final class PortfolioTreeNode extends AbstractTreeNode
{
	private final Portfolio portfolio;
	
	public PortfolioTreeNode( RootTreeNode parent, Portfolio portfolio )
	{
		super( parent );
		
		this.portfolio = portfolio;
	}
	
	/**
	 * Only two PortfolioTreeNodes are ordered, by their portfolios. Anything else compares as
	 * equal.
	 */
	@Override
	public int compareTo( ITreeNode other ) 
	{
		// simple NPE check
		if ( portfolio == null )
			return 0;
		
		// if objects are not of same type, no need to compare them
		if ( !( other instanceof PortfolioTreeNode ) )
			return 0;
		
		final PortfolioTreeNode node = (PortfolioTreeNode) other;
		return portfolio.compareTo( node.getPortfolio() );
	}
	
	@Override
	public Image getImage() 
	{
		// The icon's shared image; the registry disposes it.
		return Icons.PORTFOLIO.getImage();
	}
	
	@Override
	public String getName() 
	{
		return portfolio.getName();
	}
	
	public Portfolio getPortfolio() 
	{
		return portfolio;
	}
}
