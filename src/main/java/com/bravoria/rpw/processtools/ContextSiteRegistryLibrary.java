package com.bravoria.rpw.processtools;

import com.bravoria.rpw.processviewer.DocumentBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;

public class ContextSiteRegistryLibrary
{  
  public final static String REGISTER_FILE_NAME = "xhelp.sites";
  public final static String DO_NOT_SHOW_FILE_NAME = "xhelp_chooser_show_ever.state";
  public final static String FROM_EXTENDED_HELP_FILE_NAME = "xhelp_from_xhelp.state";
  public final static String CONTEXT_LAUNCH_FILE = "index_contextrup.htm";
    
  private ContextSiteRegistryLibrary() 
  {
  }
  
  public static void addSiteRoot (String siteRoot) throws
    MalformedURLException,
    IOException,
    ClassNotFoundException
  {
    // get register
    ContextSiteRegistry registry = readContextSiteRegistry();
    // add site
    registry.addSite(siteRoot + CONTEXT_LAUNCH_FILE);
    // write new registry
    writeContextSiteRegistry(registry);
  }
  
  public static void removeSite (String site) throws
    MalformedURLException,
    IOException,
    ClassNotFoundException
  {
    // get register
    ContextSiteRegistry registry = readContextSiteRegistry();
    // remove site
    registry.removeSite(site);
    // write back the new register
    writeContextSiteRegistry(registry);
  }
    
  public static void setDefaultSiteRoot(String siteRoot)
    throws MalformedURLException, 
           IOException,
           ClassNotFoundException
  {
    // get register
    ContextSiteRegistry registry = readContextSiteRegistry();
    // set default site
    registry.setDefaultSite(siteRoot + CONTEXT_LAUNCH_FILE);
    // write back new registry
    writeContextSiteRegistry(registry);
  }
  
  public static void setDefaultSite(String site)
    throws MalformedURLException, 
           IOException,
           ClassNotFoundException
  {
    // get register
    ContextSiteRegistry registry = readContextSiteRegistry();
    // set default site
    registry.setDefaultSite(site);
    // write back new registry
    writeContextSiteRegistry(registry);
  }
  
  public static void addSetDefaultSiteRoot(String siteRoot) throws
    MalformedURLException,
    IOException,
    ClassNotFoundException
  {
    // get register
    ContextSiteRegistry registry = readContextSiteRegistry();
    // add site
    registry.addSite(siteRoot + CONTEXT_LAUNCH_FILE);
    // set default site
    registry.setDefaultSite(siteRoot + CONTEXT_LAUNCH_FILE);
    // write new registry
    writeContextSiteRegistry(registry);
  }
  
  /**
   * writeContextSiteRegistry()
   * writes sites to the user's home directory
   */
  public static void writeContextSiteRegistry (ContextSiteRegistry contextSiteRegistry)
    throws FileNotFoundException, IOException
  {
    // check if we have our home directory
    String homeDir = getHomeDirectory();
    File file = new File(homeDir);
    if (!file.exists())
      file.mkdir();
    
    // delete any old registries
    String filename = homeDir + REGISTER_FILE_NAME;
    file = new File(filename);
    if (file.exists())
      file.delete();
      
    // write the object
    FileOutputStream fos = null;
    ObjectOutputStream oos = null;
    fos = new FileOutputStream(filename);
    try
    {
      oos = new ObjectOutputStream(fos);
      oos.writeObject(contextSiteRegistry);
    }
    finally
    {
      fos.close();
    }
    oos.close();
  }
  
