/*
 * Tests of the extended help page and of the site choosers around it. extendedHelpTopics writes an
 * xhelp.context topic file into the rup directory, starts the viewer on xhelp.htm and returns the
 * topics under the shown tree's root. The chooser tests register site roots in
 * ContextSiteRegistryLibrary, answer the chooser through Gui, and then check the tabs, the
 * document the host was sent to, and the stored registry. Because that registry and
 * RupPresenterApplet._xhelpBookmark are static, each case clears or sets them before it starts the
 * viewer.
 */
package com.bravoria.rpw.processtools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravoria.rpw.Gui;
import com.bravoria.rpw.processview.Bookmark;
import com.bravoria.rpw.processviewer.DocumentBase;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.Test;

public class ExtendedHelpTest extends ViewerFixture
{
	private static final String LAUNCH = ContextSiteRegistryLibrary.CONTEXT_LAUNCH_FILE;

	private String[] extendedHelpTopics(String topicFile) throws Exception
	{
		closeWindows();
		// Cleared so that the next start builds the tree from the file written below, not from the
		// tree of an earlier call.
		RupPresenterApplet._xhelpBookmark = null;
		rup.mkdirs();
		Files.write(new File(rup, "xhelp.context").toPath(), topicFile.getBytes());
		startViewer("xhelp.htm");
		Bookmark root = root();
		assertEquals(Translations.getString("PROCESSTOOLS_126"), root.getPresentationName());
		String[] topics = new String[root.getChildCount()];
		for (int i = 0; i < topics.length; i++)
		{
			topics[i] = root.getChildAt(i).toString();
		}
		return topics;
	}

	@Test
	public void extendedHelpTreeHoldsTheMatchingTopics() throws Exception
	{
		// The first line of the file names the tool and the second names the topic. "Use Cases"
		// keeps one topic, "Any" keeps both, and an unknown tool leaves only the "No content
		// found" node.
		assertArrayEquals(new String[] { "Use Cases" }, extendedHelpTopics("Modeler\nUse Cases\n"));
		assertEquals(1, root().getChildAt(0).getChildCount());
		assertArrayEquals(new String[] { "Process Guide", "Roles and Artifacts", "Extended Help" }, tabTitles());
		assertArrayEquals(new String[] { "Use Cases", "Class Diagrams" }, extendedHelpTopics("Modeler\nAny\n"));
		assertArrayEquals(new String[] { "No content found" }, extendedHelpTopics("Nobody\nAny\n"));

		// Each pair holds a menu key and the key of the message that refuses it. The menu keys are
		// the same ones IconMenuTest uses for deleting a view, adding a node and copying nodes,
		// and none of them is allowed on this view.
		String[][] refusals = { { "PROCESSTOOLS_128", "PROCESSTOOLS_67" }, { "PROCESSTOOLS_129", "PROCESSTOOLS_68" }, { "PROCESSTOOLS_130", "PROCESSTOOLS_81" } };
		for (String[] refusal : refusals)
		{
			menu(refusal[0]);
			Gui.answer(Translations.getString(refusal[1]), JOptionPane.OK_OPTION);
		}
	}

	/** Starts the extended help page; the chooser shown picks the site, ticks the box if asked, and is answered. */
	private void startWithChooser(String site, boolean doNotShowAgain, int option) throws Exception
	{
		closeWindows();
		launch(new File(SITE, "applet/xhelp.htm"));
		// Any showing list matches, since the chooser is the only list on screen.
		JList<?> list = Gui.find(JList.class, l -> true);
		Gui.edt(() -> list.setSelectedValue(site, false));
		if (doNotShowAgain)
		{
			Gui.edt(() -> Gui.search(list.getTopLevelAncestor(), JCheckBox.class, c -> true).setSelected(true));
		}
		// The empty text matches any option pane, because every message contains "".
		Gui.answer("", option);
	}

