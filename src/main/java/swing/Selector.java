/*
 * A one-row panel with an optional caption and a clickable text that shows the current entry of a
 * string array. A left click steps to the previous entry, a right click to the next, and the wheel
 * steps by its rotation. Every change goes through handleSelection, which updates the shown text
 * and, when asked, sends one Event to each registered Listener in the order they were added.
 * setEnabled(false) locks the mouse handling. Static put...All methods share font and colors among
 * all live instances through a weakly keyed registry. Two nested subclasses fix the options to
 * color names or to true/false.
 */
package swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;

import briretec.Utility;

public class Selector extends JPanel
{
	//-------------------------------------------------------------------------------
	// DATA
	//-------------------------------------------------------------------------------
	private int					iSelection	= -1;
	private String[] 			iOptions	= null;
	private JLabel				iSelector	= new JLabel();
	/**
	 * Placeholder that initialize replaces when a caption is given; without a caption it is never
	 * added to the panel but still receives font and colors.
	 */
	private JLabel				iLabel		= new JLabel();
	private MouseHandler		iMouseHandler = new MouseHandler();
	private LinkedList<Listener>	iLis	= new LinkedList<Listener>();
	/**
	 * Set by setEnabled(false); while true, all four mouse handlers do nothing.
	 */
	private boolean				iLocked		= false;
	/**
	 * Caller-chosen tag copied into each Event so that one listener can tell several selectors
	 * apart; -1 until setId is called.
	 */
	private int					iId			= -1;

	//-------------------------------------------------------------------------------
	// STATIC DATA
	//-------------------------------------------------------------------------------
	private static final int NOVALUE = -1;
	private static Set<Selector> Instances = Collections.newSetFromMap(new WeakHashMap<Selector, Boolean>());
	private static Color AllFore = SystemColor.controlText;
	private static Color AllBack = SystemColor.control;
	/**
	 * Read only by mouseEntered, so putHilightColorAll affects the next hover and changes no
	 * instance at once.
	 */
	private static Color AllHilight = SystemColor.control;
	private static Font AllFont = Utility.stdFont();

	//-------------------------------------------------------------------------------
	// METHOD:  putBackColorAll
	//-------------------------------------------------------------------------------
	public static void putBackColorAll(Color back)
	{
		AllBack = back;
		// Goes through the setBackground override, so the caption and option text change together
		// with the panel.
		for(Selector sel: Instances) { sel.setBackground(AllBack); }
	}

	//-------------------------------------------------------------------------------
	// METHOD:  putFontAll
	//-------------------------------------------------------------------------------
	public static void putFontAll(Font font)
	{
		AllFont = font;
		for(Selector sel: Instances) { sel.setFont(AllFont); }
	}

	//-------------------------------------------------------------------------------
	// METHOD:  fontAll
	//-------------------------------------------------------------------------------
	public static Font fontAll() { return(AllFont); }

	//-------------------------------------------------------------------------------
	// METHOD:  putForeColorAll
	//-------------------------------------------------------------------------------
	public static void putForeColorAll(Color fore)
	{
		AllFore = fore;
		for(Selector sel: Instances) { sel.setForeground(AllFore); }
	}

	//-------------------------------------------------------------------------------
	// METHOD:  putHilightColorAll
	//-------------------------------------------------------------------------------
	public static void putHilightColorAll(Color color) { AllHilight = color; }

	//-------------------------------------------------------------------------
	// NESTED: StdColor
	//-------------------------------------------------------------------------
	public static class StdColor extends Selector
	{
		public StdColor(String label) { super(label, JLabel.RIGHT,JLabel.LEFT);
											// The three-int constructor leaves the options unset,
											// so they are filled here; this also shows the first
											// name, without callbacks.
											setOptions(evnovia.StdColor.names()); }
		public evnovia.StdColor selected()
		{ evnovia.StdColor color = evnovia.StdColor.forName(getSelection());
		  return(color); }
		/**
		 * Matches the option by the color's name().
		 */
		public boolean setSelection(evnovia.StdColor color, boolean doCallbacks)
		{ super.setSelection(color.name(),doCallbacks); return(true); }
	}

