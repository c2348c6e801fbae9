package com.bravoria.rpw.processtools;

import java.io.Serializable;
import java.util.Vector;

/**
 * The process sites registered on this machine, and the default one. Kept in ~/rup/xhelp.sites
 * by ContextSiteRegistryLibrary.
 */
public class ContextSiteRegistry implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected Vector _sites = new Vector();
	protected String _defaultSite = null;

	public void addSite(String site)
	{
		if ( !_sites.contains(site) )
		{
			_sites.addElement(site);
		}
	}

	public void removeSite(String site)
	{
		_sites.removeElement(site);
	}

	public void setDefaultSite(String site)
	{
		_defaultSite = site;
	}

	public String getDefaultSite()
	{
		return _defaultSite;
	}

	public Vector getSites()
	{
		return _sites;
	}
}
