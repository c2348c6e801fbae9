package com.bravoria.rpw.processtools;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The edit menu of the viewer: Save view as, Delete view, New node, Add from published views.
 */
public class RupPresenterIconMenu
{
	protected JPanel _menuPanel = new JPanel(new GridLayout(0, 2));

	public RupPresenterIconMenu(RupPresenterApplet applet)
	{
		addButton(applet, "PROCESSTOOLS_127", 1002); //$NON-NLS-1$
		addButton(applet, "PROCESSTOOLS_128", 1003); //$NON-NLS-1$
		addButton(applet, "PROCESSTOOLS_129", 1004); //$NON-NLS-1$
		addButton(applet, "PROCESSTOOLS_130", 1005); //$NON-NLS-1$
	}

	public JPanel getMenuPanel()
	{
		return _menuPanel;
	}

	private void addButton(final RupPresenterApplet applet, String key, final int actionType)
	{
		JButton button = new JButton(Translations.getString(key));
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				applet.handleAction(actionType);
			}
		});
		_menuPanel.add(button);
	}
}