  /**
   * readContextSiteRegistry()
   * retrieves the context sensitive registry from the user's home directory
   * if does not exist, creates a default
   */
  public static ContextSiteRegistry readContextSiteRegistry() 
    throws MalformedURLException, IOException, ClassNotFoundException
  {
    ContextSiteRegistry contextSiteRegistry = null;
    
    // check if we have our home directory
    String homeDir = getHomeDirectory();
    File file = new File(homeDir);
    if (!file.exists())
      file.mkdir();
      
    // try to retrieve the object
    String filename = homeDir + REGISTER_FILE_NAME;
    file = new File(filename);
    if (!file.exists()) 
    {
      // create default site as installation directory
      contextSiteRegistry = new ContextSiteRegistry();
      String justOneSite = DocumentBase.getDocumentReadRoot() + CONTEXT_LAUNCH_FILE;
      contextSiteRegistry.addSite(justOneSite);
      // write the new site
      writeContextSiteRegistry(contextSiteRegistry);
    }
    else
    {
      InputStream inStream = file.toURI().toURL().openStream();
      try
      {
        ObjectInputStream ois = new ObjectInputStream(inStream);
        contextSiteRegistry = (ContextSiteRegistry)ois.readObject();
        ois.close();
      }
      finally
      {
        inStream.close();
      }
    }
    return contextSiteRegistry;
  }
  
  // writes a persisted flag so we never show the chooser dialog again
  public static void doNotShowChooserAgain() throws 
    MalformedURLException, 
    IOException,
    ClassNotFoundException
  {
    String homeDir = getHomeDirectory();
    File file = new File(homeDir);
    if (!file.exists())
      file.mkdir();
    // write a flag to file
    String filename = homeDir + DO_NOT_SHOW_FILE_NAME;
    file = new File(filename);
    if (file.exists())
      return;
    FileOutputStream fos = null;
    ObjectOutputStream oos = null;
    fos = new FileOutputStream(filename);
    oos = new ObjectOutputStream(fos);
    oos.writeObject(new Boolean(true));
    fos.close();
    oos.close();
  }
  
  // returns true if we need to show the chooser again
  public static boolean isShowChooserAgain() throws 
    MalformedURLException, 
    IOException,
    ClassNotFoundException
  {
    String homeDir = getHomeDirectory();
    File file = new File(homeDir);
    if (!file.exists())
      return true;
    // check if we have a flag
    String filename = homeDir + DO_NOT_SHOW_FILE_NAME;
    file = new File(filename);
    if (file.exists())
      return false;
    return true;
  }
  
  // from extended help calls
  
  // writes a persisted flag marking a launch from extended help
  public static void setFromExtendedHelpLaunch() 
    throws MalformedURLException, 
    IOException,
    ClassNotFoundException
  {
    String homeDir = getHomeDirectory();
    File file = new File(homeDir);
    if (!file.exists())
      file.mkdir();
    // write a flag to file
    String filename = homeDir + FROM_EXTENDED_HELP_FILE_NAME;
    file = new File(filename);
    if (file.exists())
      return;
    FileOutputStream fos = null;
    ObjectOutputStream oos = null;
    fos = new FileOutputStream(filename);
    oos = new ObjectOutputStream(fos);
    oos.writeObject(new Boolean(true));
    fos.close();
    oos.close();
  }
    
  // returns true if the extended help launch flag was set, consuming it
  public static boolean isFromExtendedHelp() 
    throws MalformedURLException, 
    IOException,
    ClassNotFoundException
  {
    String homeDir = getHomeDirectory();
    File file = new File(homeDir);
    if (!file.exists())
      return false;
    // check if we have a flag
    String filename = homeDir + FROM_EXTENDED_HELP_FILE_NAME;
    file = new File(filename);
    // now get rid of the file
    if (file.exists()) {
      file.delete();
      return true;
    }
    else
      return false;
  }
  
  // removes the persisted extended help launch flag
  public static void removeFromExtendedHelpLaunch() 
    throws MalformedURLException, 
    IOException,
    ClassNotFoundException
  {
    String homeDir = getHomeDirectory();
    File file = new File(homeDir);
    if (!file.exists())
      return;
    // check if we have a flag - delete
    String filename = homeDir + FROM_EXTENDED_HELP_FILE_NAME;
    file = new File(filename);
    if (file.exists())
      file.delete();
  }
  
  /**
   * getHomeDirectory()
   * returns the repository home directory
   */
  private static String getHomeDirectory()
  {
    // <user.home>/rup/
    String homeDir = System.getProperty("user.home") + 
                   File.separator + "rup" + File.separator;
    return homeDir;
  }
}
