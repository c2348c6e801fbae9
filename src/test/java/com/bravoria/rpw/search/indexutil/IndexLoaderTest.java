/*
 * Checks that IndexLoader copies the search index archive published beside a page into a local
 * folder and unpacks it there. loader builds the site archive from the given entry names and
 * writes a local version file whose last '*' field is the archive's length in bytes. go returns
 * the version's first field on success and null on failure, and the close button is enabled at the
 * end in both cases.
 */
package com.bravoria.rpw.search.indexutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravoria.rpw.Gui;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IndexLoaderTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeWindows() throws Exception
	{
		Gui.closeAll();
	}

	/** Publishes a search index of the entries beside a page, and gives the local index folder its version file. */
	private IndexLoader loader(String... entries) throws Exception
	{
		// The archive sits under search/index beside site/page.htm, where the loader looks for it.
		File archive = new File(temp.getRoot(), "site/search/index/index.jar");
		archive.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive)))
		{
			for (String entry : entries)
			{
				zip.putNextEntry(new ZipEntry(entry));
				zip.write(("content of " + entry).getBytes());
			}
		}
		File index = new File(temp.getRoot(), "local/search/index");
		index.mkdirs();
		// Written after the zip is closed, so the length is the archive's final size.
		Files.write(new File(index, IndexLoader.VERSION_FILE_NAME).toPath(), ("process*7.1*" + archive.length()).getBytes());
		String page = new File(temp.getRoot(), "site/page.htm").toURI().toString();
		// Arguments: the page URL, the local index folder and the path for the local copy of the
		// archive.
		return new IndexLoader(page, index.getPath(), new File(temp.getRoot(), "local/search/index.jar").getPath());
	}

	@Test
	public void indexIsDownloadedAndExtracted() throws Exception
	{
		IndexLoader loader = loader("a.txt", "dir/b.txt", "dir/sub/c.txt");
		// Each entry, including those in nested folders, is unpacked with its content, and each
		// written file is listed in the display.
		assertEquals("process", loader.go());
		for (String entry : new String[] { "a.txt", "dir/b.txt", "dir/sub/c.txt" })
		{
			assertEquals("content of " + entry, new String(Files.readAllBytes(temp.getRoot().toPath().resolve("local/search/index/" + entry))));
		}
		assertTrue(new File(temp.getRoot(), "local/search/index.jar").exists());
		assertTrue(loader.display.getText().contains("Writing file: " + loader.m_indexFolder + "dir/sub/c.txt"));
		assertTrue(loader.display.getText().contains("Completed"));
		assertTrue(loader.closeButton.isEnabled());
	}

	@Test
	public void missingVersionOrEntryOutsideTheFolderGivesNull() throws Exception
	{
		// An entry leading out of the index folder makes go return null. Nothing is written
		// outside, and the version file is removed.
		IndexLoader loader = loader("../x.txt");
		File version = new File(loader.m_indexFolder, IndexLoader.VERSION_FILE_NAME);
		assertNull(loader.go());
		assertFalse(new File(temp.getRoot(), "local/search/x.txt").exists());
		assertFalse(version.exists());
		assertTrue(loader.closeButton.isEnabled());

		loader = loader("a.txt");
		// Without the version file, go returns null and unpacks nothing.
		new File(loader.m_indexFolder, IndexLoader.VERSION_FILE_NAME).delete();
		assertNull(loader.go());
		assertFalse(new File(loader.m_indexFolder, "a.txt").exists());
	}
}
