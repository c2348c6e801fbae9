package com.bravoria.rpw.processviewer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

/**
 * File name and URL helpers of the viewer.
 */
public class ViewerUtilities
{
	private ViewerUtilities()
	{
	}

	/**
	 * "C:\a\b.htm" gives "C:/a/b.htm".
	 */
	public static String convertFilenameToUNC(String filename)
	{
		return filename.replace('\\', '/');
	}

	/**
	 * A file URL with a host, such as file://server/share/x, is given the host as part of its
	 * path, the form Java opens as a UNC path. Other URLs are returned unchanged.
	 */
	public static URL handleURLForUNC(URL url) throws MalformedURLException
	{
		String host = url.getHost();
		if ( url.getProtocol().equals("file") && host != null && host.length() > 0 && !host.equals("localhost") ) //$NON-NLS-1$ //$NON-NLS-2$
		{
			return new URL("file", "", "//" + host + url.getFile()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return url;
	}

	/**
	 * Gives a site URL in the file:/// form a browser takes; other URLs are unchanged.
	 */
	public static String convertFilename(String siteUrl)
	{
		String name = convertFilenameToUNC(siteUrl);
		if ( !name.startsWith("file:") ) //$NON-NLS-1$
		{
			return name;
		}
		String path = name.substring(5);
		while ( path.startsWith("/") ) //$NON-NLS-1$
		{
			path = path.substring(1);
		}
		return "file:///" + path; //$NON-NLS-1$
	}

	public static String convertFileSpacing(String name)
	{
		return name.replaceAll(" ", "%20"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the sorted names of the files in the directory with the given ending, empty when
	 * the directory is missing
	 */
	public static Vector getFileList(String directory, final String ending)
	{
		Vector names = new Vector();
		String[] files = new File(directory).list();
		if ( files != null )
		{
			Arrays.sort(files);
			for ( int i = 0; i < files.length; i++ )
			{
				if ( files[i].endsWith(ending) )
				{
					names.addElement(files[i]);
				}
			}
		}
		return names;
	}
}
