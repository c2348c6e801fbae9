/*
 * Drives the viewer end to end through its fixture: each test starts it on the example site's page
 * in a fresh home folder. It then works the viewer through its tree, tabs, menus and page-script
 * methods, and checks what the host was asked to show and what was written under the rup folder.
 * Own trees are written to disk with writeOwnTree before start, and the viewer shows them as a tab
 * after the two published ones. Edits to an own tree are checked twice, in the live model and in
 * the file read back by ownTreeOnDisk. Gui.settle follows each action so the event thread has
 * finished before anything is asserted.
 */
package com.bravoria.rpw.processtools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bravoria.rpw.Gui;
import com.bravoria.rpw.processview.Bookmark;
import com.bravoria.rpw.processview.BookmarkLibrary;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Test;

public class ViewerTest extends ViewerFixture
{
	/**
	 * Tab titles, in order, of the site's two published trees. The viewer must show exactly these
	 * whenever no own tree exists or every view has been shown again.
	 */
	private static final String[] PUBLISHED = { "Process Guide", "Roles and Artifacts" };

	@Test
	public void viewerStartsOnThePublishedTrees() throws Exception
	{
		// The host prints each showDocument as a line on standard output, so output is captured
		// while the viewer starts.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes each printed line reach the buffer at once.
		System.setOut(new PrintStream(printed, true));
		try
		{
			startViewer("view.htm");
		}
		finally
		{
			// Restored in finally so that later tests still print even if the start throws.
			System.setOut(out);
		}
		// Start must show exactly two pages, welcome and then intro, both in the content frame.
		// The filter drops any other printed line.
		assertEquals(Arrays.asList("showDocument " + page("process/welcome.htm") + " content", "showDocument " + page("process/intro.htm") + " content"),
				Arrays.stream(printed.toString().split("\n")).filter(l -> l.startsWith("showDocument")).collect(Collectors.toList()));

		// Buttons are looked up by their translated label, so a changed translation changes what
		// is found.
		assertNotNull(Gui.now(javax.swing.JButton.class, b -> b.getText().equals(Translations.getString("PROCESSTOOLS_131"))));
		assertNotNull(Gui.now(javax.swing.JButton.class, b -> b.getText().equals(Translations.getString("PROCESSTOOLS_127"))));
		assertArrayEquals(PUBLISHED, tabTitles());
		// The Process Guide tree has two children under its root, and the first selection is the
		// Introduction node.
		assertEquals(2, root().getChildCount());
		assertEquals("Introduction", tree().getSelectionPath().getLastPathComponent().toString());

		// Starting also registers the site's context index page in the context site registry and
		// writes xhelp.context.
		assertEquals(Arrays.asList(page("index_contextrup.htm")), ContextSiteRegistryLibrary.readContextSiteRegistry().getSites());
		assertEquals("Any\nAny\n", new String(Files.readAllBytes(new File(rup, "xhelp.context").toPath())));

		// a browser coming back to the page calls stop() and start() again, without init()
		applet.stop();
		// A second start on the same applet must neither add tabs again nor lose the selected
		// node.
		applet.start();
		Gui.settle();
		assertArrayEquals(PUBLISHED, tabTitles());
		assertEquals("Introduction", tree().getSelectionPath().getLastPathComponent().toString());
	}

