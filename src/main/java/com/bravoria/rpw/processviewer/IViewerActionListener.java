package com.bravoria.rpw.processviewer;

/**
 * Receives the actions of the viewer's menus.
 */
public interface IViewerActionListener
{
	public void handleAction(int actionType);

	public void handleAction(int actionType, Object objectForAction);
}
