package com.bravoria.rpw.processtools;

import com.bravoria.rpw.Gui;
import com.bravoria.rpw.processview.Bookmark;

import java.applet.Applet;
import java.io.File;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import stubs.AppletHost;

/** Starts the viewer on the example site through the host stand-in, with a home folder of its own. */
public abstract class ViewerFixture
{
	protected static final File SITE = new File("stubs/site").getAbsoluteFile();

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	protected File rup;
	protected AppletHost host;
	protected RupPresenterApplet applet;
	private Future<Applet> started;

	@Before
	public void newHome() throws Exception
	{
		File home = temp.newFolder("home");
		System.setProperty("user.home", home.getPath());
		rup = new File(home, "rup");
		RupPresenterApplet._selector = null;
		RupPresenterApplet._xhelpBookmark = null;
		RupPresenterApplet._defaultFileList = null;
		RupPresenterApplet._defaultBookmarkList = null;
	}

	@After
	public void closeWindows() throws Exception
	{
		Gui.closeAll();
	}

	/** Starts the viewer on the page in the background, so that dialogs it shows can be answered. */
	protected void launch(File page) throws Exception
	{
		host = new AppletHost(page);
		started = Gui.later(host::start);
	}

	/** Waits until init() and start() have run. */
	protected RupPresenterApplet started() throws Exception
	{
		applet = (RupPresenterApplet) started.get(30, TimeUnit.SECONDS);
		Gui.settle();
		return applet;
	}

	protected RupPresenterApplet startViewer(String page) throws Exception
	{
		RupPresenterApplet._defaultBookmarkList = null;
		launch(new File(SITE, "applet/" + page));
		return started();
	}

	protected JTabbedPane tabs() throws Exception
	{
		return Gui.edt(() -> Gui.search(applet.getContentPane(), JTabbedPane.class, t -> true));
	}

	protected String[] tabTitles() throws Exception
	{
		JTabbedPane tabs = tabs();
		return Gui.edt(() -> {
			String[] titles = new String[tabs.getTabCount()];
			for (int i = 0; i < titles.length; i++)
			{
				titles[i] = tabs.getTitleAt(i);
			}
			return titles;
		});
	}

	/** @return the tree of the selected tab */
	protected JTree tree() throws Exception
	{
		JTabbedPane tabs = tabs();
		return Gui.edt(() -> (JTree) ((JScrollPane) tabs.getSelectedComponent()).getViewport().getView());
	}

	protected Bookmark root() throws Exception
	{
		return (Bookmark) tree().getModel().getRoot();
	}

	/** Selects the tab, as a click on it does. */
	protected void selectTab(String title) throws Exception
	{
		JTabbedPane tabs = tabs();
		Gui.edt(() -> tabs.setSelectedIndex(tabs.indexOfTab(title)));
		Gui.settle();
	}

	protected String page(String name)
	{
		return SITE.toURI() + name;
	}

	/** Waits for the last page shown to be this one. */
	protected void assertShown(String expected) throws Exception
	{
		long end = System.currentTimeMillis() + 5000;
		while (!expected.equals(host.getLastDocument()) && System.currentTimeMillis() < end)
		{
			Thread.sleep(20);
		}
		org.junit.Assert.assertEquals(expected, host.getLastDocument());
	}

	/** Presses a button of the viewer's menus and waits for the event thread. */
	protected void menu(String key) throws Exception
	{
		Gui.click(Translations.getString(key));
		Gui.settle();
	}
}