	//-------------------------------------------------------------------------
	// NESTED: TrueFalse
	//-------------------------------------------------------------------------
	public static class TrueFalse extends Selector
	{
		private static final String[] OPTIONS = { "true", "false" };
		/**
		 * The constructor sets the options, so a new TrueFalse shows "true" first.
		 */
		public TrueFalse(String label) { super(label,OPTIONS); }
		public boolean selected()
		{ return(Boolean.parseBoolean(getSelection())); }
	}

	//-------------------------------------------------------------------------------
	// NESTED MouseHandler
	//-------------------------------------------------------------------------------
	private class MouseHandler extends MouseAdapter
	{
		//---------------------------------------------------------------------------
		// DATA
		//---------------------------------------------------------------------------
		private Color iBackColor	= null;

		//---------------------------------------------------------------------------
		// METHOD: mouseClicked
		//---------------------------------------------------------------------------
		public void mouseClicked(MouseEvent event)
		{
			if(!iLocked)
			{
				//-------------------------------------------------------------------------
				// Up
				//-------------------------------------------------------------------------
				if((event.getModifiers() & MouseEvent.BUTTON1_MASK) > 0)
				{
					if(iSelection-1 >= 0)
					{
						iSelection--;
						handleSelection(true);
					}
				}
				//-------------------------------------------------------------------------
				// Down
				//-------------------------------------------------------------------------
				else if((event.getModifiers() & MouseEvent.BUTTON3_MASK) > 0)
				{
					if(iSelection+1 < iOptions.length)
					{
						iSelection++;
						handleSelection(true);
					}
				}
			}
		}

		//---------------------------------------------------------------------------
		// METHOD: mouseWheelMoved
		//---------------------------------------------------------------------------
		public void mouseWheelMoved(MouseWheelEvent event)
		{
			if(!iLocked)
			{
				// Saved so that an event is sent only when the index really changes after
				// clamping.
				int curSel = iSelection;
				//
				//	Using 'down' on wheel as up for smoother action
				//
				iSelection -= event.getWheelRotation();
				if(event.getWheelRotation() > 0)
				{
					if(iSelection < 0)
					{
						// Clamps a step past the first entry to 0. With no options, length-1 is
						// -1, so the index returns to NOVALUE and, being unchanged, sends no
						// event.
						iSelection = Math.min(0, iOptions.length-1);
					}
					//
					//	If the index hasn't changed, ignore
					//
					if(iSelection != curSel)
					{
						handleSelection(true);
					}
				}
				else if(event.getWheelRotation() < 0)
				{
					if(iSelection >= iOptions.length)
					{
						// Clamps a step past the last entry, e.g. with 3 options at index 2,
						// rotation -2 gives 4, which is clamped back to 2; the index is unchanged,
						// so no event is sent. A rotation of 0 takes neither branch.
						iSelection = iOptions.length-1;
					}
					if(iSelection != curSel)
					{
						handleSelection(true);
					}
				}
			}
		}

		//---------------------------------------------------------------------------
		// METHOD: mouseEntered
		//---------------------------------------------------------------------------
		public void mouseEntered(MouseEvent event)
		{
			if(!iLocked)
			{
				// Saves the panel's background, which the setBackground override keeps equal to
				// the option text's, so exit can restore it.
				iBackColor = getBackground();
				iSelector.setBorder(SwingProgram.STDBORDER);
				iSelector.setBackground(AllHilight);
			}
		}

		//---------------------------------------------------------------------------
		// METHOD: mouseExited
		//---------------------------------------------------------------------------
		public void mouseExited(MouseEvent event)
		{
			if(!iLocked)
			{
				iSelector.setBorder(SwingProgram.EMPTYBORDER);
				iSelector.setBackground(iBackColor);
			}
		}
	}

	//-------------------------------------------------------------------------------
	// CONSTRUCTOR: Selector
	//-------------------------------------------------------------------------------
	public Selector(String label, String[] options)
	{
		this(label, options, JLabel.RIGHT, JLabel.LEFT);
	}

