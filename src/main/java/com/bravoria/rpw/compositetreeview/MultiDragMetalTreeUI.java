package com.bravoria.rpw.compositetreeview;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTreeUI;

/**
 * The tree UI that the applet names for its trees: the Metal tree, with Metal's own drag support.
 */
public class MultiDragMetalTreeUI extends MetalTreeUI
{
	public static ComponentUI createUI(JComponent tree)
	{
		return new MultiDragMetalTreeUI();
	}
}
