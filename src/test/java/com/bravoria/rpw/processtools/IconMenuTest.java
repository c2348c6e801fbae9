/*
 * Tests of the viewer's menu actions on views: Save View As, deleting a view, adding a node,
 * copying nodes from published views, the tree renderer's icons, and renaming an own tree whose
 * name clashes with a published one. Each test starts the viewer over the rup directory, picks a
 * menu entry by its translation key and answers the dialogs through Gui. It then checks both the
 * tabs and the .bkm file read back with BookmarkLibrary, because ViewerTreeModelListener writes an
 * editable tree to its file whenever the tree changes. On the published tabs the editing actions
 * are refused with a pane; on an own tree they succeed.
 */
package com.bravoria.rpw.processtools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bravoria.rpw.Gui;
import com.bravoria.rpw.processview.Bookmark;
import com.bravoria.rpw.processview.BookmarkLibrary;
import com.bravoria.rpw.rpwapplication.LimitedTextField;

import java.awt.datatransfer.Clipboard;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.TransferHandler;

import org.junit.Test;

public class IconMenuTest extends ViewerFixture
{
	private static String text(String key)
	{
		return Translations.getString(key);
	}

	/** Types the name into the Save As dialog and presses OK. */
	private void saveAs(String name) throws Exception
	{
		// The name field is found by its type and filled on the event thread. Gui.click then
		// presses OK without waiting for what follows.
		LimitedTextField field = Gui.find(LimitedTextField.class, f -> true);
		Gui.edt(() -> field.setText(name));
		Gui.click("OK");
	}

	@Test
	public void saveViewAsWritesTheWholeTreeAsANewTab() throws Exception
	{
		startViewer("view.htm");
		menu("PROCESSTOOLS_127");
		LimitedTextField field = Gui.find(LimitedTextField.class, f -> true);
		Gui.edt(() -> field.setText("x".repeat(40)));
		// 40 characters are typed but only 32 are kept, because the field's document cuts off any
		// text past its limit.
		assertEquals(32, field.getText().length());

		// Each bad name is refused with a pane while the dialog stays open, so saveAs is called
		// again without reopening the menu.
		saveAs("Bad-Name");
		Gui.answer(text("PROCESSTOOLS_65"), JOptionPane.OK_OPTION);
		saveAs(" Leading");
		Gui.answer(text("PROCESSTOOLS_66"), JOptionPane.OK_OPTION);
		saveAs("Roles and Artifacts");
		Gui.answer(text("PROCESSTOOLS_23"), JOptionPane.OK_OPTION);
		Gui.settle();
		// Spaces become underscores in the file name, so this file would exist if the clashing
		// name had been saved.
		assertFalse(rup.toPath().resolve("Roles_and_Artifacts.bkm").toFile().exists());

		menu("PROCESSTOOLS_127");
		saveAs("My Guide");
		Gui.settle();
		assertArrayEquals(new String[] { "Process Guide", "Roles and Artifacts", "My Guide" }, tabTitles());
		JTabbedPane tabs = tabs();
		// The new tab is selected, and the pencil icon marks it as editable.
		assertEquals(2, (int) Gui.edt(tabs::getSelectedIndex));
		assertSame(applet._defaultIconManager.getIcon("/applet/images/tab_pencil.gif"), tabs.getIconAt(2));
		assertEquals(2, root().getChildCount());
		assertEquals(2, root().getChildAt(1).getChildCount());
		// The whole tree is copied, down to the two children of the second top node, both in the
		// tab and in the file.
		assertEquals(2, BookmarkLibrary.readBookmark(rup.toURI().toURL(), "My Guide").getChildAt(1).getChildCount());

		menu("PROCESSTOOLS_127");
		saveAs("My Guide");
		// Saving under an existing own name asks before overwriting; cancelling closes the dialog.
		Gui.answer(text("PROCESSTOOLS_21"), JOptionPane.CANCEL_OPTION);
		menu("PROCESSTOOLS_127");
		saveAs("");
		Gui.settle();
		// An empty name falls back to a default name and still adds a fourth tab.
		assertEquals(text("PROCESSTOOLS_20"), root().getPresentationName());
		assertEquals(4, tabTitles().length);
	}

