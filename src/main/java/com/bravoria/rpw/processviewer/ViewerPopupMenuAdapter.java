/*
 * Listens to the mouse on a tree and, on the platform's popup trigger over a node, builds a menu
 * for that node. Properties edits a copy in a BookmarkProperties dialog placed over the component
 * given to setParentComponent. Delete removes the node through the tree model.
 */
package com.bravoria.rpw.processviewer;

import com.bravoria.rpw.processview.Bookmark;
import com.bravoria.rpw.processview.BookmarkProperties;
import com.bravoria.rpw.processview.Translations;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The popup menu of an editable tree: Properties of a node, and Delete of any node but the root.
 */
public class ViewerPopupMenuAdapter extends MouseAdapter
{
	protected Component _parentComponent = null;

	public void setParentComponent(Component parentComponent)
	{
		_parentComponent = parentComponent;
	}

	/**
	 * Both press and release are checked because platforms differ in which of them isPopupTrigger
	 * reports.
	 */
	public void mousePressed(MouseEvent e)
	{
		showPopup(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		showPopup(e);
	}

	protected void showPopup(MouseEvent e)
	{
		// These casts hold only on a JTree of Bookmarks whose model is a DefaultTreeModel.
		JTree tree = (JTree)e.getComponent();
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		// A click on empty space, or one that is not a popup trigger, shows no menu.
		if ( !e.isPopupTrigger() || path == null )
		{
			return;
		}
		final Bookmark bookmark = (Bookmark)path.getLastPathComponent();
		final DefaultTreeModel model = (DefaultTreeModel)tree.getModel();

		JPopupMenu menu = new JPopupMenu();
		JMenuItem propertiesItem = new JMenuItem(Translations.getString("PROCESSVIEW_8")); //$NON-NLS-1$
		propertiesItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				editProperties(bookmark, model);
			}
		});
		menu.add(propertiesItem);
		// The root has no parent, and removeNodeFromParent throws on a node without one.
		if ( !bookmark.isRoot() )
		{
			JMenuItem deleteItem = new JMenuItem(Translations.getString("PROCESSVIEW_9")); //$NON-NLS-1$
			deleteItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					// Removing through the model fires the events that update the tree and its
					// model listeners.
					model.removeNodeFromParent(bookmark);
				}
			});
			menu.add(deleteItem);
		}
		menu.show(tree, e.getX(), e.getY());
	}

	/**
	 * Edits a copy of the bookmark; OK copies the values back.
	 */
	protected void editProperties(Bookmark bookmark, DefaultTreeModel model)
	{
		// The copy holds only the name, page and icons, so Cancel leaves the original untouched.
		Bookmark copy = new Bookmark(bookmark.getPresentationName());
		copy.setFileName(bookmark.getFileName());
		copy.setOpenIconName(bookmark.getOpenIconName());
		copy.setClosedIconName(bookmark.getClosedIconName());

		if ( new BookmarkProperties(copy).show(_parentComponent) == JOptionPane.OK_OPTION )
		{
			bookmark.setPresentationName(copy.getPresentationName());
			bookmark.setFileName(copy.getFileName());
			bookmark.setOpenIconName(copy.getOpenIconName());
			bookmark.setClosedIconName(copy.getClosedIconName());
			// nodeChanged makes the tree redraw the row with its new name and icons.
			model.nodeChanged(bookmark);
		}
	}
}
