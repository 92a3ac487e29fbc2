/*
 * Shows a vertical list of objects, each as a checkbox beside a label holding the object's text. A
 * click on one box updates a running count of selected boxes and notifies listeners with that
 * box's object as the event source. selectAll and selectItems change many boxes at once and notify
 * once, with the panel itself as the source. Static setters record a shared style and push it to
 * every live panel, which is held in a weak set so panels can still be garbage collected.
 */
package swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import briretec.Utility;

public class CheckboxPanel extends JPanel
{
	public interface Listener
	{
		public abstract void checked(EventObject event);
		
	}
	
	/**
	 * Registered listeners; addListener rejects null and any listener already present, compared by
	 * identity.
	 */
	private LinkedList<Listener>	iLis=new LinkedList<Listener>();
	/**
	 * Read when each Item is built, so setItemIcon affects only items added by a later fill.
	 */
	private ImageIcon		      iItemIcon = null;      // icon used by the items
	/**
	 * Running count kept in step by the click handler, selectAll and selectItems rather than
	 * recomputed from the boxes, so every path that changes a box must adjust it.
	 */
	private int				      iNumSelected = 0;
	private ActionHandler	    iCheckHandler = new ActionHandler();

	// statics
	private static Set<CheckboxPanel>	Instances = Collections.newSetFromMap(new WeakHashMap<CheckboxPanel, Boolean>());
	private static Color	AllFore = SystemColor.windowText;
	private static Color	AllBack = SystemColor.window;
	private static Font				AllFont = Utility.stdFont();
	
	// an item 
	private class Item extends JPanel
	{
		private Object			 iObj = null;
		private PanelLabel		 iLabel = new PanelLabel(true);
		private JCheckBox		 iBox = new JCheckBox();
		
		Item(Object obj)
		{
			iObj = obj;
			setBackground(AllBack);
			setLayout(new BorderLayout());
			add(iLabel, BorderLayout.CENTER);
			add(iBox, BorderLayout.WEST);
			// The box takes EntryField's shared background and font, not this panel's colors.
			iBox.setBackground(EntryField.backColorAll());
			iBox.setFont(EntryField.fontAll());
			iLabel.setBackground(AllBack);
			iLabel.setText(iObj.toString());
			if (iItemIcon != null) 
			{
				iLabel.setIcon(iItemIcon);
				iLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
			}
			iBox.addActionListener(iCheckHandler);
		}
		public void setEnabled(boolean enable) 
		{
			iLabel.setEnabled(enable);
			iBox.setEnabled(enable);
		}
	}
	
	// handler for checkbox actions
	private class ActionHandler implements ActionListener 
	{
		public void actionPerformed(ActionEvent event) 
		{
			Object checked = null;
			// Finds the item whose box raised the event by a linear scan; every component is cast
			// to Item, so the panel must hold only items.
			int count = getComponentCount();	// number of components in here
			for (int i=0; i< count; i++)
			{
				Item item = (Item)getComponent(i);
				if (item.iBox == event.getSource())
				{
					checked = item.iObj;
					// The box has already toggled, so its new state tells which way the count
					// moves.
					if (item.iBox.isSelected()) iNumSelected++;
					else								{iNumSelected--;}
					break;
				}
			}
			EventObject evnt = new EventObject(checked);
			fireChecked(evnt);
		}
	}
	
	public CheckboxPanel()
	{
		setBackground(AllBack);
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		Instances.add(this);
	}
	
