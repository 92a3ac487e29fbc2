/*
 * Keeps the background and foreground of popup panels alike. Each new panel takes the shared
 * colours and joins a weakly held set, which the static setters walk after storing the new colour.
 */
package popup;

import java.awt.Color;
import java.awt.SystemColor;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JPanel;

/** A panel for popped up contents, coloured alike for all. */
public class PopupPanel extends JPanel
{
	private static Set<PopupPanel> Instances = Collections.newSetFromMap(new WeakHashMap<PopupPanel, Boolean>());
	private static Color AllBack = SystemColor.control;
	private static Color AllFore = SystemColor.controlText;
	private static Color AllSelect = Color.magenta;

	public PopupPanel()
	{
		// The colours are read here, so a panel made after a setter call already has the new
		// colour.
		setBackground(AllBack);
		setForeground(AllFore);
		Instances.add(this);
	}

	public static void putBackColorAll(Color back)
	{
		AllBack = back;
		for (PopupPanel panel : Instances) panel.setBackground(AllBack);
	}

	public static void putForeColorAll(Color fore)
	{
		AllFore = fore;
		for (PopupPanel panel : Instances) panel.setForeground(AllFore);
	}

	public static void putSelectColorAll(Color select) {AllSelect = select;}
}
