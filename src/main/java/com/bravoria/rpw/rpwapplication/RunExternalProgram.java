package com.bravoria.rpw.rpwapplication;

import java.io.IOException;

/**
 * Starts programs of the system.
 */
public class RunExternalProgram
{
	/**
	 * Starts the system browser on the url.
	 * 
	 * @throws IOException when the browser can't be started
	 */
	public void invokeBrowser(String url) throws IOException
	{
		if ( System.getProperty("os.name").startsWith("Windows") ) //$NON-NLS-1$ //$NON-NLS-2$
		{
			Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url }); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
		{
			Runtime.getRuntime().exec(new String[] { "xdg-open", url }); //$NON-NLS-1$
		}
	}
}