	@Test
	public void deleteViewRemovesOnlyAnOwnTree() throws Exception
	{
		ViewerTest.writeOwnTree(rup);
		startViewer("view.htm");
		menu("PROCESSTOOLS_128");
		// The first tab is published, so the delete is refused.
		Gui.answer(text("PROCESSTOOLS_25"), JOptionPane.OK_OPTION);

		selectTab("Mine");
		menu("PROCESSTOOLS_128");
		// The confirm pane quotes the view's name. After OK, both the file and the tab are gone.
		Gui.answer("\"Mine\"", JOptionPane.OK_OPTION);
		Gui.settle();
		assertFalse(new File(rup, "Mine.bkm").exists());
		assertArrayEquals(new String[] { "Process Guide", "Roles and Artifacts" }, tabTitles());
	}

	@Test
	public void newNodeGoesUnderTheRootOfAnOwnTree() throws Exception
	{
		ViewerTest.writeOwnTree(rup);
		startViewer("view.htm");
		menu("PROCESSTOOLS_129");
		Gui.answer(text("PROCESSTOOLS_30"), JOptionPane.OK_OPTION);

		selectTab("Mine");
		menu("PROCESSTOOLS_129");
		JTable table = Gui.find(JTable.class, t -> true);
		Gui.edt(() -> {
			// The first row of the table holds the name, which is cleared here, and the second row
			// holds the file.
			table.editCellAt(0, 1);
			((JTextField) table.getEditorComponent()).setText("");
			table.getCellEditor().stopCellEditing();
			table.editCellAt(1, 1);
			((JTextField) table.getEditorComponent()).setText("process/vision.htm");
		});
		Gui.click("OK");
		Gui.settle();
		Bookmark added = (Bookmark) root().getLastChild();
		// The cleared name is replaced by a default.
		assertEquals(text("PROCESSTOOLS_32"), added.getPresentationName());
		assertEquals("process/vision.htm", added.getFileName());
		// The tree shows four rows, and the file read back holds three children under the root.
		assertEquals(4, (int) Gui.edt(tree()::getRowCount));
		assertEquals(3, BookmarkLibrary.readBookmark(rup.toURI().toURL(), "Mine").getChildCount());
	}

	/**
	 * Hands the bookmarks selected in one tree to the bookmark selected in another through the
	 * trees' transfer handlers, the way a drag and drop between them does.
	 */
	private static boolean transfer(JTree from, JTree to) throws Exception
	{
		// A private clipboard carries the data, so the system clipboard is left untouched and no
		// real drag is needed.
		Clipboard clipboard = new Clipboard("drag");
		return Gui.edt(() -> {
			from.getTransferHandler().exportToClipboard(from, clipboard, TransferHandler.COPY);
			return to.getTransferHandler().importData(new TransferHandler.TransferSupport(to, clipboard.getContents(null)));
		});
	}

