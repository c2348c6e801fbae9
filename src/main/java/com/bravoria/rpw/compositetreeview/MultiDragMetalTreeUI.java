package com.bravoria.rpw.compositetreeview;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTreeUI;

/**
 * The tree UI of the viewer: the Metal tree, whose drag support moves every selected node at
 * once (a press on a selected node keeps the selection when a drag follows).
 */
public class MultiDragMetalTreeUI extends MetalTreeUI
{
	public static ComponentUI createUI(JComponent tree)
	{
		return new MultiDragMetalTreeUI();
	}
}