	@Test
	public void chooserAtStartSendsTheBrowserToTheChosenSite() throws Exception
	{
		File other = temp.newFolder("other");
		new File(other, LAUNCH).createNewFile();
		String otherSite = other.toURI() + LAUNCH;
		DocumentBase.setDocumentReadRoot(SITE.toURI().toString());
		ContextSiteRegistryLibrary.addSiteRoot(other.toURI().toString());
		// This root has no launch file behind it. The other root has one, created just above.
		ContextSiteRegistryLibrary.addSiteRoot("file:/nowhere/");

		// Cancelling keeps the viewer on its own site with its three tabs.
		startWithChooser(otherSite, false, JOptionPane.CANCEL_OPTION);
		started();
		assertEquals(3, tabTitles().length);

		startWithChooser("file:/nowhere/" + LAUNCH, false, JOptionPane.OK_OPTION);
		// Choosing the missing site raises a second pane that names the missing launch file. After
		// OK the viewer still starts and isFromExtendedHelp stays false.
		Gui.answer("file:/nowhere/" + LAUNCH, JOptionPane.OK_OPTION);
		started();
		assertEquals(3, tabTitles().length);
		assertFalse(ContextSiteRegistryLibrary.isFromExtendedHelp());

		// Ticking the box makes the chosen site the default, and the host is sent to it with the
		// _top target.
		startWithChooser(otherSite, true, JOptionPane.OK_OPTION);
		started();
		assertEquals(otherSite + " _top", host.getLastDocument());
		assertEquals(otherSite, ContextSiteRegistryLibrary.readContextSiteRegistry().getDefaultSite());
		assertTrue(ContextSiteRegistryLibrary.isFromExtendedHelp());

		closeWindows();
		startViewer("xhelp.htm");
		// With a default stored, the next start goes straight to that site and shows no chooser.
		assertEquals(otherSite + " _top", host.getLastDocument());
		assertNull(Gui.now(JList.class, l -> true));
	}

	@Test
	public void selectOtherSitesOpensTheBrowserOnTheChosenSite() throws Exception
	{
		File bin = new File("target/test-bin");
		bin.mkdirs();
		File browser = new File(bin, "xdg-open");
		File opened = temp.newFile("opened");
		// The script writes its first argument into the opened file, so the URL that
		// RunExternalProgram passes to xdg-open can be read back.
		Files.write(browser.toPath(), ("#!/bin/sh\nprintf '%s' \"$1\" > '" + opened + "'\n").getBytes());
		browser.setExecutable(true);

		startViewer("view.htm");
		// The space in the folder name checks the %20 spacing in the URL.
		File other = temp.newFolder("other site");
		ContextSiteRegistryLibrary.addSiteRoot(other.toURI().toString());
		String otherSite = other.toURI() + LAUNCH;

		applet.showPage("../" + ContextRupPresenter.SELECT_OTHER_SITES);
		JList<?> list = Gui.find(JList.class, l -> true);
		Gui.edt(() -> list.setSelectedValue(otherSite, false));
		Gui.answer("", JOptionPane.OK_OPTION);
		// The browser runs as a separate process, so the file is polled for up to 5 s.
		long end = System.currentTimeMillis() + 5000;
		while (opened.length() == 0 && System.currentTimeMillis() < end)
		{
			Thread.sleep(50);
		}
		assertEquals("file:///" + other.getPath().substring(1).replace(" ", "%20") + "/" + LAUNCH, new String(Files.readAllBytes(opened.toPath())));

		// Once the script is gone, the chosen site is no longer in the registry after the pane is
		// answered.
		browser.delete();
		applet.showPage("../" + ContextRupPresenter.SELECT_OTHER_SITES);
		JList<?> again = Gui.find(JList.class, l -> true);
		Gui.edt(() -> again.setSelectedValue(otherSite, false));
		Gui.answer("", JOptionPane.OK_OPTION);
		Gui.answer(Translations.getString("PROCESSTOOLS_62"), JOptionPane.OK_OPTION);
		Gui.settle();
		assertFalse(ContextSiteRegistryLibrary.readContextSiteRegistry().getSites().contains(otherSite));
	}
}
