package com.bravoria.rpw.processview;

import java.util.UUID;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a navigation tree ("view"): a named link to a page, with its icons.
 * Trees of bookmarks are written to and read from .bkm files by BookmarkLibrary.
 */
public class Bookmark extends DefaultMutableTreeNode
{
  /**
   * Constructor for a new bookmark, with a new unique id
   */
  public Bookmark(String presentationName)
  {
    this(presentationName, UUID.randomUUID().toString());
  }

  /**
   * Constructor used when a bookmark is read back from its file
   */
  public Bookmark(String presentationName, String uniqueId)
  {
    _presentationName = presentationName;
    _uniqueId = uniqueId;
  }

  public String getUniqueId()
  {
    return _uniqueId;
  }

  public String getPresentationName()
  {
    return _presentationName;
  }

  public void setPresentationName(String presentationName)
  {
    _presentationName = presentationName;
  }

  public String getFileName()
  {
    return _fileName;
  }

  public void setFileName(String fileName)
  {
    _fileName = fileName;
  }

  public String getOpenIconName()
  {
    return _openIconName;
  }

  public void setOpenIconName(String openIconName)
  {
    _openIconName = openIconName;
  }

  public String getClosedIconName()
  {
    return _closedIconName;
  }

  public void setClosedIconName(String closedIconName)
  {
    _closedIconName = closedIconName;
  }

  /**
   * @return whether the file name is relative to the read root of the published site
   */
  public boolean isFromContentLibrary()
  {
    return _isFromContentLibrary;
  }

  public void setFromContentLibrary(boolean isFromContentLibrary)
  {
    _isFromContentLibrary = isFromContentLibrary;
  }

  public boolean isCurrent()
  {
    return _isCurrent;
  }

  public void setCurrent(boolean isCurrent)
  {
    _isCurrent = isCurrent;
  }

  public boolean isExist()
  {
    return _isExist;
  }

  public void setExist(boolean isExist)
  {
    _isExist = isExist;
  }

  public String toString()
  {
    return _presentationName;
  }

  /**
   * Copies this bookmark with its whole subtree.
   */
  public Object clone()
  {
    Bookmark copy = (Bookmark) super.clone();
    for (int i = 0; i < getChildCount(); i++)
    {
      copy.add((Bookmark) ((Bookmark) getChildAt(i)).clone());
    }
    return copy;
  }

  protected String _uniqueId = null;
  protected String _presentationName = null;
  protected String _fileName = null;
  protected String _openIconName = null;
  protected String _closedIconName = null;
  protected boolean _isFromContentLibrary = true;
  protected boolean _isCurrent = false;
  protected boolean _isExist = true;
}
