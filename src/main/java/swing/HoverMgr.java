package swing;

import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

import javax.swing.ToolTipManager;

/*******************************************************************************

PROGRAM:      HoverMgr

DESCRIPTION:  Manager of hovertexts by location
  
              Add hovertext with a location.
              
              Registers itself as a mouse motion listener on the panel.
              If mouse moves are triggered it checks against the
              hovertext locations and shows the tooltip

*******************************************************************************/

public class HoverMgr extends MouseAdapter
   {
      /* .....................................................
         .           INNER CLASSES                            .
         ..................................................... */
   private class Hover
      {
      /**
       * The shape must not be null, because includes calls contains on it directly.
       */
      private Shape    iShape=null;
      private String   iText =null;

                  /**
                  Constructor

                  @param    text and location

                                                                             */
      public Hover(String text, Shape shape)
         {
         iText=text;
         iShape=shape;
         }
         
                  /**
                  Return the hovertext

                                                                             */
      public String text()
         {
         return(iText);
         }

                  /**
                  Check if given x,y in my shape

                  @param x,y location
                  @return isin

                                                                             */
      public boolean includes(int x, int y)
         {
         // The coordinates come from the panel's own mouse events, so shapes must be given in the
         // panel's coordinate space.
         boolean isin=iShape.contains(x,y);

         return(isin);
         }

                  /*************************************************

                  Print the object

                  @return  tostring

                                                                    *********/
      public String toString()
         {
         String stg=text()+":"+iShape;

         return(stg);
         }

      }

      /* .....................................................
         .           ATTRIBUTES                              .
         ..................................................... */
   private ColorPanel   iPanel=null;

   /**
    * Groups are kept sorted by name. findHover searches groups in ascending name order, and each
    * group in insertion order, so where hot spots overlap, the first match wins.
    */
   private TreeMap<String, LinkedList<Hover>> iHovers=
                                       new TreeMap<String, LinkedList<Hover>>();

      /* .....................................................
         .           PUBLIC FUNCTIONS                        .
         ..................................................... */
            /**
            Register to panel as mouse motion listener

            @param panel to watch

                                                                             */
   public HoverMgr(ColorPanel panel)
      {
      super();

      iPanel=panel;
      // Only motion events are registered, so mouseMoved alone drives the tooltip.
      iPanel.addMouseMotionListener(this);
      }

            /**
            Add hovertext and hot location. Live until clear is called for its
            group name

            @param group name, hover text, shape of hot spot

            @return Hover object

                                                                             */
   public Hover add(String groupName, String hoverText, Shape shape)
      {
      // A group's list is created on first use. Putting an existing list back is harmless.
      LinkedList<Hover> list=iHovers.get(groupName);
      if( list==null )
         {
         list=new LinkedList<Hover>();
         }
      Hover hover=new Hover(hoverText, shape);
      list.add(hover);
      iHovers.put(groupName, list);

      return(hover);
      }
    
            /**
            Event handler. Checks for mouse events and triggers tooltip if 
            mouse is in a hotspot

            @param mouse event

                                                                             */
   public void mouseMoved(MouseEvent ev)
      {             
               // if mouse is on a hover text, set tooltip and enable, else
               // clear the panel's tooltip
      Hover hover=findHover(ev);         
      // Setting null tooltip text turns the panel's tooltip off outside every hot spot.
      if( hover==null )
         {            
         iPanel.setToolTipText(null);
         }
      else
         {
         // This enables the shared manager for all components, not just this panel.
         ToolTipManager.sharedInstance().setEnabled(true);
         iPanel.setToolTipText(hover.text());
         }
      }
    
            /**
            Event handler

                                                                             */
   public void mouseExited(MouseEvent ev)
      {
         
      }
    
            /**
            Event handler

                                                                             */
   public void mouseDragged(MouseEvent ev)
      {
      
      }

            /**
            Search for hover text. Returns Hover with location and text if
            mouse event is within a hover location

            @param mousevent

            @return null if not found else Hover object

                                                                             */
   public Hover findHover(MouseEvent ev)
      {
      // Returns the first hot spot that contains the point, or null if none does.
      Hover hover=null;
      int x=ev.getX();
      int y=ev.getY();
      Iterator<LinkedList<Hover>> gIter=iHovers.values().iterator();
      while(hover==null && gIter.hasNext())
         {
         LinkedList<Hover> list=gIter.next();
         Iterator<Hover> hIter=list.iterator();
         while(hover==null && hIter.hasNext())
            {
            Hover thish=hIter.next();
            if( thish.includes(x, y) )
               {
               hover=thish;
               }
            }
         }

      return(hover);
      }
    
            /**
            Clear all hovers of the given group

            @param group name

                                                                             */
   public void clear(String groupName)
      {
      // Empties the group but keeps its key, so a later add reuses the same list.
      LinkedList<Hover> list=iHovers.get(groupName);
      if( list!=null )
         {
         list.clear();
         }
      }
    
            /**
            Clear all hovers

                                                                             */
   public void clear()
      {
      // The panel's current tooltip stays until the next mouse move.
      iHovers.clear();
      }
   }
