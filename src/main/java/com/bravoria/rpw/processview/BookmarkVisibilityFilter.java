package com.bravoria.rpw.processview;

/**
 * Filter on which bookmarks are shown. Nothing in this program sets one, so there is never a
 * filter to remove.
 */
public class BookmarkVisibilityFilter
{
  public static void removeVisiblityFilter()
  {
  }
}
