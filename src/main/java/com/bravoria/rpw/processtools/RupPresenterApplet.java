package com.bravoria.rpw.processtools;

import com.bravoria.rpw.processview.Bookmark;
import com.bravoria.rpw.processview.BookmarkLibrary;
import com.bravoria.rpw.processview.BookmarkProperties;
import com.bravoria.rpw.processview.IconManager;
import com.bravoria.rpw.processview.TopicFile;
import com.bravoria.rpw.processview.TopicFileParser;
import com.bravoria.rpw.processviewer.DocumentBase;
import com.bravoria.rpw.processviewer.IViewerActionListener;
import com.bravoria.rpw.processviewer.ViewerPopupMenuAdapter;
import com.bravoria.rpw.processviewer.ViewerTabPanel;
import com.bravoria.rpw.processviewer.ViewerTreeModelListener;
import com.bravoria.rpw.processviewer.ViewerUtilities;
import com.bravoria.rpw.rpwapplication.LimitedTextField;
import com.bravoria.rpw.rpwapplication.RunExternalProgram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This class displays a Rational Tree Model Viewer pane or panes.
 * It handles refresh to the view upon user manipulation of the bookmarks in the trees.
 * It creates and puts edit toolbar and tabbed tree view in a panel 
 * and shows the panel in the applet content pane.
 */
