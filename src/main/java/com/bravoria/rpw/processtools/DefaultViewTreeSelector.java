package com.bravoria.rpw.processtools;

import com.bravoria.rpw.processview.Bookmark;
import com.bravoria.rpw.processview.BookmarkLibrary;
import com.bravoria.rpw.processview.IconManager;
import com.bravoria.rpw.processviewer.DocumentBase;
import com.bravoria.rpw.processviewer.ViewerTabPanel;

import java.awt.dnd.DnDConstants;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A non-modal dialog showing the published trees in full, whose nodes can be dragged (copied)
 * onto the user's own trees.
 */
public class DefaultViewTreeSelector extends JDialog
{
	public DefaultViewTreeSelector(Vector publishedBookmarks, IconManager iconManager, JFrame owner, String title)
	{
		super(owner, title, false);

		ViewerTabPanel tabPanel = new ViewerTabPanel();
		for ( int i = 0; i < publishedBookmarks.size(); i++ )
		{
			Bookmark bookmark = (Bookmark)publishedBookmarks.elementAt(i);
			// a published tree not shown yet is only a root: read it in full
			if ( bookmark.getChildCount() == 0 )
			{
				try
				{
					bookmark = BookmarkLibrary.readBookmark(DocumentBase.getDocumentBase(), bookmark.getPresentationName());
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
			tabPanel.addView(bookmark, false,
							 DnDConstants.ACTION_COPY, true,
							 DnDConstants.ACTION_NONE, false,
							 null, new RupPresenterTreeCellRenderer(iconManager));
		}
		getContentPane().add(tabPanel.getViewPane());
		setSize(300, 450);
	}
}
