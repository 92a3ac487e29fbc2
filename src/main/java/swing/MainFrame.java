package swing;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

/*******************************************************************************

PROGRAM:      MainFrame

DESCRIPTION:  A simple main frame that can be centered - easy.

*******************************************************************************/

public class MainFrame extends JFrame
   {
              /* .....................................................
                 .           PUBLIC FUNCTIONS                        .
                 ..................................................... */
            /**
            Constructor, default centered 50 percent

                                                                             */
   public MainFrame()
      {
      // Half the screen in each direction.
      this(0.5,0.5);
      }

            /**
            Constructor, specified centered size

            @param vertfrac, horzfrac

                                                                             */
   public MainFrame(double vert, double horz)
      {
      // The fractions are given height first, then width.
      centerRel(vert, horz);
      }

            /**
            Put frame in center at given relative sizes

                                                                             */
   public void centerRel(double vert, double horz)
      {
      Toolkit tKit=Toolkit.getDefaultToolkit();
      Dimension screenSize=tKit.getScreenSize();
      
      // Adding 0.5 before truncating rounds to the nearest pixel. For example, 0.7 of 1366 is
      // 956.2, which gives 956.
      int width=(int)(horz*screenSize.getWidth()+0.5);
      int height=(int)(vert*screenSize.getHeight()+0.5);
      setSize(width, height);
      
      // The difference is cast to int before halving, so an odd difference rounds down. For
      // example, (1366-683)/2 gives 341.
      int x=(int)(screenSize.getWidth()-width)/2;
      int y=(int)(screenSize.getHeight()-height)/2;
      setLocation(x,y);
      }

            /**
            Put frame in center at given absolute sizes

                                                                             */
   public void centerAbs(int vert, int horz)
      {
      // Sizes are in pixels, height first. A frame larger than the screen gets a negative origin.
      Toolkit tKit=Toolkit.getDefaultToolkit();
      Dimension screenSize=tKit.getScreenSize();
      
      int width=horz;
      int height=vert;
      setSize(width, height);
      
      int x=(int)(screenSize.getWidth()-width)/2;
      int y=(int)(screenSize.getHeight()-height)/2;
      setLocation(x,y);
      }

   }