	//-------------------------------------------------------------------------------
	// CONSTRUCTOR: Selector
	//-------------------------------------------------------------------------------
	public Selector(String label, String[] options, int optionAlign)
	{
		iOptions = options;
		initialize(label, JLabel.LEFT, optionAlign);
	}

	//-------------------------------------------------------------------------------
	// CONSTRUCTOR: Selector
	//-------------------------------------------------------------------------------
	public Selector(String label, String[] options, int labelAlign, int optionAlign)
	{
		iOptions = options;
		initialize(label, labelAlign, optionAlign);
	}

	//-------------------------------------------------------------------------------
	// CONSTRUCTOR: Selector
	//-------------------------------------------------------------------------------
	public Selector(String label, int labelAlign, int optionAlign)
	{
		initialize(label, labelAlign, optionAlign);
	}

	//-------------------------------------------------------------------------------
	// METHOD:  setEnabled
	//-------------------------------------------------------------------------------
	public void setEnabled(boolean tf)
	{
		super.setEnabled(tf);
		// Locks the mouse handlers while disabled and unlocks them when enabled again.
		iLocked = !tf;
		iSelector.setEnabled(tf);
		iLabel.setEnabled(tf);
	}

	//-------------------------------------------------------------------------------
	// METHOD: setOptions
	//-------------------------------------------------------------------------------
	public void setOptions(String[] options)
	{
		iOptions = options;
		// Options are replaced without callbacks: a non-empty array shows its first entry, and an
		// empty one clears the text and the index.
		if(iOptions.length > 0)
		{
			setSelection(iOptions[0], false);
		}
		else
		{
			iSelector.setText("");
			iSelection = NOVALUE;
		}
	}

	//----------------------------------------------------------------------
	// METHOD: initialize
	//----------------------------------------------------------------------
	private void initialize(String label, int labelAlign, int optionAlign)
	{
		// GridLayout(1, 0) puts all children in one row of equal-width cells, so the caption and
		// option text each get half the width.
		setLayout(new GridLayout(1,0));
		setOpaque(true);
		if(label != null)
		{
			iLabel = new JLabel(label);
			iLabel.setHorizontalAlignment(labelAlign);
			add(iLabel);
			iLabel.setOpaque(true);
			iSelector.setHorizontalAlignment(optionAlign);
		}
		else
		{
			iSelector.setHorizontalAlignment(optionAlign);
		}
		add(iSelector);
		//-------------------------------------------------------------------------------
		// Set up the options if they are already defined
		//-------------------------------------------------------------------------------
		if(iOptions != null)
		{
			// Only the constructors that take an array reach here with options; the three-int
			// constructor leaves the index at NOVALUE until setOptions is called.
			setOptions(iOptions);
		}
		iSelector.addMouseListener(iMouseHandler);
		iSelector.addMouseWheelListener(iMouseHandler);
		iSelector.setBorder(SwingProgram.EMPTYBORDER);
		iSelector.setOpaque(true);
		// Applied after the children exist, so the overrides pass the shared style on to both
		// labels.
		setBackground(AllBack);
		setForeground(AllFore);
		setFont(AllFont);
		Instances.add(this);
	}

	//-------------------------------------------------------------------------------
	// METHOD: setSelection(String, boolean)
	//-------------------------------------------------------------------------------
	public boolean setSelection(String text, boolean doCallbacks)
	{
		// Linear search for the first option equal to text. On null text or no match it returns
		// false and keeps the current selection and text. Options must be set, since
		// iOptions.length is read.
		boolean put = false;
		if(text != null)
		{
			for(int option=0;option<iOptions.length;option++)
			{
				if(text.equals(iOptions[option]))
				{
					iSelection = option;
					handleSelection(doCallbacks);
					put = true;
					break;
				}
			}
		}
		return(put);
	}

	//-------------------------------------------------------------------------------
	// METHOD: getSelection
	//-------------------------------------------------------------------------------
	public String getSelection()
	{
		String sel = null;
		if(iSelection != NOVALUE)
		{
			// Returns null when nothing is selected, e.g. after setOptions with an empty array.
			sel = iOptions[iSelection];
		}
		return(sel);
	}