	@Test
	public void pageWithoutAnAppletFolderShowsTheStartError() throws Exception
	{
		File page = temp.newFile("view.htm");
		// The error is raised because the page is not under an applet folder. The assumption skips
		// the test if the temporary path happens to contain that word anyway.
		org.junit.Assume.assumeFalse(page.toURI().toString().contains("applet"));
		Files.copy(new File(SITE, "applet/view.htm").toPath(), page.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		launch(page);
		// The error dialog is answered before started() is called; launch runs the start in the
		// background precisely so that this dialog can be reached.
		Gui.answer(Translations.getString("PROCESSTOOLS_61"), JOptionPane.OK_OPTION);
		started();
		// After the failed start, no page was shown and no rup folder was created.
		assertNull(host.getLastDocument());
		assertFalse(rup.exists());
	}

	@Test
	public void browsingShowsThePageOfTheNode() throws Exception
	{
		startViewer("view.htm");
		JTree tree = tree();
		Gui.press(tree, 2, 1);
		assertShown(page("process/lifecycle.htm") + " content");
		// Expanding row 2 lets the down key step into its children: first the inception page, then
		// the PDF, which opens in _blank instead of the content frame.
		Gui.edt(() -> tree.expandRow(2));
		Gui.key(tree, KeyEvent.VK_DOWN);
		assertShown(page("process/inception.htm") + " content");
		Gui.key(tree, KeyEvent.VK_DOWN);
		assertShown(page("process/guide.pdf") + " _blank");

		String[][] forms = {
				{ "../process/roles.htm", page("process/roles.htm") },
				{ "http://example.org/a b.htm", "http://example.org/a%20b.htm" },
				{ "file:/x/a.htm", "file:/x/a.htm" },
				{ "www.example.org/a.doc", "http://www.example.org/a.doc" },
				{ "/x/local.htm", "file:/x/local.htm" } };
		for (String[] form : forms)
		{
			Bookmark bookmark = new Bookmark("link");
			bookmark.setFromContentLibrary(false);
			bookmark.setFileName(form[0]);
			applet.showPage(bookmark);
			// Only the .doc link opens in _blank; the others go to the content frame.
			assertEquals(form[1] + (form[1].endsWith(".doc") ? " _blank" : " content"), host.getLastDocument());
		}
	}

	@Test
	public void switchingTabsLoadsAPublishedTreeOnce() throws Exception
	{
		startViewer("view.htm");
		Bookmark guide = root();
		selectTab("Roles and Artifacts");
		Bookmark roles = root();
		assertEquals(2, roles.getChildCount());
		selectTab("Process Guide");
		// assertSame proves that going back to a tab reuses the loaded root instead of reading the
		// tree again.
		assertSame(guide, root());
		selectTab("Roles and Artifacts");
		assertSame(roles, root());
		// Switching back and forth adds no duplicate tabs.
		assertArrayEquals(PUBLISHED, tabTitles());
	}

	@Test
	public void showThisViewOnlyAndShowAllViews() throws Exception
	{
		startViewer("view.htm");
		File state = new File(rup, "viewstate.ser");
		// hideTrees keeps only the selected tab and stores its title as one serialized string in
		// viewstate.ser.
		applet.hideTrees();
		Gui.settle();
		assertArrayEquals(new String[] { "Process Guide" }, tabTitles());
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(state)))
		{
			assertEquals("Process Guide", in.readObject());
		}

		// This menu entry deletes the state file and brings back every tab.
		menu("PROCESSTOOLS_132");
		assertFalse(state.exists());
		assertArrayEquals(PUBLISHED, tabTitles());

		selectTab("Roles and Artifacts");
		// This menu entry hides all but the selected tab, whichever tab that is.
		menu("PROCESSTOOLS_131");
		assertArrayEquals(new String[] { "Roles and Artifacts" }, tabTitles());
		applet.showAll();
		Gui.settle();

