package com.bravoria.rpw.processviewer;

import com.bravoria.rpw.processview.Bookmark;
import com.bravoria.rpw.processview.BookmarkLibrary;

import java.io.IOException;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

/**
 * Writes an editable view's tree to its .bkm file in the directory each time the tree changes.
 * Published views are never written.
 */
public class ViewerTreeModelListener implements TreeModelListener
{
	protected ViewerTabPanel _tabPanel = null;
	protected String _directory = null;

	public ViewerTreeModelListener(ViewerTabPanel tabPanel, String directory)
	{
		_tabPanel = tabPanel;
		_directory = directory;
	}

	public void treeNodesChanged(TreeModelEvent e)
	{
		writeTree(e);
	}

	public void treeNodesInserted(TreeModelEvent e)
	{
		writeTree(e);
	}

	public void treeNodesRemoved(TreeModelEvent e)
	{
		writeTree(e);
	}

	public void treeStructureChanged(TreeModelEvent e)
	{
		writeTree(e);
	}

	/**
	 * Listeners bound to the same panel and directory are the same listener.
	 */
	public boolean equals(Object other)
	{
		return other instanceof ViewerTreeModelListener &&
			   ((ViewerTreeModelListener)other)._tabPanel == _tabPanel &&
			   ((ViewerTreeModelListener)other)._directory.equals(_directory);
	}

	public int hashCode()
	{
		return _directory.hashCode();
	}

	private void writeTree(TreeModelEvent e)
	{
		Bookmark root = (Bookmark)((TreeModel)e.getSource()).getRoot();
		if ( _tabPanel.isViewEditable(root) )
		{
			try
			{
				// a renamed root renames the view: its tab, and its file
				String oldName = _tabPanel.retitleView(root);
				if ( oldName != null && !oldName.equals(root.getPresentationName()) &&
					 BookmarkLibrary.isBookmarkExist(oldName, _directory) )
				{
					BookmarkLibrary.deleteBookmark(oldName, _directory);
				}
				BookmarkLibrary.writeBookmark(root, root.getPresentationName(), _directory);
			}
			catch ( IOException ex )
			{
				ex.printStackTrace();
			}
		}
	}
}
