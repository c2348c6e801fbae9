package com.bravoria.rpw.processtools;

import com.bravoria.rpw.processview.Bookmark;
import com.bravoria.rpw.processview.TopicFile;
import com.bravoria.rpw.processview.TopicFileParser;
import com.bravoria.rpw.processview.XMLDataSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Builds the extended-help tree: the topics of the site's context file (applet/xhelp.ctx, a tree
 * of tools, their topics and the topics' pages) that the topic file ~/rup/xhelp.context asks for.
 */
public class ContextRupPresenter
{
	/** the page name the site's pages pass to showPage to open the site chooser */
	public static final String SELECT_OTHER_SITES = "select_other_sites.htm"; //$NON-NLS-1$
	public static final String CONTEXT_FILE = "xhelp.ctx"; //$NON-NLS-1$
	public static final String TOPIC_FILE = "xhelp.context"; //$NON-NLS-1$
	/** in the topic file, matches every tool or topic */
	public static final String ANY = "Any"; //$NON-NLS-1$

	protected URL _applicationDirectoryUrl = null;
	protected String _contextFile = null;

	public ContextRupPresenter(URL applicationDirectoryUrl, String readRoot, URL documentBase, String appletDirectory)
	{
		_applicationDirectoryUrl = applicationDirectoryUrl;
		_contextFile = readRoot + appletDirectory + "/" + CONTEXT_FILE; //$NON-NLS-1$
	}

	/**
	 * @return a root holding copies of the matching topics; no children when none match
	 */
	public Bookmark getContextBookmark() throws IOException
	{
		TopicFile topicFile = TopicFileParser.readTopicFile(_applicationDirectoryUrl, TOPIC_FILE);
		InputStream inStream = new URL(_contextFile).openStream();
		Bookmark contextRoot = (Bookmark)XMLDataSerializer.deSerializeObjectURL(inStream);
		inStream.close();

		Bookmark contextBookmark = new Bookmark(Translations.getString("PROCESSTOOLS_126")); //$NON-NLS-1$
		for ( int i = 0; i < contextRoot.getChildCount(); i++ )
		{
			Bookmark tool = (Bookmark)contextRoot.getChildAt(i);
			if ( !ANY.equals(topicFile.getTool()) && !tool.getPresentationName().equals(topicFile.getTool()) )
			{
				continue;
			}
			for ( int j = 0; j < tool.getChildCount(); j++ )
			{
				Bookmark topic = (Bookmark)tool.getChildAt(j);
				if ( topicFile.getTopics().contains(ANY) || topicFile.getTopics().contains(topic.getPresentationName()) )
				{
					contextBookmark.add((Bookmark)topic.clone());
				}
			}
		}
		return contextBookmark;
	}
}