public class RupPresenterApplet extends JApplet implements IViewerActionListener,
														   ChangeListener
{
	protected static final String APPLET_DIRECTORY = "applet";
	protected static final String RUP_PRESENTER_DIRECTORY = "rup";
	protected static final String RUP_EMPTY_PAGE = "applet/node_empty_page.htm"; //$NON-NLS-1$
	
	// Xhelp Stuff
	protected static DefaultViewTreeSelector _selector = null;
	/**
	 * Static, so the xhelp tree survives reloads of the applet within one JVM.
	 */
	protected static Bookmark _xhelpBookmark = null;
	
	protected static Vector _defaultFileList = null;
	protected static Vector _defaultBookmarkList = null;

	protected TreeListener _treeSelectionListener = null;
	protected MouseSelectionListener _mouseSelectionListener = null;
	protected KeySelectionListener _keySelectionListener = null;
	protected ViewerTabPanel _tabPanel = null;
	protected RupPresenterIconMenu _mainIconMenu = null;
	protected RupPresenterTopIconMenu _topIconMenu = null;
	protected IconManager _defaultIconManager = null;
	protected String _documentReadRoot =  null;
	protected String _applicationDirectory = null;
	protected URL _applicationDirectoryUrl = null;
	protected String _imageFile = null;
	protected StringBuffer _treePathArrayBuffer = null;
	protected String _scriptDocUrl = null;
	protected boolean _scriptStatus = false;
	protected Bookmark _scriptFoundBookmark = null;
	protected String _viewStateFile = null;
	protected boolean _isFileExistSet = false;
	
	protected boolean _isShowXhelp = false;
	protected boolean _isAccessExceptionCaught = false;		

	protected boolean _isToStart = true;
	
  	/**
  	 * Every value in this bundle is a file ending that opens in a new window. See showPage.
  	 */
  	protected static ResourceBundle _resourceBundle =
		 ResourceBundle.getBundle("com.bravoria.rpw.processtools.RupPresenterAppletBundle"); //$NON-NLS-1$
	
  	protected String lookAndFeelClass = UIManager.getSystemLookAndFeelClassName();

	/**
	 * Default constructor.
	 * 
	 * @see javax.swing.JApplet#JApplet()
	 * 
	 */
	public RupPresenterApplet ()
	{
		super();
		// This Swing client property lets repainting in this root pane go ahead without the check
		// for access to the system event queue.
		this.getRootPane().putClientProperty("defeatSystemEventQueueCheck", Boolean.TRUE);
	}
	
	/**
	 * Gets the parameters, reads the .bkm files and sets up the existing trees in the viewer pane.
	 */
	public void init ()
	{
		try
		{
			final RupPresenterApplet applet = this;
			
			// System properties, the user's home directory and local files are read and written
			// here, so this work runs with the applet code's own permissions.
			AccessController.doPrivileged( new PrivilegedAction() {
			    public Object run() {
			        try
					{
			    		try {
			    			
		    				String osName = System.getProperty("os.name");
		    				if ( osName.equalsIgnoreCase("Windows XP")) {
		    					String javaVersion = System.getProperty("java.version");
		            			int indx;
		            			// Removes every dot, so "1.4.2_05" becomes "142_05". The length
		            			// rules below then pad or cut it to three characters: "5" gives
		            			// "500", "14" gives "140", and "142_05" gives "142".
		            			while ( (indx = javaVersion.indexOf('.')) >= 0)
		            				javaVersion = javaVersion.substring(0, indx) + javaVersion.substring(indx+1);
		            			
		            			int length = javaVersion.length();
		            			if ( length == 1) {
		            				javaVersion += "00";
		            			} else if ( length == 2) {
		            				javaVersion += "0";
		            			} else if ( length > 3 ) {
		            				javaVersion = javaVersion.substring(0,3);
		            			}
		    					int version = Integer.parseInt(javaVersion);
		    					// use the Metal look and feel on Windows XP for JREs newer than 1.4.1
		    					if ( version > 141 )
		    						lookAndFeelClass = "javax.swing.plaf.metal.MetalLookAndFeel";
		    				}
		    			} catch ( Throwable th ) {
		    				th.printStackTrace();
		    			}
		    			
		    			UIManager.setLookAndFeel(lookAndFeelClass);
	                    UIDefaults uidef = UIManager.getLookAndFeelDefaults();
	    				uidef.put("TreeUI", "com.bravoria.rpw.compositetreeview.MultiDragMetalTreeUI");
		    			
			    		// ensure that version is gte JRE 1.4.1
			    		String jreVersion = System.getProperty("java.version");
			    		// Drops the update suffix before the dots are removed, so "1.4.1_02" is
			    		// checked as 141 and passes. "1.4.0" gives 140, so the dialog is shown and
			    		// the JVM exits.
			    		StringTokenizer versionTokenizer = new StringTokenizer(jreVersion, "_");
			    		// discard any sub version info
			    		if ( versionTokenizer.hasMoreTokens() )
			    			jreVersion = versionTokenizer.nextToken();
			    		
			    		// strip out periods to make numeric processing easier
			    		StringTokenizer stripTokenizer = new StringTokenizer(jreVersion, ".");
			    		
			    		StringBuffer strippedVersion = new StringBuffer();
			    		while ( stripTokenizer.hasMoreTokens() )
			    			strippedVersion.append(stripTokenizer.nextToken());
			    		
			    		int numericVersion = Integer.parseInt(strippedVersion.toString());
			    		if ( numericVersion < 141 ) {
			    			JOptionPane.showMessageDialog(null, 
			    											Translations.getString("PROCESSTOOLS_122"), 
			    											Translations.getString("PROCESSTOOLS_121"), 
			    											JOptionPane.INFORMATION_MESSAGE);
			    			
			    			applet.stop();
			    			applet.destroy();
			    			System.exit(0);
			    		}
					
						// Set up the document bases
						DocumentBase.setDocumentBase(applet.getDocumentBase());	    		
			    		
			    		String documentBase = applet.getDocumentBase().toString();
			    		// The read root is everything before the last "applet" in the document
			    		// base. For example, ".../site/applet/view.htm" gives ".../site/". If the
			    		// base has no "applet", substring(0, -1) throws and the outer catch shows
			    		// the PROCESSTOOLS_61 error.
			    		int last = documentBase.lastIndexOf(APPLET_DIRECTORY);
			    		_documentReadRoot = documentBase.substring(0,last);
			    		
			    		DocumentBase.setDocumentReadRoot(_documentReadRoot);
			    		
			    		// The directory is ~/rup/. mkdir creates only this last level.
			    		_applicationDirectory = System.getProperty("user.home") + File.separator + RUP_PRESENTER_DIRECTORY + File.separator;
			    		File appDir = new File(_applicationDirectory);
			    		if ( !appDir.exists() )
			    			appDir.mkdir();
						
						// A path that already starts with "/" only needs "file:" in front. Other
						// paths, such as "C:\...", need "file:/" to form an absolute file URL.
						if ( _applicationDirectory.startsWith("/") ) {
				    		_applicationDirectoryUrl = new URL("file:" + ViewerUtilities.convertFilenameToUNC(_applicationDirectory));
						} else {
				    		_applicationDirectoryUrl = new URL("file:/" + ViewerUtilities.convertFilenameToUNC(_applicationDirectory));
						}
						
				    	// determine if an initial page should be loaded
				    	String loadPage = applet.getParameter("loadpage"); //$NON-NLS-1$
				    	
				    	showPage(loadPage);
				    	
				    	_imageFile = applet.getParameter("imagefile"); //$NON-NLS-1$
				    	_viewStateFile = applet.getParameter("viewstatefile"); //$NON-NLS-1$
				    	
				    	ContextSiteRegistryLibrary.addSiteRoot(_documentReadRoot);
				    	
				    	// see if the viewer should use the content library .ctx file instead of the index nav files
				    	String showXhelp = applet.getParameter("showxhelp"); //$NON-NLS-1$
				    	
				    	// Only the exact value "yes" turns on xhelp mode. Any saved tree state is
				    	// dropped first, so the xhelp tab is not replaced by a previously saved
				    	// view.
				    	if ( showXhelp.equals("yes") ) //$NON-NLS-1$
				    	{
				    		_isShowXhelp = true;
					    	
					    	// The saved tree state is cleared before xhelp is shown.
					    	removeViewState(); // need to discard any previous saved tree state before showing xhelp
				    	}
				    	
				    	// write out the initial xhelp.context file if not showing help
				    	if ( !_isShowXhelp )
				    	{
				    		writeXhelpFile();
				    	}
				    	else // showing xhelp, need to check if xhelp file should be written
				    	{
				    		File xhelpFile = new File( _applicationDirectory + "xhelp.context" ); //$NON-NLS-1$
			    			if ( !xhelpFile.exists() )
			    			{
			    				writeXhelpFile();
			    			}
			    			
							ContextSiteChooser siteChooser = new ContextSiteChooser();
							
							String chosenSite = null;
							
							try
							{
								siteChooser.initialize(true);
								
								// only choose a site if not launched from extended help
								if ( !ContextSiteRegistryLibrary.isFromExtendedHelp() )
								{
									if ( siteChooser.isChooserApplicable())
									{
										int value = siteChooser.show(getAppletHandle());
										// if the user selected a site, handle it appropriately
										if ( value == JOptionPane.OK_OPTION )
										{
											chosenSite = siteChooser.getChosenSite();
										}
									}
									else
									{
										if ( !siteChooser.isChooserApplicable() )
										{
											String defaultSite = ContextSiteRegistryLibrary.readContextSiteRegistry().getDefaultSite();
											String thisSite = _documentReadRoot + "index_contextrup.htm"; //$NON-NLS-1$
											// When the chooser does not apply, the browser is sent
											// to the registered default site, but only if that
											// site is not this one.
											if ( defaultSite != null &&
												!defaultSite.equals(thisSite) )
											{
												chosenSite = defaultSite;
											}
										}
									}
								}			
							}
							catch ( Exception e )
							{
								e.printStackTrace();
								
								showErrorMessage(Translations.getString("PROCESSTOOLS_117")); //$NON-NLS-1$
							}
							
							// don't load chosen site for bad site, or HTTP server not running
							if ( chosenSite != null )
							{
								URL chosenUrl = new URL(chosenSite);
								chosenUrl = ViewerUtilities.handleURLForUNC(chosenUrl);
								
								try
								{
									// Opening the stream only tests whether the chosen site can be
									// reached. An IOException falls through to the normal start of
									// this applet.
									chosenUrl.openConnection().getInputStream().close();
									
									// Stops start() from building the trees, because the browser
									// is leaving for the chosen site.
									_isToStart = false;
									
									ContextSiteRegistryLibrary.setFromExtendedHelpLaunch();
									applet.getAppletContext().showDocument(chosenUrl, "_top" ); //$NON-NLS-1$
									
									applet.stop();
									applet.destroy();
									
									// Returning here skips removeFromExtendedHelpLaunch below, so
									// the launch flag stays set for the site being opened. Every
									// other path clears it.
									return null;  // quickly return
								}
								catch ( IOException ioe )
								{
									ioe.printStackTrace();
									
									ContextSiteRegistryLibrary.removeFromExtendedHelpLaunch();
									
									chosenUrl = null;
									
									_isToStart = true;
									
									// display a message to the user the site could not be reached
                        			Object[] messageArguments = {
                            			chosenSite
                        			};
		    
                        			MessageFormat formatter = new MessageFormat(""); //$NON-NLS-1$
                        			formatter.applyPattern(Translations.getString("PROCESSTOOLS_119")); //$NON-NLS-1$
                        			String message = formatter.format(messageArguments);
                        			showMessage( message );
								}
							}
				    	}
						
						// Clears the extended-help launch flag on every path that continues to set
						// up this applet.
						ContextSiteRegistryLibrary.removeFromExtendedHelpLaunch();
						
				    	// setup the initial view for the toolbar and tabbed panes
				    	setupView();
					}
					catch ( AccessControlException ae )
					{
						// handleAccessException sets _isAccessExceptionCaught, and start() then
						// does nothing.
						handleAccessException();
					}
					catch ( Exception e )
					{
						e.printStackTrace();
						
						showErrorMessage(Translations.getString("PROCESSTOOLS_61"));
					}
					
					return null;
			    }
			} );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Refreshes the view
	 */
	public void start ()
	{	
		// After an access failure in init, nothing is built or shown.
		if ( _isAccessExceptionCaught )
		{
			return;
		}
		
		if ( _isToStart )
		{
			// stop() clears the tab panel, so a start after a stop builds the views again
			if ( _tabPanel == null && _mainIconMenu != null )
			{
				setupView();
			}
			
			refreshView(null);
			
			String finishPage = getParameter("finishpage"); //$NON-NLS-1$
			
			// If we never loaded a page, showFirstNode.  Otherwise, load the finish page
			if ( finishPage == null )
			{
				// Without a finish page, the first node of the active tree is selected and shown.
				showFirstNodeInActiveTree();
			}
			else
			{
				showPage(finishPage);
			}
		}
	}  	
	
	/**
	 * Handles the stop action
	 */
	public void stop ()
	{
		// Clearing the panel makes hideTrees and showAll do nothing until setupView runs again.
		_tabPanel = null;
	}
	
	/**
	 * Returns this as an applet
	 * 
	 * @return the handle on this as an applet
	 */
	protected JApplet getAppletHandle ()
	{
		return this;
	}
	
	/**
	 * Show the page specified.
	 * Handles relative location as well as absolute. 
	 * 
	 * @param pageName the page name
	 */
	public void showPage (String pageName)
	{
		String target = getParameter("target"); //$NON-NLS-1$
		
		if ( pageName != null )
		{
			try
			{
				String uncPageName = ViewerUtilities.convertFilenameToUNC(pageName);
				
				URL fullUrl = null;
				// Paths starting with "../" are resolved against the read root. For example,
				// "../process/a.htm" becomes the read root followed by "process/a.htm".
				if ( uncPageName.startsWith("../") ) //$NON-NLS-1$
				{
					fullUrl = new URL(_documentReadRoot + uncPageName.substring(3));
				}
				else if ( uncPageName.startsWith("file") || //$NON-NLS-1$
						  uncPageName.startsWith("http") ) //$NON-NLS-1$
				{
					// check for white spaces in file url, would throw exception
					if ( uncPageName.indexOf(" ") > 0 )
					{
						String name = uncPageName.replaceAll(" ","%20");
						fullUrl = new URL(name);
					}
					else
						fullUrl = new URL(uncPageName);
				}
				else
				{
					if ( uncPageName.startsWith("www.") ) //$NON-NLS-1$
					{
						fullUrl = new URL("http://" + uncPageName);
					}
					else
					{
						// Any other name is treated as a local file path.
						fullUrl = new URL("file", "", uncPageName);
					}
				}
				
				fullUrl = ViewerUtilities.handleURLForUNC(fullUrl);
				
				// check whether this file type should be opened in a new target
				Enumeration configKeys = _resourceBundle.getKeys();
				while ( configKeys.hasMoreElements() )
				{
					String key = (String)configKeys.nextElement();
					
					String fileTypeForNewTarget = _resourceBundle.getString(key);  
					
					if ( fullUrl.toString().endsWith(fileTypeForNewTarget) )
					{
						target = "_blank";
						break;
					}
				}
				
				// The site-chooser entry is matched on the raw page name. It never reaches
				// showDocument; it opens the chooser later on the event thread instead.
				if ( pageName.endsWith(ContextRupPresenter.SELECT_OTHER_SITES ))
				{
					Runnable chooseSiteUI = new Runnable()
					{
						public void run()
						{
							try
							{
			                    // The look and feel and the tree UI default are set again before
			                    // each dialog, so the dialog uses the same settings that init
			                    // chose.
			                    UIManager.setLookAndFeel(lookAndFeelClass);
			                    UIDefaults uidef = UIManager.getLookAndFeelDefaults();
			    				uidef.put("TreeUI", "com.bravoria.rpw.compositetreeview.MultiDragMetalTreeUI");
								ContextSiteChooser siteChooser = new ContextSiteChooser();
								
								siteChooser.initialize(false);
								
								String chosenSite = null;
								
								int value = siteChooser.show(null);
								// if the user selected a site, handle it appropriately
								if ( value == JOptionPane.OK_OPTION )
								{
									chosenSite = siteChooser.getChosenSite();
									
									RunExternalProgram program = new RunExternalProgram();
									
									// need to convert to proper file:// format
									String name = ViewerUtilities.convertFilename(chosenSite);
									String finalName = ViewerUtilities.convertFileSpacing(name);
									
									ContextSiteRegistryLibrary.setFromExtendedHelpLaunch();
									
									try
									{
										program.invokeBrowser(finalName); 
									}
									catch ( IOException ex )
									{	
										ex.printStackTrace();
										
										ContextSiteRegistryLibrary.removeFromExtendedHelpLaunch();
										
										JOptionPane.showMessageDialog(null, Translations.getString("PROCESSTOOLS_62")); //$NON-NLS-1$
										
										// need to remove from registry if site not available
										ContextSiteRegistryLibrary.removeSite(chosenSite);
									}
								}
							}
							catch ( Exception e )
							{
								e.printStackTrace();
								
								try
								{
									ContextSiteRegistryLibrary.removeFromExtendedHelpLaunch();
								}
								catch ( Exception ee ){}
								
								showErrorMessage(Translations.getString("PROCESSTOOLS_118")); //$NON-NLS-1$
							}
						}
					};
							
					SwingUtilities.invokeLater(chooseSiteUI);
					
					return;
				}
			
				getAppletContext().showDocument(fullUrl, target);
			}
			catch ( Exception ex )
			{
				ex.printStackTrace();
				
				showErrorMessage(Translations.getString("PROCESSTOOLS_14")); //$NON-NLS-1$
			}
		}
		else
		{
			try
			{
				// A null page name shows the empty page relative to the read root. selectNode also
				// treats this page as "nothing selected".
				URL fullUrl = new URL(_documentReadRoot + RUP_EMPTY_PAGE);
				getAppletContext().showDocument(fullUrl, target);
			}
			catch ( Exception ex )
			{
				ex.printStackTrace();
				
				showErrorMessage(Translations.getString("PROCESSTOOLS_14")); //$NON-NLS-1$
			}
		}		
	}
	
	/**
	 * Show the page specified.
	 * 
	 * @param bookmark the bookmark for the page to show
	 */
	public void showPage (Bookmark bookmark)
	{
		if ( bookmark != null )
		{
			String filename = null;
			// Content-library file names are relative to the read root. Other bookmarks keep their
			// names as they are. A null file name ends up showing the empty page.
			if ( bookmark.isFromContentLibrary() &&
			 	 bookmark.getFileName() != null ) 
			{
				filename = _documentReadRoot + bookmark.getFileName();
			}
			else
			{
				filename = bookmark.getFileName();
			}
			showPage(filename);
		}
	}
	
	/**
	 * @see com.bravoria.rpw.processviewer.IViewerActionListener#handleAction(int)
	 */
	public void handleAction (int actionType)
	{
		// Action codes are 1005 add from default, 1004 add node, 1003 delete tree and 1002 save
		// as. Any other code is ignored.
		if ( actionType == 1005 )
		{
			addFromDefault();
		}
		else if ( actionType == 1004 )
		{
			addNewNode();
		}
		else if ( actionType == 1003 )
		{
			deleteTree();
		}
		else if ( actionType == 1002 )
		{
			saveAsTree();
		}
	}
	
	/**
	 * @see com.bravoria.rpw.processviewer.IViewerActionListener#handleAction(int, java.lang.Object)
	 */
	public void handleAction(int actionType, Object objectForAction) 
	{
		
	}
	
	//
	// Top ChangeEvent handler, handles tab change processing
	//
    public void stateChanged(ChangeEvent e)
    {
        JTabbedPane p = (JTabbedPane)e.getSource();
        String selectedName = p.getTitleAt(p.getSelectedIndex());
        
        // Published trees other than the first start as empty root placeholders. The first time a
        // tab whose placeholder still has no children is selected, the full tree is read and its
        // view replaced.
        for ( int i = 0; i < _defaultBookmarkList.size(); i++ )
        {
        	Bookmark bookmark = (Bookmark)_defaultBookmarkList.elementAt(i);
        	if ( selectedName.equals(bookmark.getPresentationName()) &&
				 bookmark.getChildCount() == 0 )
        	{
        		try
        		{
					// put in wait cursor for longer loading time
					Component parent = SwingUtilities.getRoot(this);
					parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        			
        			Bookmark loadedBookmark = BookmarkLibrary.readBookmark(getDocumentBase(), selectedName);
	
        			_tabPanel.removeView(selectedName);
        			_tabPanel.addView(loadedBookmark, 
        							  false,
									  new RupPresenterTreeCellRenderer(_defaultIconManager));
        			
        			// The loaded tree goes to the end of the list, so a later setupView adds its
        			// tab after the other published tabs.
        			_defaultBookmarkList.remove(bookmark);
        			_defaultBookmarkList.add(loadedBookmark);
        			
        			refreshView(selectedName);
        			
					parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							
        			// Only one placeholder can match the selected title, so the search stops after
        			// the first replacement.
        			return;
        		}
        		catch ( Exception ex )
        		{
        			ex.printStackTrace();
        			
        			showErrorMessage(Translations.getString("PROCESSTOOLS_63") + selectedName + Translations.getString("PROCESSTOOLS_64")); //$NON-NLS-1$ //$NON-NLS-2$
        		}
        	}
        }
    }	
	
	private void showFirstNodeInActiveTree ()
	{
		try
		{	
			if ( _tabPanel != null )
			{
				Bookmark rootBookmark = _tabPanel.getBookmarkForSelectedView();
			
				// A tree with no children makes getFirstChild throw. The empty catch then leaves
				// the page unchanged.
				Bookmark firstBookmark = (Bookmark)rootBookmark.getFirstChild();
				
				_tabPanel.setSelectedBookmarkInTree(firstBookmark);
				
				showPage(firstBookmark);
			}
		}
		catch ( Exception e ) {}
	}
	
	private void saveAsTree ()
	{
		Runnable saveTreeUI = new Runnable()
		{
			public void run()
			{
				try
				{
                    UIManager.setLookAndFeel(lookAndFeelClass);
                    UIDefaults uidef = UIManager.getLookAndFeelDefaults();
    				uidef.put("TreeUI", "com.bravoria.rpw.compositetreeview.MultiDragMetalTreeUI");
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
				
				Bookmark selectedBookmark = (Bookmark)_tabPanel.getBookmarkForSelectedView().clone();
				
				SaveAsPanel panel = new SaveAsPanel(RupPresenterApplet.this);
				
				String notDefined = "not defined"; //$NON-NLS-1$
				String inputValue = notDefined;
				
				// The "not defined" sentinel keeps the dialog repeating until a valid name is
				// entered or the dialog is cancelled.
				while ( inputValue.equals(notDefined) )
				{
					int value = JOptionPane.showConfirmDialog(null, panel, Translations.getString("PROCESSTOOLS_18") , JOptionPane.OK_CANCEL_OPTION);  //$NON-NLS-1$
					
					// process the input data if OK was selected
					if ( value != JOptionPane.OK_OPTION )
					{
						return;
					}
					
					inputValue = panel.getName();
					
					// Only letters, digits and whitespace are accepted. For example, "My View 2"
					// passes and "a-b" is rejected.
					for ( int i = 0; i < inputValue.length(); i++ )
					{
						char character = inputValue.charAt(i);
						
						if ( !Character.isLetterOrDigit(character) &&
							 !Character.isSpace(character) )
						{
							inputValue = notDefined;
							
							JOptionPane.showMessageDialog(null, Translations.getString("PROCESSTOOLS_65")); //$NON-NLS-1$
							
							break;
						}
					}
					
					// an empty name is allowed and replaced by the default name below
					if ( inputValue.length() > 0 )
					{
						char firstSpaceChar = inputValue.charAt(0);
						char lastSpaceChar = inputValue.charAt(inputValue.length() - 1);
						if ( Character.isSpace(firstSpaceChar) ||
							 Character.isSpace(lastSpaceChar) )
						{
							inputValue = notDefined;
							
							JOptionPane.showMessageDialog(null, Translations.getString("PROCESSTOOLS_66")); //$NON-NLS-1$
						}
					}
				}
			
				// process the input data if OK was selected
				if ( inputValue != null )
				{
					// if the user did not enter a name, use default
					if ( inputValue.equals("") ) //$NON-NLS-1$
					{
						inputValue = Translations.getString("PROCESSTOOLS_20") ; //$NON-NLS-1$
					}
				
					try
					{
						// first check to see if a file exists with the given name
						boolean isExist = BookmarkLibrary.isBookmarkExist(inputValue, 
																		  _applicationDirectory);
						
						boolean isToSave = true;
						
						// if a file exists, ask user whether to overwrite
						if ( isExist )
						{
							String message = inputValue + " " + Translations.getString("PROCESSTOOLS_21"); //$NON-NLS-1$ //$NON-NLS-2$
							
							String optionLabel = Translations.getString("PROCESSTOOLS_22"); //$NON-NLS-1$
							
							int status = JOptionPane.showConfirmDialog( null, 
                                      									message,
                                      									optionLabel,
                                      									JOptionPane.OK_CANCEL_OPTION, 
																	  	JOptionPane.QUESTION_MESSAGE,
																	  	null);
					
							// This dialog uses OK_CANCEL_OPTION, and OK_OPTION and YES_OPTION are
							// both 0, so OK means overwrite.
							if ( status != JOptionPane.YES_OPTION)
							{
								isToSave = false;
							}
						}
																		
						if ( isToSave )
						{
							// This is checked after the overwrite prompt. isDefaultBookmark maps
							// spaces to underscores, so "My View" clashes with a published
							// "My_View.bkm".
							if ( isNameInDefaultList(inputValue) )
							{
								// show an error dialog, and exit
								String uniquePrompt = Translations.getString("PROCESSTOOLS_23"); //$NON-NLS-1$
								JOptionPane.showMessageDialog(null, uniquePrompt);
								return;
							}
							
							// set the new node's file name to name provided by user
							selectedBookmark.setPresentationName(inputValue);
						
							// write the .bkm file to disk
							BookmarkLibrary.writeBookmark(selectedBookmark, 
														  inputValue,
														  _applicationDirectory);
							
							// remove the view state file before rebuilding the view
							removeViewState();
							
							setupView();
							refreshView(inputValue);
						}
					}
					catch ( Exception e )
					{
						e.printStackTrace();
						
						showErrorMessage(Translations.getString("PROCESSTOOLS_24")); //$NON-NLS-1$
					}
				}
			}
		};
		
		SwingUtilities.invokeLater(saveTreeUI);
	}
	
	private void deleteTree ()
	{
		Runnable deleteTreeUI = new Runnable()
		{
			public void run()
			{
				try
				{
                    UIManager.setLookAndFeel(lookAndFeelClass);
                    UIDefaults uidef = UIManager.getLookAndFeelDefaults();
    				uidef.put("TreeUI", "com.bravoria.rpw.compositetreeview.MultiDragMetalTreeUI");
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
				
				// get the current bookmark
				Bookmark selectedBookmark = _tabPanel.getBookmarkForSelectedView();
				
				// don't allow deletion of default trees
				if ( isDefaultBookmark(selectedBookmark) )
				{
					showMessage(Translations.getString("PROCESSTOOLS_25")); //$NON-NLS-1$
					return;
				}
				
				// don't allow deletion of xhelp tree through UI
				if ( isXhelpBookmark(selectedBookmark) )
				{
					showMessage(Translations.getString("PROCESSTOOLS_67")); //$NON-NLS-1$
					return;
				}
				
				// prompt the user for delete confirmation
				Object[] messageArguments = {
					selectedBookmark.getPresentationName()
				};
				
				MessageFormat formatter = new MessageFormat(""); //$NON-NLS-1$
				formatter.applyPattern(Translations.getString("PROCESSTOOLS_26")); //$NON-NLS-1$
					
				String message = formatter.format(messageArguments);
				
				String optionLabel = Translations.getString("PROCESSTOOLS_28"); //$NON-NLS-1$
				
				int status = JOptionPane.showConfirmDialog( null, 
	                                      				    message,
	                                      				    optionLabel,
	                                      				    JOptionPane.OK_CANCEL_OPTION, 
														  	JOptionPane.QUESTION_MESSAGE,
														  	null);
	
				if ( status == JOptionPane.YES_OPTION)
				{
					try
					{
						// a name was selected, use it to delete file
						BookmarkLibrary.deleteBookmark(selectedBookmark.getPresentationName(),
													   _applicationDirectory);
						
						removeViewState();
					}
					catch ( Exception e )
					{
						e.printStackTrace();
						
						showErrorMessage(Translations.getString("PROCESSTOOLS_29")); //$NON-NLS-1$
					}
					
					// The view is rebuilt even when the delete failed, so the tabs show what is on
					// disk.
					setupView();
					refreshView(null);
				}
			}
		};
		
		SwingUtilities.invokeLater(deleteTreeUI);
	}
	
	private void addNewNode ()
	{
		Runnable addUI = new Runnable()
		{
			public void run()
			{
				try
				{
                    UIManager.setLookAndFeel(lookAndFeelClass);
                    UIDefaults uidef = UIManager.getLookAndFeelDefaults();
    				uidef.put("TreeUI", "com.bravoria.rpw.compositetreeview.MultiDragMetalTreeUI");
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
				
				// determine if the node to be added to is a default node
				Bookmark selectedBookmark = _tabPanel.getBookmarkForSelectedView();
				if ( isDefaultBookmark(selectedBookmark) )
				{
					showMessage(Translations.getString("PROCESSTOOLS_30")); //$NON-NLS-1$
					return;
				}
				
				// don't allow adding of nodes to the xhelp tree through UI
				if ( isXhelpBookmark(selectedBookmark) )
				{
					showMessage(Translations.getString("PROCESSTOOLS_68")); //$NON-NLS-1$
					return;
				}			
				
				Bookmark newBookmark = new Bookmark(Translations.getString("PROCESSTOOLS_31")); //$NON-NLS-1$
				newBookmark.setFromContentLibrary(false);
				String newIconName = "new_topic.gif"; //$NON-NLS-1$
				newBookmark.setOpenIconName(newIconName);
				newBookmark.setClosedIconName(newIconName);
				
				BookmarkProperties propertyDialog = new BookmarkProperties(newBookmark);
				
				int inputValue = propertyDialog.show(getAppletHandle());
			
				// process the input data if OK was selected
				if ( inputValue == JOptionPane.OK_OPTION )
				{
					Bookmark changedBookmark = propertyDialog.getChangedBookmark();
					
					String presentationName = null;
					// A null or empty name falls back to the translated default name.
					if ( changedBookmark.getPresentationName() != null &&
						 !changedBookmark.getPresentationName().equals("") ) //$NON-NLS-1$
					{
						presentationName = changedBookmark.getPresentationName();
					}
					else
					{
						presentationName = Translations.getString("PROCESSTOOLS_32"); //$NON-NLS-1$
					}
					
					// update the bookmark
					newBookmark.setPresentationName(presentationName);
					newBookmark.setFileName(changedBookmark.getFileName());
					newBookmark.setOpenIconName(changedBookmark.getOpenIconName());
					newBookmark.setClosedIconName(changedBookmark.getClosedIconName());
					
					selectedBookmark.add(newBookmark);
					
					// update the tree
					_tabPanel.updateBookmark(selectedBookmark);
				}			
			}
		};
		
		SwingUtilities.invokeLater(addUI);
	}
	
	private void addFromDefault ()
	{
		Runnable addUI = new Runnable()
		{
			public void run()
			{
				try
				{
                    UIManager.setLookAndFeel(lookAndFeelClass);
                    UIDefaults uidef = UIManager.getLookAndFeelDefaults();
    				uidef.put("TreeUI", "com.bravoria.rpw.compositetreeview.MultiDragMetalTreeUI");
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
				
				// determine if the node to be added to is a default node
				Bookmark selectedBookmark = _tabPanel.getBookmarkForSelectedView();
				if ( isDefaultBookmark(selectedBookmark) )
				{
					showMessage(Translations.getString("PROCESSTOOLS_33")); //$NON-NLS-1$
					return;
				}
				
				// don't allow adding of nodes to the xhelp tree through UI
				if ( isXhelpBookmark(selectedBookmark) )
				{
					showMessage(Translations.getString("PROCESSTOOLS_81")); //$NON-NLS-1$
					return;
				}
				
				// The selector is static, so it is created once and shared. It keeps the list it
				// was given at creation, and later calls only show it again.
				if ( _selector == null )
				{
					_selector = new DefaultViewTreeSelector(_defaultBookmarkList,
															_defaultIconManager,
															new JFrame(),
														    Translations.getString("PROCESSTOOLS_34")); //$NON-NLS-1$
					_selector.show();
				}
				else
				{
					_selector.setVisible(true);
				}
			}
		};
		
		SwingUtilities.invokeLater(addUI);
	}

	/**
	 * Hide the trees.
	 */
	public void hideTrees ()
	{
		Runnable scriptThread = new Runnable()
		{
	    	public void run()
	    	{
	    		if ( _tabPanel != null )
	    		{
	    			try
	    			{
			            UIManager.setLookAndFeel(lookAndFeelClass);
			            UIDefaults uidef = UIManager.getLookAndFeelDefaults();
			            uidef.put("TreeUI", "com.bravoria.rpw.compositetreeview.MultiDragMetalTreeUI");
	    				
			    		// hideTrees stores the selected tab name in the view-state file.
			    		// refreshView reads that name and shows only that tree. A name outside the
			    		// application directory gives null here and the IOException path.
			    		File viewFile = getApplicationFile(_viewStateFile);
			    		if ( viewFile == null )
			    		{
			    			throw new IOException(_viewStateFile);
			    		}
			    		
			    		Bookmark selectedBookmark = _tabPanel.getBookmarkForSelectedView();
	
			    		FileOutputStream fos = null;
			    		ObjectOutputStream oos = null;
	
			    		fos = new FileOutputStream(viewFile);
	
			    		oos = new ObjectOutputStream(fos);
	
			    		oos.writeObject(selectedBookmark.getPresentationName());
	
			    		fos.close();
			    		oos.close();
	    			
			    		refreshView(selectedBookmark.getPresentationName());
	    			}
	    			catch ( Exception e )
	    			{
	    				e.printStackTrace();
	    			}
	    		}
	    	}	    	
		};
		
		SwingUtilities.invokeLater(scriptThread);
	}
	
	/**
	 * Show all the bookmarks.
	 */
	public void showAll ()
	{
		Runnable scriptThread = new Runnable()
		{
	    	public void run()
	    	{
	    		if ( _tabPanel != null )
	    		{
		    		try
		    		{
			            UIManager.setLookAndFeel(lookAndFeelClass);
			            UIDefaults uidef = UIManager.getLookAndFeelDefaults();
			            uidef.put("TreeUI", "com.bravoria.rpw.compositetreeview.MultiDragMetalTreeUI");
		    			
			    		// Deleting the view-state file makes refreshView show every tab again.
			    		File file = getApplicationFile(_viewStateFile);
			    		if ( file != null )
			    		{
			    			file.delete();
			    		}
			    		
			    		Bookmark selectedBookmark = _tabPanel.getBookmarkForSelectedView();
			    		
			    		refreshView(selectedBookmark.getPresentationName());
		    		}
		    		catch ( Exception e )
		    		{
					   e.printStackTrace();
		    		}
	    		}
	    	}	    	
		};
		
		SwingUtilities.invokeLater(scriptThread);
	}
    
	/**
	 * @return boolean is this ready for use yet?
	 */
	public boolean isReady ()
	{
		return true;
	}

    /**
     * Returns an array of tree path icons and names (delimited by characters)
     * for the Path that leads to the first occurrence of a document URL.
     * The form of this return is
     * {iconname}##*{presentationname}##*{filename}##*{iconname}##*{presentationname}##*{filename}
     * repeated for each level leading to the specified URL,
     * though use {} only for clarity, do not pass them to Method).
     *
     * @param documentUrl the document URL
     * @return a String containing collection of tree bookmark information
     */
	public String getTreePathArray (final String documentUrl)
	{
		// The anchor is dropped, so "a.htm#sec" is searched as "a.htm".
		StringTokenizer anchorTokenizer = new StringTokenizer(documentUrl, "#"); //$NON-NLS-1$
		if ( anchorTokenizer.hasMoreTokens() )
		{
			_scriptDocUrl = anchorTokenizer.nextToken();
		}
		else
			_scriptDocUrl = documentUrl;

		// The result is passed out through fields because the Runnable cannot return a value.
		// invokeAndWait blocks until the event thread has filled the buffer.
		_treePathArrayBuffer = new StringBuffer();
		
		Runnable scriptThread = new Runnable()
		{
	    	public void run()
	    	{
				Bookmark currentSelectedBookmark = null;
				if ( _treeSelectionListener != null )
				{
					currentSelectedBookmark = _treeSelectionListener.getCurrentSelectedBookmark();
				}
				String delimiter = "##*"; //$NON-NLS-1$
		    	NodeFinder finder = new NodeFinder();			
				Bookmark foundBookmark = finder.findNode(_scriptDocUrl, _documentReadRoot, _tabPanel.getBookmarkForSelectedView());
				TreeNode[] bookmarkPath = null;
				if ( foundBookmark != null )
				{
					if (currentSelectedBookmark != null )
					{
						String foundFilename = foundBookmark.getFileName();
						String currentFilename = currentSelectedBookmark.getFileName();
	
						// occasionally path from current selected bookmark would not be part of tree
						// in that case, resort to original mech of taking farthest path to node in tree
						if ( currentFilename != null && currentFilename.endsWith(foundFilename) )
						{
							bookmarkPath = currentSelectedBookmark.getPath();
						}
						else
						{
							bookmarkPath = foundBookmark.getPath();
						}
					}
					else
						bookmarkPath = foundBookmark.getPath();
				}
				if ( foundBookmark != null )
				{
					// Index 0 is the root and is skipped. Each level adds "icon##*name##*file##*",
					// so one level looks like "bookc.gif##*Intro##*process/intro.htm##*". The
					// result is empty when nothing is found.
					for ( int i = 1; i < bookmarkPath.length; i++ )
					{
						Bookmark bookmark = (Bookmark)bookmarkPath[i];
						_treePathArrayBuffer.append(bookmark.getClosedIconName());
						_treePathArrayBuffer.append(delimiter);
						_treePathArrayBuffer.append(bookmark.getPresentationName());
						_treePathArrayBuffer.append(delimiter);
						_treePathArrayBuffer.append(bookmark.getFileName());
						_treePathArrayBuffer.append(delimiter);
					}
				}
				else
				{
					return;
				}
	    	}	    	
		};
		
		try
		{
			SwingUtilities.invokeAndWait(scriptThread);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return (_treePathArrayBuffer.toString());
	}
	
    /**
     * Selects the node associated with a document URL and vertically
	 * scrolls the trees so node remains in view, but does not "open"
	 * the tree to show lower level nodes. Returns a boolean
	 * that indicates a matching node was found.
	 *
	 * @param documentUrl the document URL
	 * @return whether or not the selection was made
	 */
	public boolean selectNode (String documentUrl)
	{
		// if the file is to be deselected...
		if ( documentUrl.endsWith(RUP_EMPTY_PAGE) )
		{
			return true;
		}
	
    	NodeFinder finder = new NodeFinder();
		Bookmark bookmark = finder.findNode(documentUrl, _documentReadRoot, _tabPanel.getBookmarkForSelectedView());
		boolean status = false;
		if ( bookmark != null )
		{
			_tabPanel.setSelectedBookmarkInTree(bookmark);
			_tabPanel.srollToBookmarkInTree(bookmark);
			status = true;
		}
		
		return status;
	}

	/**
	 * Completes the set up view per the parameter file.
	 * The parameters will determine which trees are initially loaded.
	 */
	protected void setupView ()
	{
		try
		{
			setupImageFile();
			
			if ( _mainIconMenu == null )
			{
				_mainIconMenu = new RupPresenterIconMenu(this);
			}
			
			if ( _topIconMenu == null )
			{
				_topIconMenu = new RupPresenterTopIconMenu(this, _defaultIconManager, _applicationDirectory);
			}
			
			// A fresh tab panel is built on every call, but the two icon menus are built only
			// once.
			_tabPanel = null;
			_tabPanel = new ViewerTabPanel();
			
			// read the default .bkm file names from the properties file
			if ( _defaultFileList == null )
			{
				// The published names are static, so they are read once and shared by later
				// setupView calls and by other instances in the same JVM.
				_defaultFileList = BookmarkLibrary.readPublishedBookmarkNames(getDocumentBase());
			}
									
			Vector localFileList = ViewerUtilities.getFileList(_applicationDirectory, ".bkm"); //$NON-NLS-1$

			// With neither published nor local trees there is nothing to show, and the JVM exits.
			if ( _defaultFileList.size() == 0 &&
				 localFileList.size() == 0 )
			{
				_defaultBookmarkList = new Vector();
				showErrorMessage(Translations.getString("PROCESSTOOLS_120"));
				
				stop();
				destroy();
				System.exit(0);
			}		
			
			// a single tree needs no saved view state
			if ( (_defaultFileList.size() + localFileList.size()) == 1 )
				removeViewState();
						
			// Built only once. When no default name can be read, every published tree is loaded in
			// full. Otherwise only the named tree is loaded, and the rest are root placeholders
			// filled later by stateChanged or refreshView.
			if ( _defaultBookmarkList == null )
			{
				_defaultBookmarkList = new Vector();
				
				// retrieve the first-displayed default bookmark name
				String firstBookmarkName = null;
				try
				{
					firstBookmarkName = BookmarkLibrary.readDefaultBookmarkName(getDocumentBase());
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
								
				for ( int i = 0; i < _defaultFileList.size(); i++ )
				{
					String filename = (String)_defaultFileList.elementAt(i);										
					
					// from the first default bookmark, load the bookmark tree now
					// all other default bookmarks will only contain the root node at this time
					if (( firstBookmarkName != null &&
						  filename.equals(firstBookmarkName) ) ||
						( firstBookmarkName == null  ))
					{
						String bookmarkName = BookmarkLibrary.convertFileToPresentationName(filename);
						Bookmark bookmark = BookmarkLibrary.readBookmark(getDocumentBase(), bookmarkName);
						_defaultBookmarkList.addElement(bookmark);
					}
					else
					{
						// create a Node with the appropriate name
						Bookmark tempBookmark = new Bookmark(BookmarkLibrary.convertFileToPresentationName(filename));
						
						_defaultBookmarkList.addElement(tempBookmark);							
					}
				}			
			}
			for ( int i = 0; i < _defaultBookmarkList.size(); i++ )
			{
				_tabPanel.addView((Bookmark)_defaultBookmarkList.elementAt(i), 
	    				          false,
	    				          new RupPresenterTreeCellRenderer(_defaultIconManager));
			}
			
			for ( int i = 0; i < localFileList.size(); i++ )
			{
				String filename = (String)localFileList.elementAt(i);
				
				// Turns "My View.bkm" into "My View".
				String bookmarkName = filename.substring(0, filename.indexOf(".bkm")); //$NON-NLS-1$
				Bookmark bookmark = BookmarkLibrary.readBookmark(_applicationDirectoryUrl, bookmarkName);
				
				// check if the name of the read-from-file bookmark matches a default bookmark name
				if ( isDefaultBookmark(bookmark) )
				{
					String originalName = bookmark.getPresentationName();
					
					// append an indicator to the current name
					bookmark.setPresentationName(originalName + Translations.getString("PROCESSTOOLS_69")); //$NON-NLS-1$
					BookmarkLibrary.writeBookmark(bookmark, bookmark.getPresentationName(), _applicationDirectory);
					BookmarkLibrary.deleteBookmark(originalName, _applicationDirectory);
				
					Object[] messageArguments = {
						originalName,
						bookmark.getPresentationName()
					};
					
					MessageFormat formatter = new MessageFormat(""); //$NON-NLS-1$
					formatter.applyPattern(Translations.getString("PROCESSTOOLS_70")); //$NON-NLS-1$
						
					String message = formatter.format(messageArguments);
					showMessage(message);
				}
				
				ViewerPopupMenuAdapter popupAdapter = new ViewerPopupMenuAdapter();
				popupAdapter.setParentComponent(getAppletHandle());
				
				_tabPanel.addView(bookmark,
								  true,
								  2, true, 
								  2, true, 
								  popupAdapter,
								  new RupPresenterTreeCellRenderer(_defaultIconManager));
			}
			
			_isFileExistSet = true;
			
			if ( _isShowXhelp )
			{			
				// The xhelp tree is static and built once per JVM. Later calls reuse it.
				if ( _xhelpBookmark == null )
				{
		      		ContextRupPresenter contextPresenter = new ContextRupPresenter(_applicationDirectoryUrl,
																				   _documentReadRoot,
																				   getDocumentBase(),
																				   APPLET_DIRECTORY );
	
					_xhelpBookmark = contextPresenter.getContextBookmark();
				}
				
				// place a node in the tree if there are no xhelp results
				// in order to display message that no topics support context
				if ( _xhelpBookmark.getChildCount() == 0 )
				{
					Bookmark noHelpBookmark = new Bookmark("No content found"); //$NON-NLS-1$
					noHelpBookmark.setFileName("process/ovu_xhelp.htm"); //$NON-NLS-1$
					noHelpBookmark.setClosedIconName("bookc.gif"); //$NON-NLS-1$
					noHelpBookmark.setOpenIconName("booko.gif"); //$NON-NLS-1$
					
					_xhelpBookmark.add(noHelpBookmark);
				}
				
				_tabPanel.addView(_xhelpBookmark, 
	    						  false,
	    						  new RupPresenterTreeCellRenderer(_defaultIconManager));
			}
		}
		catch ( AccessControlException ae )
		{
			handleAccessException();
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			
			// only give error about viewstatefile if xhelp mode
			if ( _isShowXhelp )
			{
				showErrorMessage(Translations.getString("PROCESSTOOLS_35"));
			}
			else
			{
				showErrorMessage(Translations.getString("PROCESSTOOLS_76"));
			}
		}
	}
		
	/**
	 * Refreshes the trees in the view.
	 */
	protected void refreshView (String nameToFocus)
	{
		// remove all the components from the panel
		this.getContentPane().removeAll();
		
		// create a local panel and put in the two menus
		JPanel menuPanel = new JPanel();
		menuPanel.setLayout(new BoxLayout(menuPanel, BoxLayout.Y_AXIS));
		menuPanel.add(_topIconMenu.getMenuPanel());
		menuPanel.add(_mainIconMenu.getMenuPanel());
		this.getContentPane().add(menuPanel, BorderLayout.NORTH);
		
		// Read state file established during applet processing to determine
		// which view was active at the time this operation is performed.
		// This is used to get the icon in the proper state.
		//
		String bookmarkName = null;
		if ( _tabPanel != null )
		{	
			try
			{
				// Any failure to read the state file leaves bookmarkName null, and all tabs are
				// shown.
				File viewFile = getApplicationFile(_viewStateFile);
				if ( viewFile == null )
				{
					throw new IOException(_viewStateFile);
				}
				InputStream inStream = new FileInputStream(viewFile);
				try
				{
					ObjectInputStream ois = new ObjectInputStream(inStream);
					bookmarkName = (String) ois.readObject();			
					ois.close();
				}
				finally
				{
					inStream.close();
				}
				inStream = null;
			}
			catch (Exception e)
			{}
		}

		ImageIcon editIcon =
			_defaultIconManager.getIcon(File.separator + 
									    APPLET_DIRECTORY + 
									    File.separator +
									    "images" +
									    File.separator +
			  							"tab_pencil.gif");
		
		// A saved name that is still present shows only that tree's pane. The pencil icon is shown
		// only for trees that are not published.
		if ( bookmarkName != null && _tabPanel.getBookmark(bookmarkName) != null )
		{
			ImageIcon icon = null;
			if ( !isDefaultBookmark(_tabPanel.getBookmark(bookmarkName)) )
			{
				icon = editIcon;
			}
			
			// load the chosen file
			// need to deep load tree
			for ( int i = 0; i < _defaultBookmarkList.size(); i++ )
	        {
	        	Bookmark bookmark = (Bookmark)_defaultBookmarkList.elementAt(i);
	        	if ( bookmarkName.equals(bookmark.getPresentationName()) &&
					 bookmark.getChildCount() == 0 )
	        	{
	        		try
	        		{
	        			Bookmark loadedBookmark = BookmarkLibrary.readBookmark(getDocumentBase(), bookmarkName);
		
	        			_tabPanel.removeView(bookmarkName);
	        			_tabPanel.addView(loadedBookmark, 
	        							  false,
										  new RupPresenterTreeCellRenderer(_defaultIconManager));
	        			
	        			_defaultBookmarkList.remove(bookmark);
	        			_defaultBookmarkList.add(loadedBookmark);
	        			
	        			break;
	        		}
	        		catch ( Exception ex )
	        		{
	        			ex.printStackTrace();
	        			
	        			Object[] messageArguments = {
	        				bookmarkName
	        			};
		    
	        			MessageFormat formatter = new MessageFormat(""); //$NON-NLS-1$
	        			formatter.applyPattern(Translations.getString("PROCESSTOOLS_63")); //$NON-NLS-1$
	        			String message = formatter.format(messageArguments);
	        			showErrorMessage( message );
	        		}
	        	}
	        }
			this.getContentPane().add(_tabPanel.getViewPane(bookmarkName, true, Color.lightGray, icon), 
									  BorderLayout.CENTER);
		}
		else
		{
			JComponent pane = _tabPanel.getViewPane();
			if ( pane instanceof JTabbedPane )
			{
				JTabbedPane tabPane = (JTabbedPane)pane;
				for ( int i = 0; i < tabPane.getTabCount(); i++ )
				{
					String name = tabPane.getTitleAt(i);
					tabPane.setBackgroundAt(i, Color.lightGray);
					
					// The pencil icon marks editable tabs, so it is left off published tabs and
					// the xhelp tab.
					if ( _xhelpBookmark != null )
					{
						String xhelpName = _xhelpBookmark.getPresentationName();
						if ( !isDefaultBookmark(_tabPanel.getBookmark(name)) &&
						     !name.equals(xhelpName) )
						{
							tabPane.setIconAt(i, editIcon);
						}
					}
					else if ( !isDefaultBookmark(_tabPanel.getBookmark(name))  )
					{
						tabPane.setIconAt(i, editIcon);
					}
				}
			}
			this.getContentPane().add(pane, BorderLayout.CENTER);
		}
    	 
    	// determine which tab should be selected.
		int indexToSelect = 0;
		
		if ( bookmarkName != null && _tabPanel.getBookmark(bookmarkName) != null )
		{
			indexToSelect = _tabPanel.getIndexOfBookmark(bookmarkName);
		}
		else if ( nameToFocus != null )
		{
			indexToSelect = _tabPanel.getIndexOfBookmark(nameToFocus);
		}
		else if ( _xhelpBookmark == null )
		{
			for ( int i = 0; i < _defaultBookmarkList.size(); i++ )
			{
				Bookmark bookmark = (Bookmark)_defaultBookmarkList.elementAt(i);
				if ( bookmark.isCurrent() )
				{
					indexToSelect = _tabPanel.getIndexOfBookmark(bookmark.getPresentationName());
				}
			}
		}
		else
		{
			indexToSelect = _tabPanel.getIndexOfBookmark(_xhelpBookmark.getPresentationName());
		}
		
		_tabPanel.setSelectedIndex(indexToSelect);
		
		addTreeListeners();
		
		// set change listener on the tabbedpane to handle tab changes
        _tabPanel.addTabChangeListener( this );
		
		// if state file does exist and does not reference same tree, remove it
		if ( bookmarkName != null &&
			 _tabPanel.getBookmark(bookmarkName) == null )
		{
			removeViewState();
		}
		
		this.getContentPane().setBackground(Color.white);
		
		// force redo of layout, otherwise the panel is not drawn fully
		this.getContentPane().validate();
		this.getContentPane().repaint();
	}
	
	protected void addTreeListeners()
	{
		// add listeners to the tree views
		if ( _treeSelectionListener == null )
		{
			_treeSelectionListener = new TreeListener(this);
			
			_mouseSelectionListener = new MouseSelectionListener(this,
																 this,
																 _treeSelectionListener);
			_keySelectionListener = new KeySelectionListener(this,
															 this,
															 _treeSelectionListener);
		}
		if ( _tabPanel != null ) 
		{
			_tabPanel.addTreeListener( _treeSelectionListener );
			_tabPanel.addMouseSelectionListener(_mouseSelectionListener);
			_tabPanel.addKeySelectionListener(_keySelectionListener);
			
			// A new model listener is made for each panel, bound to that panel and the application
			// directory.
			ViewerTreeModelListener treeModelListener =	new ViewerTreeModelListener(_tabPanel, _applicationDirectory);
			_tabPanel.addTreeModelListener(treeModelListener);
		}
	}
	
	/**
	 * Sets up the image file based parameters for use in the view.
	 */
	protected void setupImageFile ()
	{
		try
		{
			if ( _defaultIconManager == null )
			{
				String appletImagesDir = _documentReadRoot + File.separator +
										  APPLET_DIRECTORY + File.separator + "images" + File.separator ; //$NON-NLS-1$
				
				_defaultIconManager = new IconManager(appletImagesDir, _documentReadRoot);
			}
			
			// The image file parameter is resolved relative to the document base.
			URL imageUrl = new URL(getDocumentBase(), _imageFile);

			_defaultIconManager.setResourceFile(imageUrl);
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			showMessage(Translations.getString("PROCESSTOOLS_36"));  //$NON-NLS-1$
			Translations.getString("PROCESSTOOLS_37"); //$NON-NLS-1$
		}
	}
	
	protected void removeViewState ()
	{
		// need to remove the existing view state cookie file associated with this application
		File viewCookie = getApplicationFile(getParameter("viewstatecookiefile")); //$NON-NLS-1$
		if ( viewCookie != null && viewCookie.exists() )
		{
			viewCookie.delete();
		}
		
		// need to remove the view state file
		File viewStateFile = getApplicationFile(_viewStateFile);
		if ( viewStateFile != null && viewStateFile.exists() )
		{
			viewStateFile.delete();
		}
	}
	
	/**
	 * Resolves a file name within the application directory.
	 * 
	 * @param name the file name
	 * @return the file, or null if it lies outside the application directory
	 */
	private File getApplicationFile ( String name )
	{
		try
		{
			// Both paths are made canonical before comparing, so names holding ".." or links are
			// judged by where they really point. The separator is appended so a sibling such as
			// "/home/u/rup2/x" does not pass as inside "/home/u/rup". A name that resolves to the
			// directory itself is also rejected.
			File base = new File(_applicationDirectory).getCanonicalFile();
			File file = new File(base, name).getCanonicalFile();
			String basePath = base.getPath();
			if ( !basePath.endsWith(File.separator) )
			{
				basePath = basePath + File.separator;
			}
			if ( file.getPath().startsWith(basePath) )
			{
				return file;
			}
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Displays message to the user
	 * 
	 * @param message the message
	 */
	protected void showMessage ( String message )
	{
		JOptionPane.showMessageDialog( null, 
                                       message, 
									   Translations.getString("PROCESSTOOLS_38"), //$NON-NLS-1$
									   JOptionPane.INFORMATION_MESSAGE );
	}
	
	/**
	 * Displays error message to the user
	 * 
	 * @param message the message
	 */
	protected void showErrorMessage ( String message )
	{
		JOptionPane.showMessageDialog( null, 
                                       message, 
									   Translations.getString("PROCESSTOOLS_39"),  //$NON-NLS-1$
									   JOptionPane.ERROR_MESSAGE );
	}
	
	/**
	 * Returns the presentation name without the '.'.
	 * TODO: need to enforce this is used only when content library name.  If other names come in with '.', this will be an issue.
	 * 
	 * @param filename short or absolute filename
	 * @return presentationname presentation name
	 */
	protected String parsePresentationName ( String filename )
	{
		// "Guide.bkm" gives "Guide", and "a.b.bkm" gives "a". A name made only of dots has no
		// token, and nextElement throws NoSuchElementException.
		StringTokenizer tokenizer = new StringTokenizer(filename, ".");
		
		return (String)tokenizer.nextElement();
	}
	
	/**
	 * Sets the exist flag for a bookmark and all its descendants,
	 * so that each tree in the tab panel will show a disabled bookmark
	 * when a file does not exist.
	 *
	 * @param bookmark the bookmark
	 */
	protected void setBookmarkExistence (Bookmark bookmark)
	{	
		// recurse down the tree, rather than using enumeration,
		// to get the Bookmark instances to set the exist flag properly
		for ( int i = 0; i < bookmark.getChildCount(); i++ )
		{
			Bookmark childBookmark = (Bookmark)bookmark.getChildAt(i);
			setBookmarkExistence(childBookmark);
		}
		
		// now that children are set, set current node
		setFileExists(bookmark);
	}
	
	private void setFileExists (Bookmark bookmark)
	{
		String filename = bookmark.getFileName();
		
		File fileToCheck = null;
		boolean isExist = false;
		
		// even roots of non-default bookmarks don't have a file name associated with them
		if ( filename != null )
		{
			try
			{
				String uncPageName = ViewerUtilities.convertFilenameToUNC(filename);
				
				URL fullUrl = null;
				if ( bookmark.isFromContentLibrary() )
				{
					fullUrl = new URL(_documentReadRoot + filename);
					
					// Under an http document base, existence is tested by opening the URL. An
					// exception leaves isExist false.
					if ( getDocumentBase().toExternalForm().startsWith("http") ) //$NON-NLS-1$
					{
						fullUrl.openStream().close();
						isExist = true;
					}
					else
					{
						fileToCheck = new File(fullUrl.getFile());
						isExist = fileToCheck.exists();
					}
				}
				else
				{
					if ( uncPageName.startsWith("../") ) //$NON-NLS-1$
					{
						fullUrl = new URL(_documentReadRoot + uncPageName.substring(3));
						
						if ( getDocumentBase().toExternalForm().startsWith("http") ) //$NON-NLS-1$
						{
							fullUrl.openStream().close();
							isExist = true;
						}
						else
						{
							fileToCheck = new File(fullUrl.getFile());
							isExist = fileToCheck.exists();
						}
					}
					else if ( uncPageName.startsWith("http") ) //$NON-NLS-1$
					{
						fullUrl = new URL(uncPageName);
						fullUrl.openStream().close();
						
						// no exception, so we simply assume 200 or 300 status code and file exists
						isExist = true;
					}
					else
					{
						fullUrl = new URL("file", "", uncPageName);
						fileToCheck = new File(fullUrl.getFile());
						isExist = fileToCheck.exists();
					}
				}
			
				fullUrl = null;
				fileToCheck = null;
			}
			catch ( Exception e )
			{
				// ignore
			}
		}
		
		// Any failure above, and a null file name, both leave the bookmark marked as not existing.
		bookmark.setExist(isExist);		
	}
	
	/**
	 * Determines if a given bookmark is a default, or published, bookmark.
	 * 
	 * @param bookmark bookmark the bookmark
	 * @return isDefault whether or not the bookmark is default
	 */
	private boolean isDefaultBookmark ( Bookmark bookmark )
	{
		// The match is case-sensitive. For example, "Process Guide" is looked up as
		// "Process_Guide.bkm".
		String selectedFilename = bookmark.getPresentationName() + ".bkm"; //$NON-NLS-1$
		String finalFilename = selectedFilename.replace(' ', '_');
		if ( _defaultFileList.contains(finalFilename) )
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Determines if a given bookmark is the xhelp bookmark.
	 * 
	 * @param bookmark bookmark the bookmark
	 * @return isXhelp whether or not the bookmark is the xhelp bookmark
	 */
	private boolean isXhelpBookmark ( Bookmark bookmark )
	{
		// Matches by presentation name only, so any tree named like the xhelp tree counts as
		// xhelp.
		if ( _xhelpBookmark != null &&
			 bookmark.getPresentationName().equals(_xhelpBookmark.getPresentationName()) )
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Determines if a given name matches the name of one of the published bookmarks.
	 * 
	 * @param name the name
	 * @return isExist whether or not the bookmark name matches one already present
	 */
	private boolean isNameInDefaultList ( String name )
	{
		boolean isExist = isDefaultBookmark(new Bookmark(name));
		
		return isExist;
	}
	
	private void handleAccessException ()
	{
		JOptionPane.showMessageDialog(null, 
				 					  Translations.getString("PROCESSTOOLS_77"), //$NON-NLS-1$
				 					  Translations.getString("PROCESSTOOLS_44"), //$NON-NLS-1$
				 					  JOptionPane.INFORMATION_MESSAGE);
		
		_isAccessExceptionCaught = true;
	}

	/**
	 * Writes the default xhelp.context file to the application directory.
	 */
	private void writeXhelpFile ()
	{
		// The default file lists tool "Any" with the single topic "Any".
		TopicFile topics = new TopicFile();
		topics.setTool("Any");
		topics.addTopic("Any");
		
		TopicFileParser.writeTopicFile(_applicationDirectory, "xhelp.context", topics);
	}
	
	/**
	 * Class that represents tree node selection listener.
	 */
	protected class TreeListener implements TreeSelectionListener
	{
		private RupPresenterApplet _applet = null;
		
		private Bookmark _currentSelectedBookmark = null;
		
		public TreeListener ( RupPresenterApplet applet )
		{
			_applet = applet;
		}
		
		public void valueChanged(TreeSelectionEvent e)
		{
			// Events that only remove a path keep the last selected bookmark.
			if ( e.isAddedPath() )
			{
				_currentSelectedBookmark = (Bookmark)e.getPath().getLastPathComponent();
			}
		}
		
		public Bookmark getCurrentSelectedBookmark ()
		{
			return _currentSelectedBookmark;
		}
		
		public void showBookmark ( Bookmark currentBookmark )
		{
			_currentSelectedBookmark = currentBookmark;
			
			_applet.showPage(_currentSelectedBookmark);
		}
		
		public void showCurrentBookmark ()
		{
			_applet.showPage(_currentSelectedBookmark);
		}
	}
	
	protected static class MouseSelectionListener extends MouseAdapter
	{
		private RupPresenterApplet _applet = null;
		private TreeListener _selectionListener = null;
		
		public MouseSelectionListener ( RupPresenterApplet applet, 
										RupPresenterApplet frameHandle,
										TreeListener selectionListener )
		{
			_applet = frameHandle;
			_selectionListener = selectionListener;
		}
		
		public void mousePressed ( MouseEvent e )
		{
			// Only single clicks with the left or right button and no Ctrl or Shift show a page.
			// Multi-select and drag gestures are left to the tree. The component must be a JTree.
			if ( e.getClickCount() != 1 )
			{
				return;
			}
			
			if ( ( SwingUtilities.isLeftMouseButton(e) ||
				   SwingUtilities.isRightMouseButton(e)) &&
					!e.isControlDown() &&
					!e.isShiftDown())
			{
				TreePath selPath = ((JTree)e.getComponent()).getPathForLocation(e.getX(), e.getY());				
				if ( selPath != null )
				{
					_selectionListener.showBookmark((Bookmark)selPath.getLastPathComponent());
				}
			}
		}
	}	
	
	protected static class KeySelectionListener extends KeyAdapter
	{
		private RupPresenterApplet _applet = null;
		private TreeListener _selectionListener = null;
		
		public KeySelectionListener ( RupPresenterApplet applet, 
									  RupPresenterApplet frameHandle,
									  TreeListener selectionListener )
		{
			_applet = frameHandle;
			_selectionListener = selectionListener;
		}
		
		public void keyReleased ( KeyEvent e )
		{
			int keyCode = e.getKeyCode();
			// The tree has already moved the selection when the key is released, so the page for
			// the new selection is shown.
			if ( ( keyCode == KeyEvent.VK_UP ||
			       keyCode == KeyEvent.VK_DOWN ||
			       keyCode == KeyEvent.VK_RIGHT ||
			       keyCode == KeyEvent.VK_LEFT) &&
					!e.isControlDown() &&
					!e.isShiftDown())
					
			{
				_selectionListener.showCurrentBookmark();
			}
		}
	}	
	
	/**
	 * Class that represents the gui for the Save As View.
	 */
	protected static class SaveAsPanel extends JPanel
	{
		private LimitedTextField _name = null;
		
		public SaveAsPanel ( RupPresenterApplet frameHandle )
		{	
			JLabel nameLabel = new JLabel( Translations.getString("PROCESSTOOLS_17") ); //$NON-NLS-1$
		    _name = new LimitedTextField(Translations.getString("PROCESSTOOLS_19"), 32); //$NON-NLS-1$
		
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			
			add(nameLabel);
			add(_name);

			_name.requestFocusInWindow();
		}
		
		/**
		 * This overrides Component.getName, so the panel's component name is the typed text.
		 */
		public String getName ()
		{
			return _name.getText();
		}
	}
	
    public void setSize(int w, int h) 
    {
	super.setSize(w,h);
	Container c = getParent();
	// Sizes each container up to the enclosing Frame, then the Frame itself.
	while ( !(c instanceof Frame) && c != null)
	{
	      if (c != null) c.setSize(w,h);
	      c = c.getParent();
	      if (c == null)
		break;
	} 
	Frame f = (Frame)c;
	f.setSize(w,h);
	f.invalidate();
	resize(w,h);
	this.invalidate();
    }

    public void selectTab(int bookmarkIndex)
    {
    	_tabPanel.selectTab(bookmarkIndex);
    }
}