	// public methods
	public void setItemIcon(ImageIcon icon)
	{	// Put the item icon to use
		iItemIcon = icon;
	}
	/**
	 * Appends one item per object in iteration order without clearing existing items; the new
	 * boxes start unchecked, so the count is unchanged and no event fires.
	 */
	public void fill(Collection<Object> objs)
	{	// Fill the panel with items
		Iterator<Object> iter = objs.iterator();
		while(iter.hasNext())
		{
			Item item = new Item(iter.next());
			add(item);
		}
	}
	public int numSelected() { return iNumSelected;}
	/**
	 * A new list is built on each call, in display order.
	 */
	public LinkedList<Object> selections()
	{	// The selections: the list of objects that are selected
		LinkedList<Object> selections = new LinkedList<Object>();
		int count = getComponentCount();
		for (int i=0; i< count; i++)
		{
			Item item = (Item)getComponent(i);
			if (item.iBox.isSelected()) selections.add(item.iObj);
		}
		return selections;
	}
	public void setEnabled(boolean enable) 
	{
		super.setEnabled(enable);
		int count = getComponentCount();
		for (int i=0; i<count; i++)
		{
			Item item = (Item)getComponent(i);
			item.setEnabled(enable);
		}
	}
	public void selectAll(boolean select)
	{
		boolean wasSelected,isSelected;
		int count = getComponentCount();
		for (int i=0; i< count; i++)
		{
			Item item = (Item)getComponent(i);
			wasSelected = item.iBox.isSelected();
			item.iBox.setSelected(select);
			isSelected = item.iBox.isSelected();
			// XOR is true only when the box actually flipped, so the count moves only for real
			// changes; with 3 of 5 checked, selectAll(true) adds 2, giving 5.
			boolean changed = wasSelected^isSelected;
			if (changed)
			{
				if (isSelected) iNumSelected++;
				else							{iNumSelected--;}
			}
		}
		// The source is the panel rather than an item object, so listeners can tell a bulk change
		// from a single click.
		EventObject evnt = new EventObject(this);
		fireChecked(evnt);
	}
	private void fireChecked(EventObject event)
	{
		// The copy lets a listener add or remove listeners during notification without breaking
		// this iteration.
		Iterator<Listener> iter = new LinkedList<Listener>(iLis).iterator(); // a listener may add or remove listeners
		while (iter.hasNext()) 
		{
			Listener lis = iter.next();
			lis.checked(event); 
		}
	}
	public void enableItem(Object obj, boolean enable)
	{
		int count = getComponentCount();
		for (int i=0; i<count; i++)
		{
			Item item = (Item)getComponent(i);
			// Only the first item equal to obj is affected, and only its box is enabled or
			// disabled, not its label.
			if (item.iObj.equals(obj)) 
			{
				item.iBox.setEnabled(enable);
				break;
			}
		}
	}
	/**
	 * Only checks boxes and never unchecks others; the test before setSelected counts a box once
	 * even if objs holds its object twice.
	 */
	public void selectItems(Collection<Object> objs)
	{
		int count = getComponentCount();
		for (int i=0; i< count; i++)
		{
			Item item = (Item)getComponent(i);

			Iterator<Object> iter = objs.iterator();
			while(iter.hasNext())
			{
				if (item.iObj.equals(iter.next())) 
				{
					// count only items that were not yet selected
					if (!item.iBox.isSelected()) iNumSelected++;
					item.iBox.setSelected(true);
				}
			}
		}
		EventObject evnt = new EventObject(this);
		fireChecked(evnt);
	}
	// manage listeners
	synchronized public void addListener(Listener lis) 
	{
		// Starting with exists true for null means a null listener is never added.
		boolean exists = (lis == null);
		Iterator<Listener> iter = iLis.iterator();
		while(!exists && iter.hasNext()) exists = (iter.next() == lis);
		if (!exists) iLis.add(lis);
	}
	synchronized public void removeListener(Listener lis) 
	{	// remove a listener
		iLis.remove(lis);
	}
	//statics
	public static void putBackColorAll(Color back) { AllBack= back; Iterator<CheckboxPanel> iter = Instances.iterator(); while(iter.hasNext()) {CheckboxPanel panel = iter.next(); panel.setBackground(AllBack);
		for (Component comp : panel.getComponents()) {Item item = (Item)comp; item.setBackground(AllBack); item.iLabel.setBackground(AllBack);} } }
	public static void putFontAll(Font font)		{AllFont=font; Iterator<CheckboxPanel> iter = Instances.iterator(); while(iter.hasNext()) {CheckboxPanel panel = iter.next(); panel.setFont(AllFont); } }
	public static void putForeColorAll(Color fore)	{ AllFore= fore; Iterator<CheckboxPanel> iter = Instances.iterator(); while(iter.hasNext()) {CheckboxPanel panel = iter.next(); panel.setForeground(AllFore);} }
}