	@Test
	public void nodesFromThePublishedViewsAreCopiedIntoAnOwnTree() throws Exception
	{
		ViewerTest.writeOwnTree(rup);
		startViewer("view.htm");
		menu("PROCESSTOOLS_130");
		Gui.answer(text("PROCESSTOOLS_33"), JOptionPane.OK_OPTION);

		selectTab("Mine");
		menu("PROCESSTOOLS_130");
		JDialog selector = Gui.find(JDialog.class, d -> text("PROCESSTOOLS_34").equals(d.getTitle()));
		JTabbedPane published = Gui.search(selector, JTabbedPane.class, t -> true);
		// Tab 1 of the selector is the roles view and tab 0 is the source used below.
		JTree roles = (JTree) ((JScrollPane) published.getComponentAt(1)).getViewport().getView();
		assertEquals(2, roles.getModel().getChildCount(roles.getModel().getRoot()));
		JTree source = (JTree) ((JScrollPane) published.getComponentAt(0)).getViewport().getView();
		JTree own = tree();
		Gui.edt(() -> {
			source.setSelectionRows(new int[] { 1, 2 });
			// Row 0 of the own tree is its root, so the nodes dropped there are added after its
			// two existing children.
			own.setSelectionRow(0);
		});
		assertTrue(transfer(source, own));
		Bookmark mine = root();
		assertEquals(4, mine.getChildCount());
		assertEquals("Introduction", mine.getChildAt(2).toString());
		assertEquals("Lifecycle", mine.getChildAt(3).toString());
		assertEquals(2, mine.getChildAt(3).getChildCount());
		assertEquals(4, BookmarkLibrary.readBookmark(rup.toURI().toURL(), "Mine").getChildCount());
		// The nodes are copied, not moved, so the published view keeps both of its children.
		assertEquals(2, source.getModel().getChildCount(source.getModel().getRoot()));
	}

	/** @return the renderer's label of the bookmark in the tree */
	private static JLabel rendered(JTree tree, Object bookmark, boolean expanded) throws Exception
	{
		// The renderer is asked for row 1, unselected, without focus, and its JLabel is returned.
		return Gui.edt(() -> (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, bookmark, false, expanded, false, 1, false));
	}

	@Test
	public void nodesShowTheirIconsAndMissingPagesAreGreyed() throws Exception
	{
		File star = temp.newFile("star.gif");
		// A 16×16 gif is written to serve as a chosen icon. The page behind the bookmark is marked
		// as not existing.
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "gif", star);
		rup.mkdirs();
		Bookmark mine = new Bookmark("Mine");
		Bookmark chosen = new Bookmark("Chosen icon");
		chosen.setClosedIconName(star.getPath());
		chosen.setExist(false);
		mine.add(chosen);
		BookmarkLibrary.writeBookmark(mine, "Mine", rup.getPath());
		startViewer("view.htm");

		Bookmark intro = (Bookmark) root().getChildAt(0);
		// Without a chosen icon, a node with children shows a closed or an open book depending on
		// whether it is expanded, and a leaf shows a page.
		assertTrue(String.valueOf(rendered(tree(), intro, false).getIcon()).endsWith("/applet/images/bookc.gif"));
		assertTrue(String.valueOf(rendered(tree(), intro, true).getIcon()).endsWith("/applet/images/booko.gif"));
		assertTrue(String.valueOf(rendered(tree(), intro.getChildAt(0), true).getIcon()).endsWith("/applet/images/page.gif"));
		assertTrue(rendered(tree(), intro, false).isEnabled());

		selectTab("Mine");
		JLabel label = rendered(tree(), root().getChildAt(0), false);
		assertEquals(star.toURI().toString(), String.valueOf(label.getIcon()));
		// The chosen icon is named by its file URI, and the missing page is drawn disabled.
		assertFalse(label.isEnabled());
	}

	@Test
	public void ownTreeNamedLikeAPublishedOneIsRenamed() throws Exception
	{
		rup.mkdirs();
		// The own tree takes the name of a published view.
		BookmarkLibrary.writeBookmark(new Bookmark("Process Guide"), "Process Guide", rup.getPath());
		launch(new File(SITE, "applet/view.htm"));
		String renamed = "Process Guide" + text("PROCESSTOOLS_69");
		// At start a pane names the new name, which is the old name with a suffix. The file under
		// the old name is removed and a file under the new name is written.
		Gui.answer(renamed, JOptionPane.OK_OPTION);
		started();
		assertArrayEquals(new String[] { "Process Guide", "Roles and Artifacts", renamed }, tabTitles());
		assertFalse(new File(rup, "Process_Guide.bkm").exists());
		assertTrue(BookmarkLibrary.isBookmarkExist(renamed, rup.getPath()));
	}
}
