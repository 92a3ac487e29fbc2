/*
 * Menu items made here start with the class-wide foreground, background and font, and each new
 * item is registered in a static weak set. putBackColorAll, putFontAll and putForeColorAll change
 * a default and push it to every item still in that set, so existing and later items share the
 * same look. Because the set is backed by a WeakHashMap, items no longer referenced elsewhere drop
 * out without being removed explicitly.
 */
package swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import briretec.Utility;

/*******************************************************************************

PROGRAM:      MenuItem

DESCRIPTION:  A superior MenuItem

*******************************************************************************/

public class MenuItem extends JMenuItem
   {
              /* .....................................................
                 .           ATTRIBUTES                              .
                 ..................................................... */
   private static Set<MenuItem> Instances=Collections.newSetFromMap(new WeakHashMap<MenuItem, Boolean>());
   /**
    * initialize reads these defaults for each new item, and the put methods replace them.
    */
   private static Color   AllFore=SystemColor.controlText;
   private static Color   AllBack=SystemColor.control;
   private static Font    AllFont=Utility.stdFont();     // from utility

              /* .....................................................
                 .           OPERATIONS                              .
                 ..................................................... */
   public static void putBackColorAll(Color back)
      {
      AllBack=back;
      // The weak set is walked directly; items already collected are simply missing from the
      // iteration.
      Iterator<MenuItem> iter=Instances.iterator();
      while(iter.hasNext())
         {
         MenuItem item=iter.next();
         item.setBackground(AllBack);
         }
      }

   public static void putFontAll(Font font)
      {
      AllFont=font;
      Iterator<MenuItem> iter=Instances.iterator();
      while(iter.hasNext())
         {
         MenuItem item=iter.next();
         item.setFont(AllFont);
         }
      }

   public static void putForeColorAll(Color fore)
      {
      AllFore=fore;
      Iterator<MenuItem> iter=Instances.iterator();
      while(iter.hasNext())
         {
         MenuItem item=iter.next();
         item.setForeground(AllFore);
         }
      }

            /**
            Constructs and initializes a new instance

                                                                             */
   public MenuItem(String label)
      {
      super(label);                         

      // Runs after the JMenuItem constructor, so the shared colors and font replace the
      // look-and-feel defaults it installs.
      initialize();
      }   
   
            /**
            Constructs and initializes a new instance

                                                                             */
   public MenuItem(String label, Icon icon)
      {
      super(label, icon);                         

      initialize();
      }   
   
            /**
            Constructs and initializes a new instance

                                                                             */
   public MenuItem(Icon icon)
      {
      super(icon);                         

      initialize();
      }

              /* .....................................................
                 .           PRIVATE FUNCTIONS                        .
                 ..................................................... */
            /**
            Intialize the fields

                                                                             */
   private void initialize()
      {         
      // Copies the current class-wide defaults, so an item made after a put...All call matches the
      // items that call already updated.
      setBackground(AllBack);
      setForeground(AllFore);
      setFont(AllFont);

              // add to statics    
      Instances.add(this);
      }
   }
