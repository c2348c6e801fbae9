/*
 * Builds a one-row panel of two buttons with translated labels and icons taken from the icon
 * manager. The left button calls hideTrees on the applet and the right one calls showAll, so the
 * applet alone decides what each view change does.
 */
package com.bravoria.rpw.processtools;

import com.bravoria.rpw.processview.IconManager;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The view menu of the viewer: Show this view only, Show all views.
 */
public class RupPresenterTopIconMenu
{
	/**
	 * One row of two columns, so the two buttons share the width equally in the order they are
	 * added.
	 */
	protected JPanel _menuPanel = new JPanel(new GridLayout(1, 2));

	public RupPresenterTopIconMenu(final RupPresenterApplet applet, IconManager iconManager, String applicationDirectory)
	{
		// getIcon returns null when its image can't be loaded, and the button then shows only its
		// text.
		JButton hideButton = new JButton(Translations.getString("PROCESSTOOLS_131"), iconManager.getIcon("view_one.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		hideButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				applet.hideTrees();
			}
		});
		JButton showButton = new JButton(Translations.getString("PROCESSTOOLS_132"), iconManager.getIcon("view_all.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		showButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				applet.showAll();
			}
		});
		_menuPanel.add(hideButton);
		_menuPanel.add(showButton);
	}

	public JPanel getMenuPanel()
	{
		return _menuPanel;
	}
}
