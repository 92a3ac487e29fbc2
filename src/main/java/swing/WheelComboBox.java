package swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelEvent;
import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.MutableComboBoxModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import evnovia.WheelComboBoxDb;

import briretec.Utility;

/**
 * A combo box with an adjustable input (in its editor). Uses the mouse wheel
 * to adjust the value in the input field. Has a drop down list to provide
 * choices.
 */
public class WheelComboBox extends JComboBox<Object>
// =========================================================
{
   /**
    * Selection listeners. addListener rejects null and entries already present.
    */
   private LinkedList<Listener> iLis        = new LinkedList<Listener>();
   private ComboModel           iModel      = null; // combo box model
   private SelHandler           iSelHandler = new SelHandler();
   /**
    * This is set by the wheel handler so SelHandler leaves the order alone. It is cleared on the
    * next selected event.
    */
   private boolean              iWheelEvent = false; // mouse wheel has caused
                                                     // a selection
   private boolean              iWheelEnabled = true; // wheel is enabled
   private boolean              iKeepOrder  = false;
   /**
    * Once the list holds this many entries, addElement drops the last entry before adding.
    */
   private int                  iMaxItems   = 50; // maximum items in fifo
   private WheelComboBoxDb      iDb         = null;
   private boolean              iDoCallbacks = true;
   private boolean              iAcceptEmpty = true;


   public static final String EMPTY      = "";
   public static final String EMPTYVALUE = " ";

/********************************** Callback ************************************/

   public static interface Listener
   // ------------------------------
   {
      public boolean selected(EventObject event);
   }

/************************************** Statics ************************************/

   private static Set<WheelComboBox> Instances = Collections.newSetFromMap(new WeakHashMap<WheelComboBox, Boolean>());
   private static Color                     AllFore = SystemColor.windowText;
   private static Color                     AllBack = SystemColor.window;
   /**
    * New boxes take these defaults in their constructor. The put*All setters replace them for
    * later boxes too.
    */
   private static Font                      AllFont = Utility.stdFont();

   /**
    * Set a back color for all instances that allow it
    * @param back color to set
    */
   public static void putBackColorAll(Color back)
   // -------------------------------------
   {
      AllBack = back;
      for (WheelComboBox box : Instances)
      {
         box.setBackground(AllBack);
      }
   }

   /**
    * Get the background color
    * @return the color
    */
   public static Color backColorAll()
   // --------------------------------
   {
      return AllBack;
   }

   /**
    * Set a font for all instances that allow it
    * @param font font to use
    */
   public static void putFontAll(Font font)
   // -------------------------------------
   {
      AllFont = font;
      for (WheelComboBox box : Instances)
      {
         box.setFont(AllFont);
      }
   }

   /**
    * Set a foreground for all instances that allow it
    * @param fore color to set
    */
   public static void putForeColorAll(Color fore)
   // -------------------------------------
   {
      AllFore = fore;
      for (WheelComboBox box : Instances)
      {
         box.setForeground(AllFore);
      }
   }

/********************************* SelHandler *********************************/

   private class SelHandler implements ItemListener
   // ---------------------------------------------
   {
      /**
       * Items whose text is empty are ignored, so selecting EMPTY never reaches the listeners.
       */
      public void itemStateChanged(ItemEvent event)
      // -------------------------------------------
      {
         Object item = event.getItem();
         if (item != null && item.toString().length() > 0)
         {
            if ((event.getStateChange() == ItemEvent.SELECTED))
            {
               // Wheel steps are not moved to the front, since the wheel walks the list by index
               // and reordering would scramble each next step.
               if (!iWheelEvent && !iKeepOrder && iModel.getItems().contains(item))
               {
                  iModel.makeFirst(item);
               }
               iWheelEvent = false;
               iModel.setSelectedItem(item);
               fireSelection();
            }
         }
      }
   }
/************************************ MouseWheelHandler ******************************/

   private class MouseWheelHandler extends MouseAdapter
   // -------------------------------------------------
   {
      /**
       * A positive rotation steps to the previous index and wraps to the last. A negative one
       * steps to the next and wraps to 0. With an unlisted selection (index -1) these land on the
       * last item or on item 0. An empty list selects nothing.
       */
      public void mouseWheelMoved(MouseWheelEvent event)
      // -----------------------------------------------
      {
         if (iWheelEnabled)
         {
            int selection = iModel.itemIndex(getSelectedItem());

            if (event.getWheelRotation() > 0)    // decrement
            {
               if (--selection < 0)
               {
                  selection = iModel.getSize() - 1;
               }
            }
            else if (event.getWheelRotation() < 0) // increment
            {
               if (++selection >= iModel.getSize())
               {
                  selection = 0;
               }
            }
            iWheelEvent = true;

            // An out-of-range index returns null here instead of throwing.
            Object sel = iModel.getElementAt(selection);

            if (sel != null)
            {
               iModel.setSelectedItem(sel); // its item event tells the listeners
            }
         }
      }
   }

/******************************** Editor **********************************/

   private class Editor extends BasicComboBoxEditor
   // =================================================================
   {
      /**
       * This replaces BasicComboBoxEditor's protected field with an EntryField that commits its
       * text when focus is lost or Enter is pressed.
       */
      Editor()
      // -----
      {
         JTextField field = newField();
         editor = field;
      }

      /**
       * A null color leaves the field's own default.
       */
      Editor(Color back, Color fore)
      // ---------------------------
      {
         JTextField field = newField();

         if (back != null)
         {
            field.setBackground(back);
         }
         if (fore != null)
         {
            field.setForeground(fore);
         }

         editor = field;
      }

      Editor(Color back, Color fore, Font font)
      // --------------------------------------
      {
         JTextField field = newField();
         field.setFont(font);
         if (back != null)
         {
            field.setBackground(back);
         }
         if (fore != null)
         {
            field.setForeground(fore);
         }

         editor = field;
      }

      private JTextField newField()
      // ---------------------------
      {
         JTextField field = new EntryField();
         field.setHorizontalAlignment(SwingConstants.LEFT);
         field.addFocusListener(new FocusHandler());
         field.addActionListener(new EntryHandler());
         return field;
      }

      private class FocusHandler extends FocusAdapter
      // -----------------------------------------------
      {
         public void focusLost(FocusEvent event)
         // ----------------------------------
         {
            addItem();
         }
      }

      /**
       * Only strings are trimmed. Blank text is not added, and database errors are ignored.
       */
      private void addItem()
      // --------------------
      {
         Object item = getEditor().getItem();
         if (item instanceof String) item = ((String)item).trim();

         if (item.toString().length() > 0)
         {
            // This goes straight to the model, so the outer addItem and its removal from the
            // database are bypassed.
            iModel.addElement(item);
            // The selection change makes JComboBox fire an item event, which reaches SelHandler
            // and the selection listeners.
            iModel.setSelectedItem(item);
            try
            {
               if (iDb != null)
               {
                  iDb.addItem(item, null);
               }
            }
            catch (Exception exc)
            { ; }
         }
      }

      private class EntryHandler implements ActionListener
      // --------------------------------------------------
      {
         public void actionPerformed(ActionEvent event)
         // -------------------------------------------
         {
            addItem();
         }
      }
   }

/************************************ ComboModel ****************************/

   private class ComboModel implements MutableComboBoxModel<Object>
   // ============================================================
   {
      /**
       * These are list-data listeners, separate from the outer class's selection listeners of the
       * same name.
       */
      private LinkedList<ListDataListener> iLis      = new LinkedList<ListDataListener>();
      private LinkedList<Object>           iItems    = new LinkedList<Object>();
      private Object                       iSelected = null;

      public LinkedList<Object> getItems()
      // ------------------------------------
      {
         // This returns a copy, so callers cannot change the model's list.
         return new LinkedList<Object>(iItems);
      }

      /**
       * SelHandler calls this only for an item already listed.
       */
      public void makeFirst(Object obj)
      // ------------------------------
      {
         iItems.remove(obj);
         iItems.addFirst(obj);
         fireContentsChanged();
      }

      /**
       * Matching uses equals and returns the first match. The result is -1 when the item is absent
       * or null, since items are never null.
       */
      public int itemIndex(Object obj) // get index of object
      // -----------------------------
      {
         int index = -1;
         int i = 0;
         Iterator<Object> iter = iItems.iterator();

         for (; index == -1 && iter.hasNext();)
         {
            if (iter.next().equals(obj))
            {
               index = i;
            }
            else
            {
               i++;
            }
         }
         return index;
      }


      public Object getElementAt(int index)
      // -----------------------------------
      {
         Object obj = null;

         if (index >= 0 && index < iItems.size())
         {
            obj = iItems.get(index);
         }
         return obj;
      }

      public int getSize()
      // -------------------
      {
         return iItems.size();
      }

      public Object getSelectedItem()
      // ----------------------------
      {
         return iSelected;
      }

      /**
       * A null argument leaves the selection unchanged. A listed item keeps its position.
       */
      public void setSelectedItem(Object obj) // adds the object if not listed
      // ---------------------------------------------------------
      {
         if (obj != null)
         {
            iSelected = obj;
            if (iItems.contains(obj))
            {
               fireContentsChanged();
            }
            else
            {
               addElement(obj);
            }
         }
      }

      /**
       * An existing equal item is removed first, so each value appears once and re-adding never
       * evicts. With 50 of 50 entries, a new item drops the last one. With keep order set, the
       * dropped entry is the most recently appended.
       */
      public void addElement(Object obj)
      // -------------------------------
      {
         if (obj != null && (iAcceptEmpty || obj.toString().length() > 0))
         {
            if (iItems.contains(obj))
            {
               iItems.remove(obj);
            }
            // iMaxItems must be positive, since with an empty list getLast would throw.
            if (iItems.size() >= iMaxItems)
            {
               Object last = iItems.getLast();
               iItems.remove(last);
            }
            if (iKeepOrder)
            {
               iItems.add(obj);
            }
            else
            {
               iItems.addFirst(obj);
            }
            fireContentsChanged();
         }
      }

      /**
       * This rejects empty text whatever iAcceptEmpty says, and it ignores duplicates instead of
       * moving them. The index must lie within the list after any eviction.
       */
      public void insertElementAt(Object obj, int index)
      // -----------------------------------------------
      {
         if (obj != null)
         {
            int len = obj.toString().length();
            if (len > 0 && !iItems.contains(obj))
            {
               if (iItems.size() > iMaxItems)
               {
                  Object last = iItems.getLast();
                  iItems.remove(last);
               }
               iItems.add(index, obj);
               fireContentsChanged();
            }
         }
      }

      public void removeElement(Object obj)
      // ----------------------------------
      {
         if (iItems.contains(obj))
         {
            iItems.remove(obj);
            if (iSelected != null && iSelected.equals(obj))
            {
               iSelected = null;
            }
            fireContentsChanged();
         }
      }

      /**
       * An index outside the list throws from get.
       */
      public void removeElementAt(int index)
      // -----------------------------------
      {
         Object obj = iItems.get(index);
         if (obj.equals(iSelected))
         {
            iSelected = null;
         }
         iItems.remove(index);
         fireContentsChanged();
      }

      public void removeAllElements()
      // ----------------------------
      {
         iItems.clear();
         iSelected = null;
         fireContentsChanged();
      }

      /**
       * Every change is reported as CONTENTS_CHANGED over 0..0, and JComboBox then rechecks its
       * selection. With callbacks off, the combo box itself is not told either.
       */
      private void fireContentsChanged()
      // -------------------------------
      {
         if (iDoCallbacks)
         {
            ListDataEvent event = new ListDataEvent(WheelComboBox.this,
                                                    ListDataEvent.CONTENTS_CHANGED,
                                                    0, 0);
            ListDataListener lis;
            for (Iterator<ListDataListener> iter = iLis.iterator(); iter.hasNext(); )
            {
               lis = iter.next();
               lis.contentsChanged(event);
            }
         }
      }


      /**
       * A null listener, or one already present, is ignored.
       */
      public synchronized void addListDataListener(ListDataListener lis)
      // ---------------------------------------------------------------
      {
         boolean exists = lis == null;
         Iterator<ListDataListener> iter = iLis.iterator();
         for (; !exists && iter.hasNext(); )
         {
            exists = iter.next() == lis;
         }
         if (!exists)
         {
            iLis.add(lis);
         }
      }

      public synchronized void removeListDataListener(ListDataListener lis)
      // -----------------------------------------------------------
      {
         iLis.remove(lis);
      }
   }

/********************************** Methods ***********************************/

  /**
    * Constructor
    */
   public WheelComboBox()
   // ===================
   {
      setFont(AllFont);
      setBackground(AllBack);
      setForeground(AllFore);
      // The model is installed after the editor and before the item listener, so setModel's own
      // events do not reach SelHandler.
      setEditor(new Editor());
      iModel = new ComboModel();
      setModel(iModel);
      addItemListener(iSelHandler);
      addMouseWheelListener(new MouseWheelHandler());
      // Registration lets the static put*All setters reach this box.
      Instances.add(this);
   }

   /**
    * Remove from the static list of instances
    */
   public void removeFromList()
   // ------------------
   {
      Instances.remove(this);
   }

   /**
    * Set up the box using a database
    * @param db database
    * @param addEmpty add an empty item to the box
    */
   public void setDb(WheelComboBoxDb db, boolean addEmpty)
   // ----------------------------------------------------
   {
      // iDb is set before the loop, so each loaded item is also written back through addItem.
      // Without keep order the items end up reversed. A null db throws.
      iDb = db;
      for (Object obj : iDb.getItems()) // initialize items in db
      {
         addItem(obj);
      }
      if (addEmpty)
      {
         addItem(EMPTY);
      }
      iDb.addBox(this); // provide feedback
   }

   /**
    * Update the enabled state
    * @param enabled state to set
    */
   public void setEnabled(boolean enabled)
   // ------------------------------------
   {
      super.setEnabled(enabled);
      // Disabling the box also stops the wheel. setWheelEnabled alone can stop only the wheel.
      setWheelEnabled(enabled);
   }

   /**
    * Set the mouse wheel enabled
    * @param enabled indicates box is enabled
    */
   public void setWheelEnabled(boolean enabled)
   // ------------------------------------------
   {
      iWheelEnabled = enabled;
   }

   public void setKeepOrder(boolean keep)
   // -----------------------------------
   {
      iKeepOrder = keep;
   }

   /**
    * Override in order to update editor
    * @param back background color to set
    */
   public void setBackground(Color back)
   // ----------------------------------
   {
      // Each color or font change builds a new editor field, so listeners attached to the previous
      // field are lost. A color change builds the editor without a font.
      super.setBackground(back);
      setEditor(new Editor(back, getForeground()));
   }

   /**
    * Override in order to update editor
    * @param font font to use
    */
   public void setFont(Font font)
   // ---------------------------
   {
      setEditor(new Editor(getBackground(), getForeground(), font));
      super.setFont(font);
   }

   /**
    * Override in order to update editor
    * @param fore foreground color to set
    */
   public void setForeground(Color fore)
   // ----------------------------------
   {
      super.setForeground(fore);
      setEditor(new Editor(getBackground(), fore));
   }

   /**
    * Check whether an item is in the choice
    * @param item item to look for
    * @return true if the item is listed
    */
   public boolean hasItem(Object item)
   // ---------------------------------
   {
      // This searches a copy of the model list and compares with equals.
      return items().contains(item);
   }

   /**
    * Add an item to the choice; an item already there is moved to the top
    * and selected
    * @param item item to add
    */
   public void addItem(Object item)
   // -----------------------------
   {
      // An existing item is removed from the box and the database, then re-added at the front.
      // With keep order set, addElement still moves it to the end. Database errors are ignored.
      if (!iKeepOrder && hasItem(item)) // move to top of list
      {
         removeItem(item);
         iModel.setSelectedItem(item);
      }
      iModel.addElement(item);
      if (iDb != null)
      {
         try
         {
            iDb.addItem(item, null);
         }
         catch (Exception exc)
         { ; }
      }
   }

   /**
    * Initialize with a set of items. The default will be the first item.
    * @param items objects to add
    */
   public void setItems(Object[] items)
   // ---------------------------------
   {
      // The input is reversed because each addItem puts its item first, so the final order matches
      // the array when keep order is off. {A,B,C} is added as C, B, A and ends as A,B,C. Each item
      // is also written to the database.
      iModel.removeAllElements();
      Object[] toAdd = new Object[items.length];
      for (int i=0; i<items.length; i++)
      {
         toAdd[(items.length  - i) - 1] = items[i];
      }
      for (int i=0; i<items.length; i++)
      {
         addItem(toAdd[i]);
      }
      // An empty input leaves no selection.
      if (iModel.getSize() > 0)
      {
         Object first = iModel.getElementAt(0);
         // This selects through JComboBox, so selection listeners hear of it when callbacks are
         // on.
         setSelectedItem(first);
      }
   }

   /**
    * Initialize with a list of objects. The default will be the first item.
    * @param items objects to add
    */
   public void setItems(LinkedList<Object> items)
   // -----------------------------------------
   {
      iModel.removeAllElements();
      // The list is walked from the end for the same front-insertion reason as the array version.
      ListIterator<Object> iter = items.listIterator(items.size());

      for (; iter.hasPrevious(); )
      {
         Object item = iter.previous();
         addItem(item);
      }

      if (iModel.getSize() > 0)
      {
         Object first = iModel.getElementAt(0);
         setSelectedItem(first);
      }
   }

   /**
    * Remove the desired item from the combo box (if it exists)
    * @param item item to remove
    */
   public void removeItem(Object item)
   // -----------------------------------
   {
      // The database entry is removed even when the box did not hold the item.
      super.removeItem(item);
      if (iDb != null)
      {
         try
         {
            iDb.removeItem(item, null);
         }
         catch (Exception exc)
         { ; }
      }
   }

   /**
    * Clear the choice box
    */
   public void clear()
   // -----------------
   {
      // Only the model is cleared. The database keeps its items.
      iModel.removeAllElements();
   }

   /**
    * Get a list of items
    * @return the items (in order)
    */
   public LinkedList<Object> items()
   // -------------------------------
   {
      return iModel.getItems();
   }

   /**
    * Get max number of entries to allow in the drop-down list
    * @return the maximum
    */
   public int getMaxItems()
   // ---------------------
   {
      return iMaxItems;
   }

   /**
    * Get number of elements listed
    * @return the number of elements in the combo list
    */
   public int numItems()
   // -------------------
   {
      return iModel.getSize();
   }

   /**
    * Added to allow adding empty entries (the default)
    * @param accept to allow adding empty entries
    */
   public void setAcceptEmpty(boolean accept)
   // ----------------------------------------
   {
      iAcceptEmpty = accept;
   }


   /**
    * Set the max number of entries allowed in the drop down list
    * @param maxItems to set
    */
   public void setMaxItems(int maxItems)
   // ----------------------------------
   {
      // The existing list is not trimmed. The limit applies from the next add, and it must be
      // positive.
      iMaxItems = maxItems;
   }

   /**
    * Add a listener
    * @param lis the listener
    */
   public synchronized void addListener(Listener lis)
   // -----------------------------------
   {
     // A null listener, or one already present, is ignored.
     boolean exists = lis == null;
     Iterator<Listener> iter = iLis.iterator();
     for (; !exists && iter.hasNext(); )
     {
        exists = iter.next() == lis;
     }
     if (!exists)
     {
        iLis.add(lis);
     }
   }

   /**
    * Remove a listener
    * @param lis the listener
    */
   public synchronized void removeListener(Listener lis)
   // --------------------------------------------------
   {
      iLis.remove(lis);
   }

   /**
    * Get the current state of the Do Callbacks indicator
    * @return the flag
    */
   public boolean isDoCallbacks()
   // ----------------------------
   {
      return iDoCallbacks;
   }

   /**
    * Set the state of the do callback indicator
    * @param callback indicator value
    */
   public void setDoCallbacks(boolean callback)
   // --------------------------------------------
   {
      // This also silences the model's list-data events to the combo box.
      iDoCallbacks = callback;
   }


   /**
    * Instruct listeners that a selection has been made
    */
   private void fireSelection()
   // -------------------------
   {
      if (iDoCallbacks)
      {
         // Listeners run in the order they were added and each gets a new event. Their return
         // values are ignored.
         for (Listener lis : iLis)
         {
            lis.selected(new EventObject(this));
         }
      }
   }
}
