package com.bravoria.rpw.processview;

import java.io.File;
import java.io.InputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.ImageIcon;

/**
 * Finds the icons of the bookmarks. The icon list (a properties file) maps an icon name to an
 * image file in the images directory; a name it doesn't list is its own file name. The absolute
 * path of an existing image file is that file; another name that starts with a separator is a
 * path under the read root.
 */
public class IconManager
{
  public IconManager(String imagesDirectory, String readRoot)
  {
    _imagesDirectory = toSlashes(imagesDirectory);
    _readRoot = toSlashes(readRoot);
  }

  public void setResourceFile(URL resourceFile) throws IOException
  {
    InputStream inStream = resourceFile.openStream();
    try
    {
      _iconList.clear();
      _iconList.load(inStream);
    }
    finally
    {
      inStream.close();
    }
    _icons.clear();
  }

  /**
   * @return the icon, or null when the name is null or its image can't be loaded
   */
  public ImageIcon getIcon(String iconName)
  {
    if (iconName == null)
    {
      return null;
    }
    String name = toSlashes(iconName);
    ImageIcon icon = (ImageIcon) _icons.get(name);
    if (icon == null)
    {
      try
      {
        File file = new File(iconName);
        String location = null;
        if (file.isAbsolute() && file.isFile())
        {
          location = file.toURI().toString();
        }
        else if (name.startsWith("/")) //$NON-NLS-1$
        {
          location = _readRoot + name.substring(1);
        }
        else
        {
          location = _imagesDirectory + _iconList.getProperty(name, name);
        }
        icon = new ImageIcon(new URL(location));
      }
      catch (IOException e)
      {
        return null;
      }
      if (icon.getIconWidth() <= 0)
      {
        return null;
      }
      _icons.put(name, icon);
    }
    return icon;
  }

  private static String toSlashes(String name)
  {
    return name.replace(File.separatorChar, '/').replace('\\', '/');
  }

  protected String _imagesDirectory = null;
  protected String _readRoot = null;
  protected Properties _iconList = new Properties();
  protected Hashtable _icons = new Hashtable();
}