		// The state file name is pointed outside the rup folder. The test expects nothing to be
		// written there and all tabs to stay.
		applet._viewStateFile = "../outside.ser";
		applet.hideTrees();
		Gui.settle();
		assertFalse(new File(rup.getParentFile(), "outside.ser").exists());
		assertArrayEquals(PUBLISHED, tabTitles());
	}

	/** Writes an own tree "Mine" with the nodes Alpha and Beta to ~/rup. */
	static void writeOwnTree(File rup) throws Exception
	{
		// The fixture only names the rup folder, so it is created here.
		rup.mkdirs();
		Bookmark mine = new Bookmark("Mine");
		for (String name : new String[] { "Alpha", "Beta" })
		{
			Bookmark node = new Bookmark(name);
			node.setFileName("process/" + name + ".htm");
			mine.add(node);
		}
		// The name "Mine" is saved as Mine.bkm, the way "My View" becomes My_View.bkm.
		BookmarkLibrary.writeBookmark(mine, "Mine", rup.getPath());
	}

	private Bookmark ownTreeOnDisk() throws Exception
	{
		// Reads the file itself, so it shows what was saved independently of the tree in memory.
		return BookmarkLibrary.readBookmark(rup.toURI().toURL(), "Mine");
	}

	/**
	 * Opens the node's popup, picks the properties entry, types the name into row 0, column 1 of
	 * the properties table, then closes with the given button. Tree rows are 0 root, 1 Alpha, 2
	 * Beta.
	 */
	private void editFirstRowOfProperties(JTree tree, int row, String name, String button) throws Exception
	{
		Gui.press(tree, row, 3);
		Gui.click(com.bravoria.rpw.processview.Translations.getString("PROCESSVIEW_8"));
		JTable table = Gui.find(JTable.class, t -> true);
		Gui.edt(() -> {
			table.editCellAt(0, 1);
			((JTextField) table.getEditorComponent()).setText(name);
		});
		Gui.click(button);
		Gui.settle();
	}

	@Test
	public void ownTreeEditsAreWrittenAtOnce() throws Exception
	{
		writeOwnTree(rup);
		startViewer("view.htm");
		// The same popup press on a published tree opens no menu.
		Gui.press(tree(), 1, 3);
		assertNull(Gui.now(JPopupMenu.class, m -> true));

		selectTab("Mine");
		JTree tree = tree();
		// Cancel leaves the name unchanged; OK changes it both in the model and on disk.
		editFirstRowOfProperties(tree, 1, "Changed", "Cancel");
		assertEquals("Alpha", root().getChildAt(0).toString());
		editFirstRowOfProperties(tree, 1, "Alpha Renamed", "OK");
		assertEquals("Alpha Renamed", root().getChildAt(0).toString());
		assertEquals("Alpha Renamed", ownTreeOnDisk().getChildAt(0).toString());

		Gui.press(tree, 2, 3);
		// This popup entry removes Beta, leaving one child in memory and in the file.
		Gui.click(com.bravoria.rpw.processview.Translations.getString("PROCESSVIEW_9"));
		Gui.settle();
		assertEquals(1, root().getChildCount());
		assertEquals(1, ownTreeOnDisk().getChildCount());

		// Restarting after closing every window shows that the edits were saved.
		closeWindows();
		startViewer("view.htm");
		selectTab("Mine");
		assertEquals(1, root().getChildCount());
		assertEquals("Alpha Renamed", root().getChildAt(0).toString());
	}

	@Test
	public void renamingTheRootOfAnOwnTreeRenamesTheView() throws Exception
	{
		writeOwnTree(rup);
		startViewer("view.htm");
		selectTab("Mine");
		// Renaming the root renames the tab, and the file becomes Best_Picks.bkm with no other
		// .bkm left.
		editFirstRowOfProperties(tree(), 0, "Best Picks", "OK");
		assertEquals("Best Picks", tabTitles()[2]);
		assertArrayEquals(new String[] { "Best_Picks.bkm" }, rup.list((folder, name) -> name.endsWith(".bkm")));

		menu("PROCESSTOOLS_128");
		// The confirmation names the tree in quotes; after OK both the tab and its file are gone.
		Gui.answer("\"Best Picks\"", JOptionPane.OK_OPTION);
		Gui.settle();
		assertArrayEquals(PUBLISHED, tabTitles());
		assertArrayEquals(new String[0], rup.list((folder, name) -> name.endsWith(".bkm")));
	}

	@Test
	public void aNodeDraggedIntoItsOwnSubtreeStaysWhereItWas() throws Exception
	{
		writeOwnTree(rup);
		startViewer("view.htm");
		selectTab("Mine");
		JTree tree = tree();
		// Dragging Beta onto Alpha makes Beta Alpha's child.
		Gui.drag(tree, 2, 1);
		assertEquals(1, root().getChildCount());
		assertEquals("Beta", root().getChildAt(0).getChildAt(0).toString());
		Gui.edt(() -> tree.expandRow(1));
		// With Alpha expanded, row 2 is Beta, so this drags Alpha onto its own child. The tree
		// must stay as it was, both in memory and on disk.
		Gui.drag(tree, 1, 2);
		Bookmark onDisk = ownTreeOnDisk();
		for (Bookmark mine : new Bookmark[] { root(), onDisk })
		{
			assertEquals(1, mine.getChildCount());
			assertEquals("Alpha", mine.getChildAt(0).toString());
			assertEquals("Beta", mine.getChildAt(0).getChildAt(0).toString());
		}
	}

	@Test
	public void pageScriptsSelectTabsAndNodes() throws Exception
	{
		startViewer("view.htm");
		// selectTab takes an index in tab order: 1 is Roles and Artifacts.
		applet.selectTab(1);
		Gui.settle();
		assertEquals("Roles and Artifacts", root().getPresentationName());
		applet.selectTab(0);
		Gui.settle();

		String inception = page("process/inception.htm").replace("file:/", "file:///");
		assertTrue(applet.selectNode(inception));
		assertEquals("Inception", tree().getSelectionPath().getLastPathComponent().toString());
		// An unknown page returns false.
		assertFalse(applet.selectNode(page("process/none.htm")));
		assertTrue(applet.selectNode(page("applet/node_empty_page.htm")));

		// The path comes back as three "##*"-ended fields per node below the root (second field
		// the name, third the file). The #part fragment is ignored, and an unknown page gives "".
		assertEquals("bookc.gif##*Lifecycle##*process/lifecycle.htm##*page##*Inception##*process/inception.htm##*",
				applet.getTreePathArray(page("process/inception.htm") + "#part"));
		assertEquals("", applet.getTreePathArray(page("process/none.htm")));

		// After a different node is pressed, the same path is still found for the page.
		Gui.press(tree(), 0, 1);
		assertEquals("bookc.gif##*Lifecycle##*process/lifecycle.htm##*page##*Inception##*process/inception.htm##*",
				applet.getTreePathArray(page("process/inception.htm")));
		// The size set on the applet reaches the host's frame.
		applet.setSize(420, 600);
		assertEquals(new java.awt.Dimension(420, 600), host.frame.getSize());
	}
}
