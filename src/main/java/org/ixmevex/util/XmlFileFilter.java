/*
 * Accepts only regular files whose absolute path ends with ".xml", compared case-sensitively.
 */
package org.ixmevex.util;

import java.io.File;
import java.io.FileFilter;

public final class XmlFileFilter implements FileFilter {

	@Override
	public boolean accept(final File file) {
		boolean result = false;
		if (file.isFile() && file.getAbsolutePath().endsWith(".xml")) {
			result = true;
		}
		return result;
	}
}
