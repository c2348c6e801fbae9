package com.bravoria.rpw.processview;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads and writes bookmark trees. The tree named "A B" is kept in the file "A_B.bkm".
 * The published trees are listed in bookmarks.properties beside the document base.
 */
public class BookmarkLibrary
{
  public static final String BOOKMARK_EXTENSION = ".bkm"; //$NON-NLS-1$
  public static final String PUBLISHED_LIST_FILE = "bookmarks.properties"; //$NON-NLS-1$

  private BookmarkLibrary()
  {
  }

  /**
   * Reads the tree of the given name from beside the base URL.
   */
  public static Bookmark readBookmark(URL base, String presentationName) throws IOException
  {
    InputStream inStream = new URL(base, convertPresentationNameToFile(presentationName)).openStream();
    try
    {
      Object bookmark = XMLDataSerializer.deSerializeObjectURL(inStream);
      if (!(bookmark instanceof Bookmark))
      {
        throw new IOException(presentationName + ": " + XMLDataSerializer.getExceptionMessage()); //$NON-NLS-1$
      }
      return (Bookmark) bookmark;
    }
    finally
    {
      inStream.close();
    }
  }

  public static void writeBookmark(Bookmark bookmark, String presentationName, String directory) throws IOException
  {
    XMLDataSerializer.persistObject(getBookmarkFile(presentationName, directory), bookmark, XMLDataSerializer.getBookmarkPersistenceDelegate());
  }

  public static void deleteBookmark(String presentationName, String directory) throws IOException
  {
    File file = getBookmarkFile(presentationName, directory);
    if (!file.delete())
    {
      throw new IOException(file.getPath());
    }
  }

  public static boolean isBookmarkExist(String presentationName, String directory)
  {
    return getBookmarkFile(presentationName, directory).exists();
  }

  /**
   * @return the file names of the published trees, in tab order
   */
  public static Vector readPublishedBookmarkNames(URL documentBase) throws IOException
  {
    Vector names = new Vector();
    String list = readPublishedList(documentBase).getProperty("bookmarks", ""); //$NON-NLS-1$ //$NON-NLS-2$
    StringTokenizer tokenizer = new StringTokenizer(list, ","); //$NON-NLS-1$
    while (tokenizer.hasMoreTokens())
    {
      String name = tokenizer.nextToken().trim();
      if (name.length() > 0)
      {
        names.addElement(name);
      }
    }
    return names;
  }

  /**
   * @return the file name of the published tree loaded first, or null
   */
  public static String readDefaultBookmarkName(URL documentBase) throws IOException
  {
    return readPublishedList(documentBase).getProperty("default"); //$NON-NLS-1$
  }

  /**
   * "A_B.bkm" gives "A B".
   */
  public static String convertFileToPresentationName(String fileName)
  {
    String name = fileName;
    if (name.endsWith(BOOKMARK_EXTENSION))
    {
      name = name.substring(0, name.length() - BOOKMARK_EXTENSION.length());
    }
    return name.replace('_', ' ');
  }

  private static String convertPresentationNameToFile(String presentationName)
  {
    return presentationName.replace(' ', '_') + BOOKMARK_EXTENSION;
  }

  private static File getBookmarkFile(String presentationName, String directory)
  {
    return new File(directory, convertPresentationNameToFile(presentationName));
  }

  private static Properties readPublishedList(URL documentBase) throws IOException
  {
    Properties properties = new Properties();
    InputStream inStream = new URL(documentBase, PUBLISHED_LIST_FILE).openStream();
    try
    {
      properties.load(inStream);
    }
    finally
    {
      inStream.close();
    }
    return properties;
  }
}
