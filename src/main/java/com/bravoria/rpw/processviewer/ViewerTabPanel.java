package com.bravoria.rpw.processviewer;

import com.bravoria.rpw.processview.Bookmark;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.Arrays;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.DropMode;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Keeps the views (a root bookmark shown in a tree) of the viewer and builds the tabbed pane that
 * shows them. Listeners added here reach every tree once, including trees added later.
 */
public class ViewerTabPanel
{
	// a flavor of this JVM, so that a drop is handed the dragged bookmarks, not serialized copies
	protected static final DataFlavor BOOKMARK_FLAVOR =
		new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + Bookmark[].class.getName() + "\"", "Bookmarks"); //$NON-NLS-1$ //$NON-NLS-2$

	protected Vector _views = new Vector();
	protected JTabbedPane _viewPane = null;
	protected Vector _treeListeners = new Vector();
	protected Vector _mouseListeners = new Vector();
	protected Vector _keyListeners = new Vector();
	protected Vector _treeModelListeners = new Vector();
	protected Vector _tabChangeListeners = new Vector();

	public void addView(Bookmark root, boolean isEditable, TreeCellRenderer renderer)
	{
		addView(root, isEditable, DnDConstants.ACTION_NONE, false, DnDConstants.ACTION_NONE, false, null, renderer);
	}

	/**
	 * Adds a view. The drag action is a DnDConstants value: a drop puts copies of the dragged
	 * bookmarks under the bookmark dropped on, and a MOVE drag then removes the originals.
	 */
	public void addView(Bookmark root, boolean isEditable, int dragAction, boolean isDragSource, int dropAction,
						boolean isDropTarget, ViewerPopupMenuAdapter popupAdapter, TreeCellRenderer renderer)
	{
		View view = new View();
		view._root = root;
		view._isEditable = isEditable;
		view._tree = new JTree(new DefaultTreeModel(root));
		view._tree.setCellRenderer(renderer);
		if ( isDragSource || isDropTarget )
		{
			if ( !isDragSource )
			{
				dragAction = DnDConstants.ACTION_NONE;
			}
			view._tree.setDragEnabled(isDragSource);
			view._tree.setDropMode(DropMode.ON);
			view._tree.setTransferHandler(new BookmarkTransferHandler(dragAction, isDropTarget));
		}
		if ( popupAdapter != null )
		{
			view._tree.addMouseListener(popupAdapter);
		}
		view._scrollPane = new JScrollPane(view._tree);
		_views.addElement(view);

		Vector[] listenerLists = { _treeListeners, _mouseListeners, _keyListeners, _treeModelListeners };
		for ( int i = 0; i < listenerLists.length; i++ )
		{
			for ( int j = 0; j < listenerLists[i].size(); j++ )
			{
				attach(view._tree, listenerLists[i], (EventListener)listenerLists[i].elementAt(j));
			}
		}
	}

	public void removeView(String name)
	{
		_views.remove(getView(name));
	}

	/**
	 * @return a new tabbed pane showing every view
	 */
	public JComponent getViewPane()
	{
		newViewPane();
		for ( int i = 0; i < _views.size(); i++ )
		{
			View view = (View)_views.elementAt(i);
			_viewPane.addTab(view._root.getPresentationName(), view._scrollPane);
		}
		return _viewPane;
	}

	/**
	 * @return a new tabbed pane showing only the named view
	 */
	public JComponent getViewPane(String name, boolean isTabbed, Color tabColor, Icon tabIcon)
	{
		View view = getView(name);
		newViewPane();
		_viewPane.addTab(name, tabIcon, view._scrollPane);
		_viewPane.setBackgroundAt(0, tabColor);
		return _viewPane;
	}

	/**
	 * Starts a new pane. The old one no longer reaches the tab change listeners, since moving its
	 * views to the new pane changes its selection.
	 */
	private void newViewPane()
	{
		for ( int i = 0; _viewPane != null && i < _tabChangeListeners.size(); i++ )
		{
			_viewPane.removeChangeListener((ChangeListener)_tabChangeListeners.elementAt(i));
		}
		_viewPane = new JTabbedPane();
	}

	public Bookmark getBookmark(String name)
	{
		View view = getView(name);
		if ( view == null )
		{
			return null;
		}
		return view._root;
	}

	/**
	 * @return the index of the named view in the list of views, or -1
	 */
	public int getIndexOfBookmark(String name)
	{
		return _views.indexOf(getView(name));
	}

	/**
	 * Selects view i in the pane built last, if that pane shows it.
	 */
	public void setSelectedIndex(int index)
	{
		if ( _viewPane != null && index >= 0 && index < _views.size() )
		{
			int tab = _viewPane.indexOfComponent(((View)_views.elementAt(index))._scrollPane);
			if ( tab >= 0 )
			{
				_viewPane.setSelectedIndex(tab);
			}
		}
	}

	public void selectTab(int index)
	{
		setSelectedIndex(index);
	}

	/**
	 * @return the root bookmark of the view selected in the pane built last
	 */
	public Bookmark getBookmarkForSelectedView()
	{
		for ( int i = 0; _viewPane != null && i < _views.size(); i++ )
		{
			View view = (View)_views.elementAt(i);
			if ( view._scrollPane == _viewPane.getSelectedComponent() )
			{
				return view._root;
			}
		}
		return null;
	}

	public boolean isViewEditable(Bookmark root)
	{
		View view = getViewOf(root);
		return view != null && view._isEditable;
	}

	public void setSelectedBookmarkInTree(Bookmark bookmark)
	{
		getViewOf(bookmark)._tree.setSelectionPath(new TreePath(bookmark.getPath()));
	}

	public void srollToBookmarkInTree(Bookmark bookmark)
	{
		getViewOf(bookmark)._tree.scrollPathToVisible(new TreePath(bookmark.getPath()));
	}

	/**
	 * Gives the tab of the root's view, in the pane built last, the root's presentation name.
	 *
	 * @return the title the tab had, or null when that pane doesn't show the view
	 */
	public String retitleView(Bookmark root)
	{
		int tab = _viewPane.indexOfComponent(getViewOf(root)._scrollPane);
		if ( tab < 0 )
		{
			return null;
		}
		String title = _viewPane.getTitleAt(tab);
		_viewPane.setTitleAt(tab, root.getPresentationName());
		return title;
	}

	/**
	 * Tells the tree model that the children of the bookmark changed.
	 */
	public void updateBookmark(Bookmark bookmark)
	{
		((DefaultTreeModel)getViewOf(bookmark)._tree.getModel()).nodeStructureChanged(bookmark);
	}

	public void addTabChangeListener(ChangeListener listener)
	{
		if ( !_tabChangeListeners.contains(listener) )
		{
			_tabChangeListeners.addElement(listener);
		}
		if ( _viewPane != null && !Arrays.asList(_viewPane.getChangeListeners()).contains(listener) )
		{
			_viewPane.addChangeListener(listener);
		}
	}

	public void addTreeListener(TreeSelectionListener listener)
	{
		addListener(_treeListeners, listener);
	}

	public void addMouseSelectionListener(MouseListener listener)
	{
		addListener(_mouseListeners, listener);
	}

	public void addKeySelectionListener(KeyListener listener)
	{
		addListener(_keyListeners, listener);
	}

	public void addTreeModelListener(TreeModelListener listener)
	{
		addListener(_treeModelListeners, listener);
	}

	private void addListener(Vector listeners, EventListener listener)
	{
		if ( !listeners.contains(listener) )
		{
			listeners.addElement(listener);
			for ( int i = 0; i < _views.size(); i++ )
			{
				attach(((View)_views.elementAt(i))._tree, listeners, listener);
			}
		}
	}

	private void attach(JTree tree, Vector listeners, EventListener listener)
	{
		if ( listeners == _treeListeners )
		{
			tree.addTreeSelectionListener((TreeSelectionListener)listener);
		}
		else if ( listeners == _mouseListeners )
		{
			tree.addMouseListener((MouseListener)listener);
		}
		else if ( listeners == _keyListeners )
		{
			tree.addKeyListener((KeyListener)listener);
		}
		else
		{
			tree.getModel().addTreeModelListener((TreeModelListener)listener);
		}
	}

	private View getView(String name)
	{
		for ( int i = 0; i < _views.size(); i++ )
		{
			View view = (View)_views.elementAt(i);
			if ( view._root.getPresentationName().equals(name) )
			{
				return view;
			}
		}
		return null;
	}

	/**
	 * @return the view whose tree holds the bookmark
	 */
	private View getViewOf(Bookmark bookmark)
	{
		for ( int i = 0; i < _views.size(); i++ )
		{
			View view = (View)_views.elementAt(i);
			if ( view._root == bookmark.getRoot() )
			{
				return view;
			}
		}
		return null;
	}

	protected static class View
	{
		protected Bookmark _root = null;
		protected JTree _tree = null;
		protected JScrollPane _scrollPane = null;
		protected boolean _isEditable = false;
	}

	/**
	 * Drags the selected bookmarks of a tree, and drops copies of them under a bookmark.
	 */
	protected static class BookmarkTransferHandler extends TransferHandler
	{
		private int _dragAction;
		private boolean _isDropTarget;

		public BookmarkTransferHandler(int dragAction, boolean isDropTarget)
		{
			_dragAction = dragAction;
			_isDropTarget = isDropTarget;
		}

		public int getSourceActions(JComponent component)
		{
			return _dragAction;
		}

		protected Transferable createTransferable(JComponent component)
		{
			TreePath[] paths = ((JTree)component).getSelectionPaths();
			if ( paths == null )
			{
				return null;
			}
			final Bookmark[] bookmarks = new Bookmark[paths.length];
			for ( int i = 0; i < paths.length; i++ )
			{
				bookmarks[i] = (Bookmark)paths[i].getLastPathComponent();
			}
			return new Transferable()
			{
				public DataFlavor[] getTransferDataFlavors()
				{
					return new DataFlavor[] { BOOKMARK_FLAVOR };
				}

				public boolean isDataFlavorSupported(DataFlavor flavor)
				{
					return BOOKMARK_FLAVOR.equals(flavor);
				}

				public Object getTransferData(DataFlavor flavor)
				{
					return bookmarks;
				}
			};
		}

		public boolean canImport(TransferSupport support)
		{
			return _isDropTarget && support.isDataFlavorSupported(BOOKMARK_FLAVOR);
		}

		/**
		 * Puts copies of the bookmarks under the bookmark dropped on (the selected one when pasted).
		 */
		public boolean importData(TransferSupport support)
		{
			if ( !canImport(support) )
			{
				return false;
			}
			JTree tree = (JTree)support.getComponent();
			TreePath path = tree.getSelectionPath();
			if ( support.isDrop() )
			{
				path = ((JTree.DropLocation)support.getDropLocation()).getPath();
			}
			if ( path == null )
			{
				return false;
			}
			try
			{
				Bookmark[] bookmarks = (Bookmark[])support.getTransferable().getTransferData(BOOKMARK_FLAVOR);
				Bookmark target = (Bookmark)path.getLastPathComponent();
				for ( int i = 0; i < bookmarks.length; i++ )
				{
					// a bookmark can't go into itself or its own subtree
					if ( bookmarks[i].isNodeDescendant(target) )
					{
						return false;
					}
				}
				DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
				for ( int i = 0; i < bookmarks.length; i++ )
				{
					model.insertNodeInto((Bookmark)bookmarks[i].clone(), target, target.getChildCount());
				}
				return true;
			}
			catch ( UnsupportedFlavorException e )
			{
				return false;
			}
			catch ( IOException e )
			{
				return false;
			}
		}

		protected void exportDone(JComponent source, Transferable data, int action)
		{
			if ( action != MOVE )
			{
				return;
			}
			DefaultTreeModel model = (DefaultTreeModel)((JTree)source).getModel();
			try
			{
				Bookmark[] bookmarks = (Bookmark[])data.getTransferData(BOOKMARK_FLAVOR);
				for ( int i = 0; i < bookmarks.length; i++ )
				{
					if ( bookmarks[i].getParent() != null )
					{
						model.removeNodeFromParent(bookmarks[i]);
					}
				}
			}
			catch ( UnsupportedFlavorException e )
			{
				e.printStackTrace();
			}
			catch ( IOException e )
			{
				e.printStackTrace();
			}
		}
	}
}
