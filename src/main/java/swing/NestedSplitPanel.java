package swing;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/*******************************************************************************

PROGRAM:      NestedSplitPanel

DESCRIPTION:  Nested pane arrangement with operator-resizable component sizes

              Populated with components, the manager always knows which
              components are being used and switches them in real-time.

*******************************************************************************/

public class NestedSplitPanel extends JPanel
   {
              /* .....................................................
                 .           ATTRIBUTES                              .
                 ..................................................... */
   private JComponent    iLeftComp   =null;
   private JComponent    iCenterComp =null;
   private JComponent    iRightComp  =null;

   /**
    * Divider positions are stored as fractions of the panel width, with one for each layout. A
    * value of 0 means no position has been saved yet.
    */
   private double        iOuterAllPos  =0.0;   // position when included comps
   private double        iOuterLOnlyPos=0.0;
   private double        iOuterCOnlyPos=0.0;
   private double        iInnerPos     =0.0;

   private boolean       iShowedLeft  =false;
   private boolean       iShowedCenter=false;

   /**
    * True while dividers are moved in code. It stops the handlers from recording those moves as
    * user choices.
    */
   private boolean       iSettingPos =false;

   private JSplitPane    iOuterSplitPane=null;
   private JSplitPane    iInnerSplitPane=null;
   private JPanel        iInnerPanel    =null;

   /**
    * Holds the most recently built instance. obj returns null until one exists, while dividerSize
    * builds one if needed.
    */
   private static NestedSplitPanel Singleton=null;

              /* .....................................................
                 .           PUBLIC OPERATIONS                       .
                 ..................................................... */
            /**
            Return singleton of splitpanel

                                                                             */
   public static NestedSplitPanel obj()
      {
      return(Singleton);
      }
      
            /**
            Return divider size

                                                                             */
   public static int dividerSize()
      {
      if( Singleton==null )
         Singleton=new NestedSplitPanel();
         
      return(Singleton.iOuterSplitPane.getDividerSize());
      }

                  /**
                  Handle events from outer split pane. Simply keep track of
                  the divider position

                  (Dont save the positions until the actual event)

                                                                   **********/
   private class OuterHandler implements PropertyChangeListener
   {
     public void propertyChange(java.beans.PropertyChangeEvent evt)
     {
     // Only changes to the "dividerLocation" property are recorded, and only while dividers are
     // not being set in code.
     if(evt.getPropertyName().equals("dividerLocation")&&!iSettingPos)
       {
       int pos=((Integer)evt.getNewValue()).intValue();
       
       // The fraction saved depends on the layout last shown. For example, a position of 600 in a
       // panel 1200 wide gives 0.5.
       if(iShowedLeft&&iShowedCenter)
         {
         iOuterAllPos=(double)pos/getSize().width;
         }
       else
         if(iShowedLeft)
           {
           iOuterLOnlyPos=(double)pos/getSize().width;
           }
         else
           if(iShowedCenter)
             {
             iOuterCOnlyPos=(double)pos/getSize().width;
             }
       }
     }
   }     // OuterHandler
            /**
            Handle events from inner split pane. Simply keep track of
            the divider position.

            (Dont save the positions until the actual event)

                                                                   **********/
   private class InnerHandler implements PropertyChangeListener
   {
     public void propertyChange(java.beans.PropertyChangeEvent evt)
     {
     if(evt.getPropertyName().equals("dividerLocation")&&!iSettingPos)
       {
       int pos=((Integer)evt.getNewValue()).intValue();
       // This is also measured against the whole panel's width, not the inner pane's. It is copied
       // to the left-only fraction so that layout opens with the left component at the same width.
       iInnerPos=(double)pos/getSize().width;
       iOuterLOnlyPos=iInnerPos;
       }
     }
   }     // InnerHandler

            /**
            Constructs and initializes a new instance

                                                                             */
   public NestedSplitPanel()
      {
      super();

      this.setLayout(new BorderLayout());
      this.setComponentOrientation(ComponentOrientation.UNKNOWN);
      this.add(getOuterSplitPane(),BorderLayout.CENTER);
      // Each new instance replaces the singleton.
      Singleton=this;
      }   

                  /**************************************************************
                   Get centercomponent

                                                                      **********/
   public JComponent getCenterComp()
      {
      return(iCenterComp);
      }

   public JComponent getLeftComp()
      {
      return(iLeftComp);
      }

            /**************************************************************
            Return flag about left comp showed.
                    
                                                                      **********/
   public boolean getShowedLeft()
      {
      return(iShowedLeft);
      }
  
                  /**************************************************************
                   Get right component

                                                                      **********/
   public JComponent getRightComp()
      {
      return(iRightComp);
      }
      
                  /**************************************************************
                   Set centercomponent

                                                                      **********/
   public void setCenterComp(JComponent comp)
      {
      // The setters only store the component. Nothing changes on screen until showComps or
      // reshowComps is called.
      iCenterComp=comp;
      }

                  /**************************************************************
                   Set leftcomp

                                                                      **********/
   public void setLeftComp(JComponent comp)
      {
      iLeftComp=comp;
      }

                  /**************************************************************
                   Set right component

                                                                      **********/
   public void setRightComp(JComponent comp)
      {
      iRightComp=comp;
      }

               /**************************************************************
                   Display the split panels

                                                                      **********/
   private void showAll()
      {
      // All three components are needed. If any is null, nothing is added.
      if(!(this.iLeftComp==null||this.iCenterComp==null||
                     this.iRightComp==null))
        {
           // sizes
        Toolkit tKit=Toolkit.getDefaultToolkit();
        Dimension screen=tKit.getScreenSize();
        // The panel size scales saved fractions, while the defaults below are based on the screen
        // size.
        Dimension size=this.getSize();
      
           // add inner split pane to its panel
        this.getInnerPanel().add(this.getInnerSplitPane(),BorderLayout.CENTER);
      
           // add inner components to  inner pane
        this.getInnerSplitPane().add(this.iLeftComp,JSplitPane.LEFT);
        this.getInnerSplitPane().add(this.iCenterComp,JSplitPane.RIGHT);
      
           // add outer panes to outer panes
        this.getOuterSplitPane().add(this.getInnerPanel(),JSplitPane.LEFT);
        this.getOuterSplitPane().add(this.iRightComp,JSplitPane.RIGHT);
      
           // set divider positions
        iSettingPos=true;
        // iSettingPos is held true around these moves so the handlers ignore them.
        if(iOuterAllPos>0)
          {
          int pos=(int)(iOuterAllPos*size.width);
          getOuterSplitPane().setDividerLocation(pos);
          }
        else
          {
          // The default is based on the screen width. For example, 0.66 of 1920 gives 1267.
          int pos=(int)(.66*screen.width);  //  two thirds over
          getOuterSplitPane().setDividerLocation(pos);
          }
      
        if(this.iInnerPos>0)
          {
          // The inner fraction is applied to the whole panel width. For example, 0.25 of 1200
          // gives 300.
          int pos=(int)(iInnerPos*size.width);
          getInnerSplitPane().setDividerLocation(pos);
          }
        else
          {
          int pos=(int)(.33*screen.width);  // one third over
          getInnerSplitPane().setDividerLocation(pos);
          }
        iSettingPos=false;
        }      
      }  

            /**
            Show these components only. Saves the current divider position,
            rebuilds the outer splitpane and displays the selected
            configuration.

            @param - logical specifiers for comps' visibility

                                                                             */
   public void showComps(boolean viewLeft, boolean centerViewed)
      {
      // The position is saved under the previous layout's flags before the panes are rebuilt. If
      // the panel has no width yet, this division gives a non-finite value.
      int divPos=getOuterSplitPane().getDividerLocation();
      Dimension size=this.getSize();
      if(iShowedLeft&&iShowedCenter)
        {
        iOuterAllPos=(double)divPos/size.width;
        }
      else
        if(iShowedLeft)
          {
          iOuterLOnlyPos=(double)divPos/size.width;
          }
        else  
          if(iShowedCenter)
            {
            iOuterCOnlyPos=(double)divPos/size.width;
            }
                                 
          // clear comps
      this.removeAll();
             
               // null to pick up latest changes
      iOuterSplitPane=null;
      // Nulling the panes makes the getters build fresh panes and handlers for the new layout.
      iInnerSplitPane=null;
      iInnerPanel    =null;
             
          // add splitpanel
      this.add(getOuterSplitPane());

           // display selected configuration
      if(viewLeft&&centerViewed)
             showAll();
      else      
         if(viewLeft)
                showLeftRight();
      else 
         if(centerViewed)
                showCenterRight();
      else
         showRightOnly();
             
      // The flags are set only after the layout is built, so the next call saves the divider into
      // this layout's fraction.
      iShowedLeft=viewLeft;
      iShowedCenter=centerViewed;
             
      // Needed because components were removed and added after the panel was shown.
      this.validate();
      this.repaint();
      }

            /**
            Show, acting as a 'reshow.' Cycles the showing control 
            with actual flags for left and center

                                                                             */
   public void reshowComps()
      {
      // Rebuilds the current layout, which picks up components changed through the setters.
      showComps(this.iShowedLeft,this.iShowedCenter);
      }

            /**
            Set up preferred sizes so that packing will work correctly

                                                                             */
   public void setupSizes()
      {
      // Each component's current size becomes its preferred size. A component never laid out has a
      // size of 0 by 0.
      if(iLeftComp!=null)
        {
        Dimension dimen=iLeftComp.getSize();
        iLeftComp.setPreferredSize(dimen);
        }
      if(iRightComp!=null)
        {
        Dimension dimen=iRightComp.getSize();
        iRightComp.setPreferredSize(dimen);
        }
      if(iCenterComp!=null)
        {
        Dimension dimen=iCenterComp.getSize();
        iCenterComp.setPreferredSize(dimen);
        }
      }

              /* .....................................................
                 .           PRIVATE FUNCTIONS                       .
                 ..................................................... */
            /**
            Get panel for inner splitpanel, initialize as necessary.
            Will create as BorderLayout.

                                                                             */
   private JPanel getInnerPanel()
      {
      if(iInnerPanel==null)
        {
        iInnerPanel=new JPanel();
        iInnerPanel.setLayout(new BorderLayout());
        }
      return(iInnerPanel);
      }

                   /**************************************************************
                    Get inner splitpanel. Initialize as necessary

                                                                       **********/
   private JSplitPane getInnerSplitPane()
      {
      if(iInnerSplitPane==null)
        {
        iInnerSplitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // A fixed orientation keeps LEFT on the left whatever the panel's orientation is.
        iInnerSplitPane.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        iInnerSplitPane.addPropertyChangeListener(new InnerHandler());
        }
      return(iInnerSplitPane);
      }

                   /**************************************************************
                    Get outer splitpanel. Initialize as necessary

                                                                       **********/
   private JSplitPane getOuterSplitPane()
      {
      if(iOuterSplitPane==null)
        {
        iOuterSplitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        iOuterSplitPane.setName("OuterSplitPane");
        iOuterSplitPane.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        iOuterSplitPane.addPropertyChangeListener(new OuterHandler());
        }
      return(iOuterSplitPane);
      }

               /**************************************************************
                   Show only the Left and Right splitpanels

                                                                      **********/

   private void showLeftRight()
      {
           // skip if no comps
      if(!(this.iLeftComp==null||this.iRightComp==null))
        {
           // sizes
        Dimension size=this.getSize();
      
           // add outer panes to outer panes
        this.getOuterSplitPane().add(this.iLeftComp,JSplitPane.LEFT);
        this.getOuterSplitPane().add(this.iRightComp,JSplitPane.RIGHT);
      
           // set divider positions
        iSettingPos=true;
        // There is no default here. Without a saved fraction, the split pane places the divider
        // itself.
        if(iOuterLOnlyPos>0)
          {
          int pos=(int)(iOuterLOnlyPos*size.width);
          getOuterSplitPane().setDividerLocation(pos);
          }
        iSettingPos=false;
        }      
      }

               /**************************************************************
                   Show only the Center and Right splitpanels

                                                                      **********/

   private void showCenterRight()
      {
           // skip if no comps
      if(!(this.iCenterComp==null||this.iRightComp==null))
        {
           // sizes
        Dimension size=this.getSize();
      
           // add outer panes to outer panes
        this.getOuterSplitPane().add(this.iCenterComp,JSplitPane.LEFT);
        this.getOuterSplitPane().add(this.iRightComp,JSplitPane.RIGHT);
      
           // set divider positions
        iSettingPos=true;
        if(iOuterCOnlyPos>0)
          {
          int pos=(int)(iOuterCOnlyPos*size.width);
          getOuterSplitPane().setDividerLocation(pos);
          }
        iSettingPos=false;
        }      
      }

            /**
            Show Right only

                                                                             */
   private void showRightOnly()
      {
      if(this.iRightComp!=null)
        {
        // Added without a constraint, so BorderLayout places it in CENTER in place of the empty
        // outer split pane.
        this.add(this.iRightComp);
        }
      }

   }
