package org.ixmevex.util;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.ixmevex.Activator;

// In case of an unknown image descriptor, a special default image descriptor is returned -- 
// this makes sure that the calling methods do always get from getImageDescriptor() what they expect.  

public enum Icons 
{
	// icons for instances of type Portfolio, Stock, ...
	PORTFOLIO( "/icons/fugue/briefcase.png" ), 
	STOCK( "/icons/fugue/box-document.png" ),
	FAVORITE_STOCK( "/icons/fugue/star-box-document.png" ),
	PURCHASED_STOCK( "/icons/famfamfam/money-box-document.png"),
	QUOTE( "/icons/famfamfam/money.png" ),
	/**
	 * Same file as PORTFOLIO, so catalogs and portfolios share an icon. CATALOG_ITEM likewise
	 * reuses the STOCK file.
	 */
	CATALOG( "/icons/fugue/briefcase.png" ),
	CATALOG_ITEM( "/icons/fugue/box-document.png" ),
	
	// icons for portfolio actions
	CREATE_PORTFOLIO( "/icons/fugue/briefcase-plus.png" ), 
	RENAME_PORTFOLIO( "/icons/fugue/briefcase-pencil.png" ), 
	DELETE_PORTFOLIO( "/icons/fugue/briefcase-delete.png" ), 
	
	// icons for stock actions
	CREATE_STOCK( "/icons/fugue/box-document-plus.png" ),
	DELETE_STOCK( "/icons/fugue/box-document-delete.png" ),
	REMOVE_STOCK_FROM_PORTFOLIO( "/icons/fugue/broom-box-document.png" ),
	
	// icons for exporting/importing data
	EXPORT_PORTFOLIO( "/icons/fugue/briefcase-disk.png" ),
	IMPORT_CATALOG( "/icons/diagona/folder-horizontal-open.png" ),
	IMPORT_CATALOGS( "/icons/fugue/folder-open.png" ),
	IMPORT_STOCKS( "/icons/fugue/box-document-database.png" ),
	
	// icons for quote update actions
	TOGGLE_FAVORITE( "/icons/fugue/star.png" ),
	UPDATE_ISIN( "icons/fugue/key.png" ),
            
	UPDATE_QUOTES( "/icons/fugue/arrow-circle-double-135.png" ),
	
	// icons for purcase information actions
	SET_PURCHASE_INFO( "/icons/famfamfam/money-pencil.png" ),
	CLEAR_PURCHASE_INFOS( "/icons/famfamfam/money-delete.png" );
	
	/**
	 * Activator.getDefault() is called once per constant while the enum initializes, before the
	 * constructor body runs.
	 */
	private final ILog log = Activator.getDefault().getLog();
	private ImageDescriptor imageDescriptor;
	
	private Icons( final String path ) 
	{
		imageDescriptor = Activator.getImageDescriptor( path );
		
		// A null descriptor and one whose image data cannot be read both count as a failure.
		if ( ( imageDescriptor == null ) || ( imageDescriptor.getImageData() == null ) ) 
		{
			final String simpleName = this.getClass().getSimpleName();
			final String message = ( new StringBuilder() ) 
	                .append( simpleName ).append( "." ).append( this.name() )
	                .append( " could not load image " ).append( path )
	                .toString();
	                
			log.log( new Status( IStatus.ERROR, Activator.PLUGIN_ID, message ));
			
			// Fall back to the workbench's generic file image so that getImageDescriptor never
			// returns null. The failure is only logged, not thrown.
			final Image image = PlatformUI.getWorkbench().getSharedImages().getImage( ISharedImages.IMG_OBJ_FILE );
			imageDescriptor = new ImageDescriptor() 
	        {
	        	@Override
	        	public ImageData getImageData() 
	        	{
	        		return image.getImageData();
	        	}
	        };
		}
	}
	
	public ImageDescriptor getImageDescriptor() 
	{
		return imageDescriptor;
	}
	
	/**
	 * The image is created once and kept in the plug-in's image registry, which disposes it with
	 * the display, so callers share it and must not dispose it.
	 */
	public Image getImage() 
	{
		final ImageRegistry registry = Activator.getDefault().getImageRegistry();
		if ( registry.getDescriptor( name() ) == null )
			registry.put( name(), imageDescriptor );
		return registry.get( name() );
	}
}
