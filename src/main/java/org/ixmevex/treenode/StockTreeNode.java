package org.ixmevex.treenode;

import org.eclipse.swt.graphics.Image;
import org.ixmevex.model.Portfolio;
import org.ixmevex.model.Stock;
import org.ixmevex.util.Icons;
import org.ixmevex.util.TextUtils;

public final class StockTreeNode extends AbstractTreeNode
{
	private final Stock stock;
	private final Portfolio portfolio;
	
	/**
	 * The portfolio is copied from the parent. A null parent gives a detached node with no
	 * portfolio.
	 */
	public StockTreeNode( PortfolioTreeNode parent, Stock stock )
	{
		super( parent );
		
		this.stock = stock;
		
		if ( parent == null )
			portfolio = null;
		else
			portfolio = parent.getPortfolio();
	}
	
	@Override
	public int compareTo( ITreeNode other ) 
	{
		// simple NPE check
		if ( stock == null )
			return 0;
		
		// if objects are not of same type, no need to compare them
		if ( !( other instanceof StockTreeNode ) )
			return 0;
		
		final StockTreeNode node = (StockTreeNode) other;
		return stock.compareTo( node.getStock() );
	}
	
	@Override
	public Image getImage() 
	{
		Image image;
		
		// Purchase info takes precedence over the favorite flag, so a purchased favorite still
		// shows the purchased icon. The icons' shared images are returned.
		if ( stock.getPurchaseInfo() != null )
			image = Icons.PURCHASED_STOCK.getImage();
		else
			if ( stock.isFavorite() )
				image = Icons.FAVORITE_STOCK.getImage();
			else 
				image = Icons.STOCK.getImage();
		
		return image;
	}
	
	@Override
	public String getName() 
	{
		return TextUtils.getLabelText( stock );
	}
	
	public Portfolio getPortfolio() 
	{
		return portfolio;
	}
	
	public Stock getStock() 
	{
		return stock;
	}
}
