/*
 * Stands in for a browser's Java plug-in, which can't be had here: it reads the <param> tags of a
 * page's <applet> tag, puts the applet in a window with its stub and context, calls init() and
 * start(), and prints each showDocument(url, target) as one line on standard output.
 */
package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

public class AppletHost implements AppletStub, AppletContext
{
	private static final Pattern PARAM = Pattern.compile("<param\\s+name=\"([^\"]*)\"\\s+value=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern APPLET = Pattern.compile("<applet\\s[^>]*code=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

	public final JFrame frame = new JFrame("Process Viewer");
	private final URL page;
	private final Map<String, String> params = new HashMap<String, String>();
	private String appletClass = null;
	private String lastDocument = null;

	public AppletHost(File page) throws IOException
	{
		this.page = page.toURI().toURL();
		String html = new String(Files.readAllBytes(page.toPath()), "UTF-8");
		Matcher matcher = PARAM.matcher(html);
		while (matcher.find())
		{
			params.put(matcher.group(1).toLowerCase(), matcher.group(2));
		}
		matcher = APPLET.matcher(html);
		if (matcher.find())
		{
			appletClass = matcher.group(1).replaceAll("\\.class$", "");
		}
	}

	public static void main(String[] args) throws Exception
	{
		new AppletHost(new File(args[0])).start();
	}

	/** Makes the page's applet, shows it and starts it, as a browser would. */
	public Applet start() throws Exception
	{
		Applet applet = (Applet) Class.forName(appletClass).getDeclaredConstructor().newInstance();
		applet.setStub(this);
		frame.add(applet);
		frame.setSize(360, 640);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
		try
		{
			applet.init();
			applet.start();
		}
		catch (RuntimeException e)
		{
			// a plug-in reports an applet's failure and goes on
			e.printStackTrace();
		}
		return applet;
	}

	/** @return the last "url target" line shown */
	public synchronized String getLastDocument()
	{
		return lastDocument;
	}

	public synchronized void showDocument(URL url, String target)
	{
		lastDocument = url + " " + target;
		System.out.println("showDocument " + lastDocument);
	}

	public void showDocument(URL url)
	{
		showDocument(url, "_self");
	}

	public boolean isActive()
	{
		return true;
	}

	public URL getDocumentBase()
	{
		return page;
	}

	public URL getCodeBase()
	{
		return page;
	}

	public String getParameter(String name)
	{
		return params.get(name.toLowerCase());
	}

	public AppletContext getAppletContext()
	{
		return this;
	}

	public void appletResize(int width, int height)
	{
		frame.setSize(width, height);
	}

	public AudioClip getAudioClip(URL url)
	{
		return null;
	}

	public Image getImage(URL url)
	{
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name)
	{
		return null;
	}

	public Enumeration<Applet> getApplets()
	{
		return Collections.emptyEnumeration();
	}

	public void showStatus(String status)
	{
	}

	public void setStream(String key, InputStream stream)
	{
	}

	public InputStream getStream(String key)
	{
		return null;
	}

	public Iterator<String> getStreamKeys()
	{
		return Collections.emptyIterator();
	}
}
