package com.bravoria.rpw.processtools;

import com.bravoria.rpw.processview.Bookmark;
import com.bravoria.rpw.processviewer.ViewerUtilities;

import java.util.Enumeration;

/**
 * Finds the bookmark of a page in a tree.
 */
public class NodeFinder
{
	/**
	 * @return the first bookmark, depth first, whose page is the document URL, or null
	 */
	public Bookmark findNode(String documentUrl, String readRoot, Bookmark root)
	{
		String url = normalize(documentUrl);
		for ( Enumeration e = root.preorderEnumeration(); e.hasMoreElements(); )
		{
			Bookmark bookmark = (Bookmark)e.nextElement();
			if ( bookmark.getFileName() != null )
			{
				String page = bookmark.getFileName();
				if ( bookmark.isFromContentLibrary() )
				{
					page = readRoot + page;
				}
				if ( normalize(page).equals(url) )
				{
					return bookmark;
				}
			}
		}
		return null;
	}

	/**
	 * "file:///x" and "file:/x" are the same page.
	 */
	private static String normalize(String url)
	{
		String name = ViewerUtilities.convertFilenameToUNC(url);
		if ( name.startsWith("file:///") ) //$NON-NLS-1$
		{
			return "file:/" + name.substring(8); //$NON-NLS-1$
		}
		return name;
	}
}
