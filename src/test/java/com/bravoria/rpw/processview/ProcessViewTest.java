/*
 * Checks the bookmark tree's save, read and delete cycle and the properties dialog, without
 * starting the viewer. bookmark builds nodes whose icon names are derived from their names.
 * describe flattens a whole tree into one string, so a single equality compares every field of
 * every node. The dialog is shown in the background so that its table and file chooser can be
 * worked from the test.
 */
package com.bravoria.rpw.processview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bravoria.rpw.Gui;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Future;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcessViewTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeWindows() throws Exception
	{
		Gui.closeAll();
	}

	private static Bookmark bookmark(Bookmark parent, String name, String file)
	{
		Bookmark bookmark = new Bookmark(name);
		bookmark.setFileName(file);
		bookmark.setOpenIconName(name + "-open.gif");
		bookmark.setClosedIconName(name + "-closed.gif");
		if (parent != null)
		{
			parent.add(bookmark);
		}
		return bookmark;
	}

	/**
	 * Recursive form of a node, for example
	 * "Second|process/b.htm|Second-open.gif|Second-closed.gif|" followed by the three flags run
	 * together, "|", the id and "()". Children go inside the parentheses.
	 */
	private static String describe(Bookmark b)
	{
		StringBuilder text = new StringBuilder(b.getPresentationName() + "|" + b.getFileName() + "|" + b.getOpenIconName() + "|"
				+ b.getClosedIconName() + "|" + b.isFromContentLibrary() + b.isCurrent() + b.isExist() + "|" + b.getUniqueId() + "(");
		for (int i = 0; i < b.getChildCount(); i++)
		{
			text.append(describe((Bookmark) b.getChildAt(i)));
		}
		return text.append(")").toString();
	}

	@Test
	public void savedTreeIsReadBackWhole() throws Exception
	{
		Bookmark root = bookmark(null, "My View", null);
		Bookmark chapter = bookmark(root, "Chapter", "process/a.htm");
		Bookmark own = bookmark(chapter, "Own Page", "/home/me/notes.htm");
		// The three flags are set explicitly so that the round trip must keep them.
		own.setFromContentLibrary(false);
		own.setCurrent(true);
		own.setExist(false);
		bookmark(root, "Second", "process/b.htm");
		String directory = temp.getRoot().getPath();

		BookmarkLibrary.writeBookmark(root, "My View", directory);

		// "My View" is stored as My_View.bkm. Reading takes the folder as a URL plus the view's
		// name.
		assertTrue(new File(directory, "My_View.bkm").exists());
		assertTrue(BookmarkLibrary.isBookmarkExist("My View", directory));
		Bookmark read = BookmarkLibrary.readBookmark(temp.getRoot().toURI().toURL(), "My View");
		// Equal descriptions mean every name, file, icon, flag and unique id came back in the same
		// shape.
		assertEquals(describe(root), describe(read));

		BookmarkLibrary.deleteBookmark("My View", directory);
		assertFalse(BookmarkLibrary.isBookmarkExist("My View", directory));
		try
		{
			BookmarkLibrary.readBookmark(temp.getRoot().toURI().toURL(), "My View");
			// Once the file is deleted, reading must throw IOException rather than return a tree.
			fail("a missing tree was read");
		}
		catch (IOException expected)
		{
		}
	}

	@Test
	public void propertiesDialogEditsTheBookmark() throws Exception
	{
		Bookmark bookmark = bookmark(null, "Old", "old.htm");
		BookmarkProperties properties = new BookmarkProperties(bookmark);
		// show blocks until the dialog closes, so it runs in the background and the Future gives
		// the chosen option.
		Future<Integer> shown = Gui.later(properties::show);
		JTable table = Gui.find(JTable.class, t -> true);

		String[] values = { "New Name", "process/new.htm", "open.gif", "closed.gif" };
		// Rows 0 to 3 of column 1 hold name, file, open icon and closed icon. The asserts come
		// before OK, so the values reach the bookmark while the dialog is still open.
		for (int row = 0; row < values.length; row++)
		{
			int r = row;
			Gui.edt(() -> {
				table.editCellAt(r, 1);
				((JTextField) table.getEditorComponent()).setText(values[r]);
			});
		}
		assertEquals("New Name", bookmark.getPresentationName());
		assertEquals("process/new.htm", bookmark.getFileName());
		assertEquals("open.gif", bookmark.getOpenIconName());
		assertEquals("closed.gif", bookmark.getClosedIconName());

		// the "..." cell of the closed icon row
		File chosen = temp.newFile("chosen.gif");
		Gui.edt(() -> {
			TableCellEditor editor = table.getCellEditor();
			// Any edit still open is stopped first so that the button cell of row 3 can be edited.
			if (editor != null)
			{
				editor.stopCellEditing();
			}
			table.editCellAt(3, 2);
		});
		// The click goes through invokeLater rather than Gui.edt because it opens a modal file
		// chooser that would block the wait.
		javax.swing.SwingUtilities.invokeLater(() -> ((javax.swing.JButton) table.getEditorComponent()).doClick(0));
		JFileChooser chooser = Gui.find(JFileChooser.class, c -> true);
		Gui.edt(() -> {
			chooser.setSelectedFile(chosen);
			chooser.approveSelection();
		});
		Gui.settle();
		// The chosen file's absolute path becomes the closed icon and shows in the table.
		assertEquals(chosen.getAbsolutePath(), bookmark.getClosedIconName());
		assertEquals(chosen.getAbsolutePath(), table.getValueAt(3, 1));

		Gui.click("OK");
		// OK ends show with OK_OPTION.
		assertEquals(JOptionPane.OK_OPTION, (int) shown.get());
	}
}
