/*
 * Finds folders from system properties and strips a "file:" prefix. getEclipseHome reads
 * eclipse.home.location and falls back to the working directory. getCatalogsHome uses that
 * folder's catalogs subfolder unless ixmevex.catalogs.home names an existing directory.
 */
package org.ixmevex.util;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public final class SystemUtils
{
	public static final String VAR_CATALOGS_HOME = "ixmevex.catalogs.home";
	
	public static File getCatalogsHome()
	{
		File catalogsHome = null;
		
		String homePath = getEclipseHome() + "/catalogs";
		catalogsHome = new File( homePath );
		
		homePath = null;
		
		String homeProperty = System.getProperty( VAR_CATALOGS_HOME );
		
		if ( !StringUtils.isBlank( homeProperty ) ) 
		{
			// For example, "file:/data/catalogs" splits into "" and "/data/catalogs", so the
			// second token is taken.
			String[] tokens = homeProperty.split( "file:" );
			
			if ( tokens.length == 1 ) // plain path without "file:" prefix
			{
				homePath = tokens[0];
			}
			else
			{
				homePath = tokens[1];
			}
		}
		
		if ( homePath != null ) 
		{
			File file = new File(homePath);
			
			// A path that is missing or is a plain file keeps the default.
			if ( file.isDirectory() ) 
				catalogsHome = file;
		}
		
		return catalogsHome;
	}
	
	public static File getEclipseHome() 
	{
		String homePath = "./";
		
		String homeProperty = System.getProperty( "eclipse.home.location" );
		
		if ( !StringUtils.isBlank( homeProperty ) ) 
		{
			String[] tokens = homeProperty.split( "file:" );
			
			if ( tokens.length == 1 ) // plain path without "file:" prefix
			{
				homePath = tokens[0];
			}
			else
			{
				homePath = tokens[1];
			}
		}
		
		return new File( homePath );
	}
	
	private SystemUtils() 
	{
		// nothing to do here
	}
}
