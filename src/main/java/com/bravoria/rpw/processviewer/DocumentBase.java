package com.bravoria.rpw.processviewer;

import java.net.URL;

/**
 * Holds the document base of the page that shows the viewer, and the read root of its site.
 */
public class DocumentBase
{
	protected static URL _documentBase = null;
	protected static String _documentReadRoot = null;

	private DocumentBase()
	{
	}

	public static URL getDocumentBase()
	{
		return _documentBase;
	}

	public static void setDocumentBase(URL documentBase)
	{
		_documentBase = documentBase;
	}

	public static String getDocumentReadRoot()
	{
		return _documentReadRoot;
	}

	public static void setDocumentReadRoot(String documentReadRoot)
	{
		_documentReadRoot = documentReadRoot;
	}
}
