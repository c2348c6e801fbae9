package com.bravoria.rpw.processtools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user choose one of the process sites registered on this machine.
 */
public class ContextSiteChooser
{
	protected JPanel _panel = null;
	protected JList _siteList = null;
	protected JCheckBox _doNotShowBox = null;

	/**
	 * Reads the registry. A chooser shown at startup also offers "do not show this again".
	 */
	public void initialize(boolean isStartup) throws IOException, ClassNotFoundException
	{
		ContextSiteRegistry registry = ContextSiteRegistryLibrary.readContextSiteRegistry();

		_siteList = new JList(registry.getSites());
		_siteList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_siteList.setSelectedValue(registry.getDefaultSite(), true);
		if ( _siteList.getSelectedIndex() < 0 )
		{
			_siteList.setSelectedIndex(0);
		}

		_panel = new JPanel(new BorderLayout());
		_panel.add(new JLabel(Translations.getString("PROCESSTOOLS_124")), BorderLayout.NORTH); //$NON-NLS-1$
		_panel.add(new JScrollPane(_siteList), BorderLayout.CENTER);
		if ( isStartup )
		{
			_doNotShowBox = new JCheckBox(Translations.getString("PROCESSTOOLS_125")); //$NON-NLS-1$
			_panel.add(_doNotShowBox, BorderLayout.SOUTH);
		}
	}

	/**
	 * @return whether there is a choice to make and the user still wants to be asked
	 */
	public boolean isChooserApplicable() throws IOException, ClassNotFoundException
	{
		return _siteList.getModel().getSize() > 1 && ContextSiteRegistryLibrary.isShowChooserAgain();
	}

	/**
	 * Shows the chooser. OK makes the chosen site the default and records the tick.
	 * 
	 * @return the JOptionPane option chosen
	 */
	public int show(Component parent) throws IOException, ClassNotFoundException
	{
		int value = JOptionPane.showConfirmDialog(parent, _panel, Translations.getString("PROCESSTOOLS_123"), JOptionPane.OK_CANCEL_OPTION); //$NON-NLS-1$
		if ( value == JOptionPane.OK_OPTION && getChosenSite() != null )
		{
			ContextSiteRegistryLibrary.setDefaultSite(getChosenSite());
			if ( _doNotShowBox != null && _doNotShowBox.isSelected() )
			{
				ContextSiteRegistryLibrary.doNotShowChooserAgain();
			}
		}
		return value;
	}

	public String getChosenSite()
	{
		return (String)_siteList.getSelectedValue();
	}
}
