package com.bravoria.rpw.processview;

import java.util.ResourceBundle;

/**
 * The translated strings of this package
 */
public class Translations
{
  private static final ResourceBundle _bundle = ResourceBundle.getBundle("com.bravoria.rpw.processview.translations"); //$NON-NLS-1$

  public static String getString(String key)
  {
    return _bundle.getString(key);
  }
}
