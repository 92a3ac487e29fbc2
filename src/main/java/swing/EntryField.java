package swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JTextField;

import mlib.MShiftBuffer;

import evnovia.StdColor;

import briretec.Utility;

/*******************************************************************************

PROGRAM:      EntryField

DESCRIPTION:  The superior EntryField

*******************************************************************************/

public class EntryField extends JTextField
   {
              /* .....................................................
                 .           ATTRIBUTES                              .
                 ..................................................... */
   private MShiftBuffer iHistory       =new MShiftBuffer(0);
   /**
    * Index into the array returned by mostRecentObjs. The key handler keeps it within that array's
    * bounds, and every added history entry resets it to 0.
    */
   private int          iHistPos       =0;
   private boolean      iHilight       =false;
   private LinkedList<ActionListener> iActLis=new LinkedList<ActionListener>();

   /**
    * The weak set lets a field that is no longer referenced elsewhere drop out, so the put...All
    * broadcasts do not keep it alive.
    */
   private static Set<EntryField> Instances=Collections.newSetFromMap(new WeakHashMap<EntryField, Boolean>());
   /**
    * These class-wide defaults are applied by initialize when a field is built. The put...All
    * methods replace a default and push it to every live field.
    */
   private static Color   AllFore      =SystemColor.windowText;
   private static Color   AllBack      =StdColor.PALEYELLOW;
   private static Color   AllHilight   =SystemColor.control;
   private static Font    AllFont      =Utility.stdFont();        // from utility

              /* .....................................................
                 .           OPERATIONS                              .
                 ..................................................... */
   public static void putBackColorAll(Color back)
      {
      // The default is stored first so that fields built later also get the new color.
      AllBack=back;
      Iterator<EntryField> iter=Instances.iterator();
      while(iter.hasNext())
         {
         EntryField field=iter.next();
         field.setBackground(AllBack);
         }
      }

   public static void putFontAll(Font font)
      {
      AllFont=font;
      Iterator<EntryField> iter=Instances.iterator();
      while(iter.hasNext())
         {
         EntryField field=iter.next();
         field.setFont(AllFont);
         }
      }

   public static void putForeColorAll(Color fore)
      {
      AllFore=fore;
      Iterator<EntryField> iter=Instances.iterator();
      while(iter.hasNext())
         {
         EntryField field=iter.next();
         field.setForeground(AllFore);
         }
      }

   /**
    * mouseEntered reads AllHilight on each entry, so a new highlight color shows on the next mouse
    * entry.
    */
   public static void putHilightColorAll(Color hi)
      {
      AllHilight=hi;
      Iterator<EntryField> iter=Instances.iterator();
      while(iter.hasNext())
         {
         EntryField field=iter.next();
         field.setForeground(AllFore);
         }
      }

   public static Color backColorAll()
      {
      return(AllBack);
      }

   public static Font fontAll()
      {
      return(AllFont);
      }

   /**
    * Only fields that already exist get the listener. Fields built later do not, and calling this
    * twice adds it twice to each field.
    */
   public static void putActivityListenerAll(ActionListener lis)
      {
      Iterator<EntryField> iter=Instances.iterator();
      while(iter.hasNext())
         {
         EntryField field=iter.next();
         field.addActivityListener(lis);
         }
      }

            /**
            Constructs and initializes a new instance, default
            settings, acquired from static background settings

                                                                             */
   public EntryField()
      {
      super();                         

      initialize();
      }   

            /**
            Constructs and initializes a new instance, default 
            settings, acquired from static background settings

                                                                             */
   public EntryField(String text)
      {
      super(text);                         

      initialize();
      }   

            /**
            Constructs and initializes a new instance, default 
            settings, acquired from static background settings, with
            history buffer

            @param    buff size of history buffer

                                                                             */
   public EntryField(int buff)
      {
      super();

                // history buffer
      iHistory=new MShiftBuffer(buff);
    
      // This must follow the buffer assignment, because initialize attaches the history key
      // handler only when the buffer size is above zero.
      initialize();
      }
   
            /**
            Add this String to history. Does nothing if a buffer size of 0
            was given in constructor.

            @param    text to add to buffer

                                                                             */
   public void addHistory(String text)
      {
      // A zero-size buffer, as the other constructors create, keeps no history.
      if(iHistory.size()>0)
        {
        iHistory.addUnique(text);
        // Browsing starts again from index 0 after each addition.
        iHistPos=0;
        }
      }

            /**
            Set the hilight flag. If true, the field's background 
            color will change on mouseOver

                                                                             */
   public void setHilight(boolean bool)
      {
      iHilight=bool;
      }

            /**
            Add a listener for mouse entry and leaves.

                                                                             */
   public void addActivityListener(ActionListener lis)
      {
      iActLis.add(lis);
      }

              /* .....................................................
                 .           Inner Class: KeyHandler                 .
                 ..................................................... */
   private class KeyHandler extends KeyAdapter
      {
                  /**
                  Called on key release events. If history buffer
                  is in use, will fetch entries and display them with
                  arrow keys

                   @param key event

                                                                             */
      public void keyReleased(KeyEvent ev)
         {    
         // Arrow keys do nothing until at least one entry is stored.
         if(iHistory.numObjs()>0)
            {
            // The entries are fetched again on every key release, so entries added since the last
            // key press are included.
            Object[] objs=iHistory.mostRecentObjs(999);
            int key=ev.getKeyCode();
            if(key == KeyEvent.VK_UP || key == KeyEvent.VK_KP_UP)
               {
               // Up moves to higher indexes and stops at the last one. With three entries,
               // iHistPos never goes above 2.
               iHistPos++;
               if(iHistPos>=objs.length)
                   iHistPos=objs.length-1;
               String str=(String)objs[iHistPos];
               setText(str);
               }
            else if(key == KeyEvent.VK_DOWN || key == KeyEvent.VK_KP_DOWN)
               {
               // Down moves toward index 0 and stops there.
               iHistPos--;
               if(iHistPos<0) 
                   iHistPos=0;
               String str=(String)objs[iHistPos];
               setText(str);
               }
            }
         }
      }  

              /* .....................................................
                 .           Inner Class: MouseHandler               .
                 ..................................................... */
   private class MouseHandler extends MouseAdapter
      {
      /**
       * Null until the mouse first enters the field.
       */
      private Color iBackColor=null;
   
                  /**
                  Called on mouse entered events. Sets border, hilights
                  if enabled.

                                                                             */
      public void mouseEntered(MouseEvent ev)
         {
         // The background is captured before highlighting, so mouseExited restores the
         // unhighlighted color.
         iBackColor=getBackground();
         setBorder(SwingProgram.STDBORDER);
         if(iHilight)
             setBackground(AllHilight);
         // Listeners are told of both entry and exit. The event id tells them which one happened.
         fireActivity(ev);
         }

                  /**
                  Called on mouse exited events

                                                                             */
      public void mouseExited(MouseEvent ev)
         {
         setBorder(SwingProgram.STDBORDER);
         if(iHilight)
            setBackground(iBackColor);
         fireActivity(ev);
         }
   
                  /**
                  Trigger action events for callbacks.

                                                                             */
      private void fireActivity(MouseEvent mev)
         {
         for(ActionListener lis:iActLis)
            {
            // The source is the field itself, the id is the mouse event's id (MOUSE_ENTERED or
            // MOUSE_EXITED), and the command is empty.
            ActionEvent ev=new ActionEvent(EntryField.this, mev.getID(), "");
            lis.actionPerformed(ev);            
            }
         }

      }    

              /* .....................................................
                 .           PRIVATE FUNCTIONS                        .
                 ..................................................... */
            /**
            Intialize the fields

                                                                             */
   private void initialize()
      {         
      // Applies the current class defaults, then registers the field for later put...All
      // broadcasts. A field built after a put...All call starts with the new values.
      setBackground(AllBack);
      setForeground(AllFore);
      setFont(AllFont);
      setHorizontalAlignment(JTextField.LEFT);

              // add to statics    
      Instances.add(this);

              // history handler
      if(iHistory.size()>0)
          addKeyListener(new KeyHandler());
      
              // handle mouse always
      addMouseListener(new MouseHandler());
      }

   }
