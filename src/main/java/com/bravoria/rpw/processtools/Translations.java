package com.bravoria.rpw.processtools;

import java.util.ResourceBundle;

/**
 * The translated strings of this package
 */
public class Translations
{
	private static final ResourceBundle _bundle = ResourceBundle.getBundle("com.bravoria.rpw.processtools.translations"); //$NON-NLS-1$

	public static String getString(String key)
	{
		return _bundle.getString(key);
	}
}
