/*
 * Buttons that share a colour scheme and font, set through static setters that update every live
 * instance held in a weak set. Each button records its own preferred colours through overridden
 * setForeground and setBackground, so later calls by setEnabled and the mouse handler restore
 * them. The border stays hidden unless setShowBorder turns it on; hovering paints it, and leaving
 * the button or losing focus puts back the chosen state.
 */
package swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.Icon;
import javax.swing.JButton;

import briretec.Utility;

public class ColorButton extends JButton
{	// Colored <b>JButton</b>
	private boolean	    iShowBorder = false;		// show border iff true
	/**
	 * Only a default; initialize sets it again through setForeground.
	 */
	private Color		iForeColor = AllFore;			// preferred foreground color
	private Color		iBackColor = AllBack;			// preferred background color
	

	private static Set<ColorButton>	Instances = Collections.newSetFromMap(new WeakHashMap<ColorButton, Boolean>());	// button instances
	private static Color	AllFore = SystemColor.controlText;		// foreground color for all
	private static Color	AllBack = SystemColor.control;		// background color for all
	private static Font		AllFont = Utility.stdFont();		// font for all

	// static methods
	static public void putBackColorAll(Color back) { AllBack= back; Iterator<ColorButton> iter = Instances.iterator(); while(iter.hasNext()) { ColorButton button = iter.next(); button.setBackground(AllBack); } }
	static public void putFontAll(Font font)	{ AllFont= font; Iterator<ColorButton> iter = Instances.iterator(); while(iter.hasNext()) {ColorButton button = iter.next(); button.setFont(AllFont); }}
	/**
	 * Adds the listener only to buttons that exist now; buttons built later don't get it, and
	 * calling twice adds it twice to each button.
	 */
	static public void putActivityListenerAll(ActionListener lis)	{ Iterator<ColorButton> iter = Instances.iterator(); while(iter.hasNext()) {ColorButton button = iter.next(); button.addActionListener(lis); }}
	static public Font fontAll()				    { return AllFont; }
	static public Color foreColorAll()				{ return AllFore; }
	static public Color backColorAll()				{ return AllBack; }
	static public void putForeColorAll(Color fore)	{ AllFore=fore; Iterator<ColorButton> iter = Instances.iterator(); while(iter.hasNext()) {ColorButton button = iter.next(); button.setForeground(AllFore); }}
	private class MouseHandler extends MouseAdapter
	{
		public void mouseEntered(MouseEvent event)
		{
			if (isEnabled()) 
			{
				setBorderPainted(true);
				// The colour is only set again; the visible hover cue is the border.
				setBackground(iBackColor);
			}
		}
		public void mouseExited(MouseEvent event)
		{
			if (isEnabled())
			{
				setBorderPainted(iShowBorder);
				setBackground(iBackColor);
			}
		}
	}
	private class FocusHandler extends FocusAdapter
	{
		public void focusLost(FocusEvent event)
		{	// if enabled then unhighlight border
			if (isEnabled()) setBorderPainted(iShowBorder);
		}
	}

	
	public ColorButton()
	{	// Construct color button without text
		// initialize
		initialize();
	}
	public ColorButton(String text)
	{	// Construct button with text
		text = text.trim();
		// Pads trimmed text with one space on each side, so "  OK" becomes " OK "; text that is
		// empty or only whitespace stays empty.
		if (text.length() > 0) text = " " + text.trim() + " ";
		setText(text);
		initialize();
	}
	public ColorButton(String text, Icon icon)
	{	// Construct button with text and icon
		super(icon);
		text = text.trim();
		if (text.length() > 0) text = " " + text.trim() + " ";
		setText(text);
		initialize();
	}
	public ColorButton(Icon icon)
	{	// Construct button with icon
		super(icon);
		initialize();
	}
	/**
	 * Records the colour so setEnabled can reapply it.
	 */
	public void setForeground(Color color)
	{
		super.setForeground(color);
		iForeColor = color;
	}
	/**
	 * Records the colour so the mouse handler can restore it.
	 */
	public void setBackground(Color color)
	{
		super.setBackground(color);
		iBackColor = color;
	}

	public void setEnabled(boolean enable)
	{
		super.setEnabled(enable);
		// The border is hidden here whatever iShowBorder says, until a mouse exit or focus loss
		// restores that state.
		setBorderPainted(false);
		setForeground(iForeColor);
	}

	public void setShowBorder(boolean enable)
	{
		iShowBorder = enable;
		setBorderPainted(iShowBorder);
	}
	private void initialize()
	{	// initialize button
		setBackground(AllBack);
		setForeground(AllFore);
		setFont(AllFont);
		// The border follows iShowBorder, which is false until setShowBorder changes it.
		setBorderPainted(iShowBorder);
		addMouseListener(new MouseHandler());
		addFocusListener(new FocusHandler());
		
		// add to list of instances
		Instances.add(this);
	}
}
