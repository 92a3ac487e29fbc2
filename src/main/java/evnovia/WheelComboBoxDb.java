package evnovia;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

import mlib.MLogging;

import swing.WheelComboBox;

/** A database of items to be displayed in one or more {@link WheelComboBox}
 * components. Call {@link #addBox(swing.WheelComboBox)} to add {@link WheelComboBox} components
 * that need to be addedto when an item is added or removed.
 */
public class WheelComboBoxDb implements Serializable
{
  private int                iMaxItems = 50 ;
  private LinkedList<Object> iItems = new LinkedList<Object>() ;
  /**
   * Transient, so deserialization leaves it null; read() replaces it, and boxes must be added
   * again with addBox().
   */
  private transient LinkedList<WheelComboBox> iBoxes = new LinkedList<WheelComboBox>() ;
  /**
   * Transient; read() sets it to the file the db came from.
   */
  private transient String   iPath = null ;

  private static final long serialVersionUID = 2692375932792971619L;

/** Read a wheel combo box db from disk.
 * @param path the file path
 * @return the object that is the database
 * @throws Exception on any error
 */
  public static WheelComboBoxDb read(String path) throws Exception
  {
    ObjectInputStream in = new ObjectInputStream(new FileInputStream(path)) ;
    WheelComboBoxDb db = (WheelComboBoxDb)in.readObject() ;
    in.close() ;
    db.setPath(path) ;
    db.iBoxes = new LinkedList<WheelComboBox>() ;
    return db ;
  }

  /** Ctor
   */
  public WheelComboBoxDb(String path, int maxItems) throws Exception
  {
    iPath = path ;
    iMaxItems = maxItems ;
  }

  /** The file path (relative or absolute) to the db.
   * @return the path
   */
  public String path()
  {
    return iPath ;
  }

  /** The file path (relative or absolute) to the db.
   * @param path the path
   */
  public void setPath(String path)
  {
    iPath = path ;
  }

  /** Add a wheel combo box to the db if such a box needs to be
   * added to when an item is added or removed.
   * @param box the wheel combo box to add
   */
  public void addBox(WheelComboBox box)
  {
    iBoxes.add(box) ;
  }

  /** Add an item to the db. The item will have been added to
   * one wheel combo box already. Add it to all others contained here.
   * @param item the item to add
   * @param sender the wheel box that made the request to add the item
   * @return true if this is a new item, else false
   * @throws Exception on any error
   */
  public boolean addItem(Object item, WheelComboBox sender) throws Exception
  {
    boolean added = isNewItem(item) ;
    if (added)
    {
      // Bounded list: when full the oldest item is dropped first, e.g. with 50 of 50 the first
      // goes and the new one is last. maxItems must be at least 1, since removeFirst() on an empty
      // list throws.
      if (iItems.size() >= iMaxItems)
        iItems.removeFirst() ;
      iItems.addLast(item) ;
      WheelComboBox box = null ;
      Iterator<WheelComboBox> boxes = iBoxes.iterator() ;
      while (boxes.hasNext())
      {
        box = boxes.next() ;
        // The sender already holds the item, so it is skipped; a null sender updates no box, only
        // the item list.
        if (sender != null && box != sender)
          box.addItem(item);
      }
      return added ;
    }
    return added ;
  }

  /** Remove an item from the db.
   * @param item the item to remove
   * @param sender the wheel box that made the request to remove the item
   * @throws Exception on any error
   */
  public void removeItem(Object item, WheelComboBox sender) throws Exception
  {
    // Removes only the first equal item, and Strings are compared with equals here, case and all,
    // unlike isNewItem().
    iItems.remove(item) ;
    WheelComboBox box = null ;
    Iterator<WheelComboBox> boxes = iBoxes.iterator() ;
    while (boxes.hasNext())
    {
      box = boxes.next() ;
      if (sender != null && box != sender)
        box.removeItem(item);
    }
  }

/** Set the items contained here to a new list of items. */
   public void setItems(LinkedList<Object> items, WheelComboBox sender) throws Exception
   {
      iItems.clear() ;
      Object     item = null ;
      WheelComboBox box  = null ;
      Iterator<Object> iter = items.iterator() ;
      int        count = 0 ;
      // hasNext() is tested before the count, so at most iMaxItems items are copied from the front
      // and the rest are dropped.
      while (iter.hasNext() && count++ < iMaxItems)
      {
        item = iter.next();
        iItems.add(item) ;
      }
      Iterator<WheelComboBox> boxes = iBoxes.iterator() ;
      while (boxes.hasNext())
      {
         box = boxes.next() ;
         if (sender != null && box != sender)
         {
            // Each box gets the db's own list with callbacks turned off, and they are switched
            // back on afterwards.
            box.setDoCallbacks(false) ;
            box.setItems(iItems) ;
            box.setDoCallbacks(true) ;
         }
      }
   }

   /** Remove all items contained here.
    * @param sender the wheel box that made the request to clear the items
    * @throws Exception on any error
    */
   public void clear(WheelComboBox sender) throws Exception
   {
      iItems.clear() ;
      WheelComboBox box = null ;
      Iterator<WheelComboBox> boxes = iBoxes.iterator() ;
      while (boxes.hasNext())
      {
        box = boxes.next() ;
        if (sender != null && box != sender)
          box.removeAllItems();
      }
   }

  /**
   * List the contents of the db to a logger.
   * @param logger the logger to send the db content items to
   */
   public void list(MLogging logger)
   {
     logger.writeln(getClass().getName()+": "+iPath, false) ;
     String text = null ;
     for (Object item : iItems)
     {
       // A null item throws NullPointerException here; an empty String is logged as "blank".
       if (item.getClass() == String.class)
       {
         text = (String)item;
         if (text.length() == 0)
            text = "blank" ;
         logger.writeln("   |"+text+"|", false) ;
       }
       else
         logger.writeln("   |"+item.toString()+"|", false) ;
     }
   }

   /**
    * The list of items.
    * @return the list
    */
   public LinkedList<Object> getItems()
   {
      // Returns the live list; changes made through it skip the size limit and the boxes.
      return iItems ;
   }

   /** Save the db to disk.
    * @throws Exception on any error
    */
   public void save() throws Exception
   {
     // Needs a path from the constructor, read() or setPath(); the boxes are not saved.
     ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(iPath)) ;
     out.writeObject(this) ;
     out.close() ;
   }

   /**
    * The db info.
    * @return the info
    */
   @Override
   public String toString()
   {
      String text = iPath+","+iItems.size() ;
      return text ;
   }

   //------------------------------------------------------
   //---Private to the class
   //------------------------------------------------------
   //---Given a new item see if it is on the list, return true if it IS new
   private boolean isNewItem(Object item)
   {
      boolean isNew = true ;
      String value = null ;
      String existing = null ;
      Object next = null ;
      // A String counts as a duplicate of any stored String equal ignoring case, so "Foo" is not
      // new if "foo" is held; other types use equals(). A null item throws NullPointerException.
      if (item.getClass() == String.class)
      {
        value = (String)item ;
        Iterator<Object> iter = iItems.iterator() ;
        while (isNew && iter.hasNext())
        {
          next = iter.next() ;
          if (next.getClass() == String.class)
          {
            existing = (String)next ;
            // The loop stops at the first match.
            isNew &= (!value.equalsIgnoreCase(existing)) ;
          }
        }
      }
      else
        isNew = !iItems.contains(item) ;
      return isNew ;
   }

}
