/*
 * Draws each bookmark by letting DefaultTreeCellRenderer set up the label, colours and default
 * icon, then putting the bookmark's own open or closed icon in place of the default and greying
 * the cell.
 */
package com.bravoria.rpw.processtools;

import com.bravoria.rpw.processview.Bookmark;
import com.bravoria.rpw.processview.IconManager;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws a bookmark with its open or closed icon, greyed when its page does not exist.
 */
public class RupPresenterTreeCellRenderer extends DefaultTreeCellRenderer
{
	protected IconManager _iconManager = null;

	public RupPresenterTreeCellRenderer(IconManager iconManager)
	{
		_iconManager = iconManager;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
												  boolean leaf, int row, boolean hasFocus)
	{
		// The super call must come first: it sets the text and the default icon that the lines
		// below override.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

		Bookmark bookmark = (Bookmark)value;
		ImageIcon icon = null;
		if ( expanded )
		{
			icon = _iconManager.getIcon(bookmark.getOpenIconName());
		}
		else
		{
			icon = _iconManager.getIcon(bookmark.getClosedIconName());
		}
		// When no image is found, the default leaf or folder icon chosen by super stays.
		if ( icon != null )
		{
			setIcon(icon);
		}
		// Greyed when either the tree is disabled or the bookmark is marked as not existing.
		setEnabled(tree.isEnabled() && bookmark.isExist());
		return this;
	}
}
