/*
 * A JSpinner for whole numbers whose text field shares one set of colors and font with every other
 * live instance. The static put...All methods store a new shared value and push it to each spinner
 * held in a weakly keyed registry. The constructor applies the current shared values to each new
 * spinner before registering it. A mouse handler on the text field outlines it and paints it in
 * the highlight color while the pointer is over it, then restores the saved background on exit.
 */
package swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import briretec.Utility;

public class NumberSpinner extends JSpinner
{
	/**
	 * Weak keys let a spinner be garbage collected once nothing else refers to it; its entry then
	 * drops out of the set, so the put...All loops only reach spinners that are still alive.
	 */
	private static Set<NumberSpinner> Instances =
		Collections.newSetFromMap(new WeakHashMap<NumberSpinner, Boolean>());
	private static Color AllFore = SystemColor.textText;
	private static Color AllBack = SystemColor.text;
	private static Color AllHilight = SystemColor.control;
	private static Font AllFont = Utility.stdFont();

	//------------------------------------------------------------------------
	// NESTED MouseHandler
	//------------------------------------------------------------------------
	private class MouseHandler extends MouseAdapter
	{
		/**
		 * Background saved on entry so that exit can restore it; null until the first
		 * mouseEntered.
		 */
		private Color iBackColor = null;

		//---------------------------------------------------------------------
		// METHOD: mouseEntered
		//---------------------------------------------------------------------
		public void mouseEntered(MouseEvent event)
		{
			// Component 0 of the default spinner editor is its formatted text field, which is why
			// the cast to JTextField below holds. The color is read before the highlight is
			// applied, so it is the color from before the hover.
			iBackColor = getEditor().getComponent(0).getBackground();
			((JTextField)getEditor().getComponent(0)).setBorder(
				SwingProgram.STDBORDER);
			getEditor().getComponent(0).setBackground(AllHilight);
		}

		//---------------------------------------------------------------------
		// METHOD: mouseExited
		//---------------------------------------------------------------------
		public void mouseExited(MouseEvent event)
		{
			((JTextField)getEditor().getComponent(0)).setBorder(
				SwingProgram.EMPTYBORDER);
			getEditor().getComponent(0).setBackground(iBackColor);
		}
	}

	//------------------------------------------------------------------------
	// STATIC METHOD: putBackColorAll
	//------------------------------------------------------------------------
	public static void putBackColorAll(Color back)
	{
		AllBack = back;
		for(NumberSpinner spinner : Instances)
		{
			spinner.getEditor().getComponent(0).setBackground(AllBack);
		}
	}

	//------------------------------------------------------------------------
	// STATIC METHOD: putFontAll
	//------------------------------------------------------------------------
	public static void putFontAll(Font font)
	{
		AllFont = font;
		for(NumberSpinner spinner : Instances)
		{
			spinner.getEditor().getComponent(0).setFont(AllFont);
		}
	}

	//------------------------------------------------------------------------
	// STATIC METHOD: putForeColorAll
	//------------------------------------------------------------------------
	public static void putForeColorAll(Color fore)
	{
		AllFore = fore;
		for(NumberSpinner spinner : Instances)
		{
			spinner.getEditor().getComponent(0).setForeground(AllFore);
		}
	}

	//------------------------------------------------------------------------
	// STATIC METHOD: putHilightColorAll
	//------------------------------------------------------------------------
	public static void putHilightColorAll(Color color)
	{
		// Stored value is read by mouseEntered on its next call, so the new highlight shows from
		// the next hover onward.
		AllHilight = color;
		for(NumberSpinner spinner : Instances)
		{
			spinner.setForeground(AllFore);
		}
	}

	//------------------------------------------------------------------------
	// CONSTRUCTOR
	//------------------------------------------------------------------------
	public NumberSpinner(int initial, int min, int max)
	{
		// Step is fixed at 1. SpinnerNumberModel throws IllegalArgumentException unless min <=
		// initial <= max, e.g. (5, 0, 10) starts at 5 within 0..10, but (11, 0, 10) fails.
		super(new SpinnerNumberModel(initial, min, max, 1));

		getEditor().getComponent(0).setBackground(AllBack);
		getEditor().getComponent(0).setForeground(AllFore);
		getEditor().getComponent(0).setFont(AllFont);
		getEditor().getComponent(0).addMouseListener(new MouseHandler());
		// Registered last, so a constructor that throws leaves nothing in the registry.
		Instances.add(this);
	}
}
