package swing;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

/**
 * Extension to the JScrollPane to fix the scroll bar increment
 */
public class StdScrollPane extends JScrollPane
// ===========================================================
{
   /**
    * Each scroll bar's unit increment is its maximum divided by this. A maximum of 100 gives a
    * step of 20.
    */
   private static final int UNITFACTOR = 5;

/****************************** Scroller *******************************/

   private class Scroller extends Thread
   // ----------------------------------
   {
      /**
       * This runs through EventQueue.invokeLater on the event dispatch thread, so it is never
       * started as a separate thread.
       */
      public void run()
      {
         JViewport jv = getViewport();
         Point pt = new Point(0, 0);
         jv.setViewPosition(pt);
      }
   }

   /**
    * Constructor
    */
   public StdScrollPane()
   {
      this(null);
      setBackground(SwingProgram.DIALOGBACKCOLOR);
   }

   /**
    * Constructor
    * @param comp component in pane
    */
   public StdScrollPane(Component comp)
   {
      this(comp, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
           ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      setBackground(SwingProgram.DIALOGBACKCOLOR);
   }

   /**
    * Constructor
    * @param comp component in pane
    * @param vsbPolicy policy for vertical scroll bar
    * @param hsbPolicy policy for horizontal scroll bar
    */
   public StdScrollPane(Component comp, int vsbPolicy, int hsbPolicy)
   {
      super(comp, vsbPolicy, hsbPolicy);
      createVerticalScrollBar();
      createHorizontalScrollBar();
      JScrollBar sbar = getHorizontalScrollBar();
      // The increment is taken once, from the range the bar has at construction. Later changes to
      // the bar's maximum do not update it.
      sbar.setUnitIncrement(sbar.getMaximum() / UNITFACTOR);
      sbar = getVerticalScrollBar();
      sbar.setUnitIncrement(sbar.getMaximum() / UNITFACTOR);
      setBackground(SwingProgram.DIALOGBACKCOLOR);
   }

   /**
    * Scroll to top
    */
   public void scrollToTop()
   // -----------------------
   {
      // The reset is queued behind events already pending, such as a layout caused by new content.
      // It is not applied at once.
      Scroller scroller = new Scroller();
      EventQueue.invokeLater(scroller);
   }
}
