package com.bravoria.rpw.processview;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.ExceptionListener;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JOptionPane;

/** This static class functions as the interface to the Java XML Data Serialization capability. It
 * is used to persist and recreate objects.  It accepts a custom classloader to use for the
 * current thread context.
 */
public class XMLDataSerializer
{

  /** Static variable to hold references to the intended class loader **/
  private static ClassLoader customClassLoader = null;

  /** String buffer to hold xml deserialization exception message raised by catches defined by
   * an anonymous exception listener class **/
  private static StringBuffer exceptionMessage = new StringBuffer();

  /** Called to persist an object without a Persistence Delegate
   * @param pFile file to persist serialized object to
   * @param pObject object to serialize
   */
  public static void persistObject(File pFile, Object pObject) throws IOException
  {
    persistObject(pFile, pObject, null);
  }

  /** Called to persist an object that requires a Persistence Delegate
   * @param pFile file to persist serialized object to
   * @param pObject object to serialize
   * @param pDelegate persistence delegate to use
   */
  public static void persistObject(File pFile, Object pObject, PersistenceDelegate pDelegate) throws IOException
  {
    exceptionMessage.setLength(0);

    FileOutputStream theOutStream = new FileOutputStream(pFile);
    BufferedOutputStream theBufOutStream = new BufferedOutputStream(theOutStream);
    XMLEncoder theEncoder = new XMLEncoder(theBufOutStream);

    if (pDelegate != null)
    {
      theEncoder.setPersistenceDelegate(pObject.getClass(), pDelegate);
    }

    if (customClassLoader != null)
    {
      Thread.currentThread().setContextClassLoader(customClassLoader);
    }

    theEncoder.setExceptionListener(new ExceptionListener()
    {
      public void exceptionThrown(Exception e)
      {
        exceptionMessage.append(e.getMessage());
      }
    });

    theEncoder.writeObject(pObject);
    theEncoder.flush();

    theEncoder.close();
    theBufOutStream.close();
    theOutStream.close();
  }

  /** Called to deserialize an object
   * @param pXMLFile file to deserialize xml from (will return null if this does not exist)
   */
  public static Object deSerializeObject(File pXMLFile)
  {
    if (!pXMLFile.exists())
    {
      return null;
    }

    exceptionMessage.setLength(0);

    Object theNewObject = null;

    try
    {
      FileInputStream theInStream = new FileInputStream(pXMLFile);
      BufferedInputStream theBufInStream = new BufferedInputStream(theInStream);
      XMLDecoder theDecoder = new XMLDecoder(theBufInStream);

      if (customClassLoader != null)
      {
        Thread.currentThread().setContextClassLoader(customClassLoader);
      }

      theDecoder.setExceptionListener(new ExceptionListener()
      {
        public void exceptionThrown(Exception e)
        {
          exceptionMessage.append(e.getMessage());
        }
      });

      theNewObject = theDecoder.readObject();
      theDecoder.close();
      theBufInStream.close();
      theInStream.close();

    } catch (IOException ioe)
    {
      System.out.println("XMLDataSerializer.deSerializeObject() => " + ioe.getMessage());
    }

    return theNewObject;
  }

  /** Called to deserialize an object from an input stream
   * @param inStream stream to deserialize xml from
   */
  public static Object deSerializeObjectURL(InputStream inStream)
  {
    exceptionMessage.setLength(0);

    Object theNewObject = null;

    try
    {
      BufferedInputStream theBufInStream = new BufferedInputStream(inStream);
      XMLDecoder theDecoder = new XMLDecoder(theBufInStream);

      if (customClassLoader != null)
      {
        Thread.currentThread().setContextClassLoader(customClassLoader);
      }

      theDecoder.setExceptionListener(new ExceptionListener()
      {
        public void exceptionThrown(Exception e)
        {
          exceptionMessage.append(e.getMessage());
        }
      });

      theNewObject = theDecoder.readObject();
      theDecoder.close();
      theBufInStream.close();

    } catch (IOException ioe)
    {
      System.out.println("XMLDataSerializer.deSerializeObject() => " + ioe.getMessage());
    } catch (Exception e)
    {
      JOptionPane.showMessageDialog (null, e.toString());
      JOptionPane.showMessageDialog (null, inStream.toString());
    }

    return theNewObject;
  }

  /** Sets the class loader to be used for the current thread context during serialization and
   * deserialization operations.
   * @param pLoader the classloader to be used
   */
  public static void setCustomClassLoader(ClassLoader pLoader)
  {
    customClassLoader = pLoader;
  }

  /** Returns an exception message, if one occurred, during the last serialize/deserialize operation
   * @return String message text of exception that occurred
   */
  public static String getExceptionMessage()
  {
    return exceptionMessage.toString();
  }

  /** Returns boolean so caller can determine if a serialization exception message was raised
   * @return boolean if an exception was raised
   */
  public static boolean hasExceptionMessage()
  {
    if (exceptionMessage.length() > 0)
    {
      return true;
    } else
    {
      return false;
    }
  }

  /** Inner class of XMLDataSerializer to allow bookmark instances to be se/deserialized */
  protected static class BookmarkPersistenceDelegate extends DefaultPersistenceDelegate
  {
    protected Expression instantiate(Object oldInstance, Encoder encoder)
    {
      String pName = ((Bookmark) oldInstance).getPresentationName();
      String uId = ((Bookmark) oldInstance).getUniqueId();

      BookmarkVisibilityFilter.removeVisiblityFilter();

      return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[]
                 { pName, uId });
    }
  }

  /** Inner class of XMLDataSerializer to allow layout instances to be se/deserialized */
  protected static class LayoutPersistenceDelegate extends DefaultPersistenceDelegate
  {
    public Expression instantiate(Object oldInstance, Encoder encoder)
    {
      return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[]
                 { oldInstance.toString() });
    }

  }

  /** Gets the persistence delegate for layout instances
   * @return PersistenceDelegate the persisence delegate object for layouts
   */
  public static PersistenceDelegate getLayoutPersistenceDelegate()
  {
    return new LayoutPersistenceDelegate();
  }

  /** Gets the persistence delegate for bookmark instances
   * @return PersistenceDelegate the persisence delegate object for bookmarks
   */
  public static PersistenceDelegate getBookmarkPersistenceDelegate()
  {
    return new BookmarkPersistenceDelegate();
  }

}
