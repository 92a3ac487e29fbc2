package swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JPanel;

import briretec.Utility;

/**
 * Panel whose colours follow the static "All" settings for every live instance.
 */
public class ColorPanel extends JPanel
{
	// statics
	private static Color	AllFore = SystemColor.windowText;		// text color for all
	/**
	 * Instances are held weakly, so registration does not keep a panel alive.
	 */
	private static Color	AllBack = SwingProgram.DIALOGBACKCOLOR;		// background color for all
	private static Set<ColorPanel>	Instances = Collections.newSetFromMap(new WeakHashMap<ColorPanel, Boolean>());	// instances list
	private static Font		AllFont = Utility.stdFont();		// font for all
	// handler for mouse events
	private static class MouseHandler extends MouseAdapter
	{		
	}
	public ColorPanel()
	{
		initialize();
	}
	/**
	 * Dialog panels take the dialog colours after initialize, but a later putBackColorAll or
	 * putForeColorAll still overrides them.
	 */
	public ColorPanel(boolean isDialog)
	{
		initialize();
		if (isDialog)
		{
			setBackground(SwingProgram.DIALOGBACKCOLOR);
			setForeground(SystemColor.windowText);
		}
	}
	/**
	 * Always focusable, so the panel can take keyboard focus.
	 */
	public boolean isFocusable() {return true;}
	// static management
	public static void putBackColorAll(Color back)
	{	// set all to this color
		AllBack= back;
		Iterator<ColorPanel> iter = Instances.iterator();
		while(iter.hasNext()) {ColorPanel panel = iter.next(); panel.setBackground(AllBack);}
	}
	public static Color backColorAll() { return AllBack;}
	public static void putForeColorAll(Color fore)
	{	// set all to this color
		AllFore= fore;
		Iterator<ColorPanel> iter = Instances.iterator();
		while(iter.hasNext()) {ColorPanel panel = iter.next(); panel.setForeground(AllFore);}
	}
	public static Color foreColorAll() { return AllFore;}
	public static void putFontAll(Font font)
	{	// set all to this font
		AllFont= font;
		Iterator<ColorPanel> iter = Instances.iterator();
		while(iter.hasNext()) {ColorPanel panel = iter.next(); panel.setFont(AllFont);}
	}

	// initialization
	private void initialize()
	{	// finish initialization of main panel
		addMouseListener(new MouseHandler());
		setBackground(AllBack);
		setForeground(AllFore);
		Instances.add(this);
	}
}