	//-------------------------------------------------------------------------------
	// METHOD: getId
	//-------------------------------------------------------------------------------
	public int getId() { return(iId); }

	//-------------------------------------------------------------------------------
	// METHOD: setId
	//-------------------------------------------------------------------------------
	public void setId(int id) { iId = id; }

	//-------------------------------------------------------------------------------
	// METHOD: addListener
	//-------------------------------------------------------------------------------
	synchronized public void addListener(Selector.Listener lis)
	{
		// A null listener counts as already present, so it is never added; duplicates are found by
		// identity (==), not by equals.
		boolean exists = (lis == null);
		Iterator<Selector.Listener> iter = iLis.iterator();
		while((!exists) && iter.hasNext())
		{
			exists = (iter.next() == lis);
		}
		if(!exists)
		{
			iLis.add(lis);
		}
	}

	//-------------------------------------------------------------------------------
	// METHOD: handleSelection
	//-------------------------------------------------------------------------------
	private void handleSelection(boolean doCallbacks)
	{
		// Relies on iSelection being a valid index, which every caller ensures before calling.
		iSelector.setText(iOptions[iSelection]);
		if(doCallbacks)
		{
			// One Event is built and passed to every listener in the order they were added, so a
			// change made through Event.setSelection by one listener is what later listeners read.
			Selector.Event eventObj = new Selector.Event(this, iOptions[iSelection], iId);
			for(Selector.Listener lis: iLis)
			{
				lis.selected(eventObj);
			}
		}
	}

	//-------------------------------------------------------------------------------
	// METHOD:  setFont
	//-------------------------------------------------------------------------------
	public void setFont(Font font)
	{
		super.setFont(font);
		// The null checks matter when this runs before the field initializers, as from a
		// superclass constructor, when both labels are still null.
		if(iSelector != null)
		{
			iSelector.setFont(font);
		}
		if(iLabel != null)
		{
			iLabel.setFont(font);
		}
	}

	//-------------------------------------------------------------------------------
	// METHOD:  setBackground
	//-------------------------------------------------------------------------------
	public void setBackground(Color back)
	{
		super.setBackground(back);
		// Same null guard as in setFont.
		if(iSelector != null)
		{
			iSelector.setBackground(back);
		}
		if(iLabel != null)
		{
			iLabel.setBackground(back);
		}
	}

	//-------------------------------------------------------------------------------
	// METHOD:  setForeground
	//-------------------------------------------------------------------------------
	public void setForeground(Color fore)
	{
		super.setForeground(fore);
		if(iSelector != null)
		{
			iSelector.setForeground(fore);
		}
		if(iLabel != null)
		{
			iLabel.setForeground(fore);
		}
	}

	//-------------------------------------------------------------------------------
	// NESTED EVENT: Event
	//-------------------------------------------------------------------------------
	static public class Event extends EventObject
	{
		private String		iSelection		= null;
		/**
		 * NOVALUE here means the selector was given no id.
		 */
		private int			iSelectorId		= NOVALUE;

		//-------------------------------------------------------------------------
		// CONSTRUCTOR
		//-------------------------------------------------------------------------
		public Event(Object source, String selection, int selId)
		{
			super(source);
			iSelection = selection;
			iSelectorId = selId;
		}

		//-------------------------------------------------------------------------
		// METHOD:	getSelection
		//
		// RETURNS:	String
		//-------------------------------------------------------------------------
		public String getSelection() { return(iSelection); }

		public void setSelection(String selection) { iSelection = selection; }

		//-------------------------------------------------------------------------
		// METHOD:	getSelectorId
		//
		// RETURNS:	int id for enumerating many of these on a panel)
		//-------------------------------------------------------------------------
		public int getSelectorId() { return(iSelectorId); }
	}

	//-------------------------------------------------------------------------------
	// NESTED LISTENER INTERFACE: Listener
	//-------------------------------------------------------------------------------
	static public interface Listener
	{
		abstract public void selected(Event eventObj);
	}
}
