package swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JScrollBar;

import mlib.MString;

/**
 * ZoomableImagePanel handles the displaying of an image with zooming,
 * autoscaling and scrolling.
 *
 */

public class ZoomableImagePanel extends ColorPanel {
   private Image iImage = null; // Image to display
   private double iZoomStepSize = 20.0; // % of actual size devoted to zoom

   // in and out steps
   private int iImageMargin = 5; // Space between image and panel walls

   // Scrollbars and related attributes
   private JScrollBar iHorzBar = new JScrollBar(JScrollBar.HORIZONTAL);
   private JScrollBar iVertBar = new JScrollBar(JScrollBar.VERTICAL);
   private ScrollHandler iScrollHandler = new ScrollHandler();
   private boolean iAddedHorzBar = false;
   private boolean iAddedVertBar = false;

   private boolean iHasHorzBar = false; // Horz bar needed & showing
                                          // (If false, zoom center must always be 0.5)
   private boolean iHasVertBar = false; // Vert bar needed & showing
                                          // (If false, zoom center must always be 0.5)
   private boolean iIgnoreBarAdjust = false; // Turns off normal adjustment handling
                                          // for one move of bar

   // Image calculation attributes
   private boolean iUseMark = false;
   private boolean iZoomable = true;

   private double iZoom = 1.0; // Current zoom multiplier
   private double iImageFitScale = 0.0; // Scaling of image so a 1.0 zoom fits window

   private double iScale = 0.0;  // Scaling currently in effect; changes with zoom and image size

   private double iImageX = 0.0;  // Actual display starting point for image (may be negative) when zoomed
   private double iImageY = 0.0;
   private double iCenteredImageX = 0.0; // Coordinates of image position for zoom of 1.0
   private double iCenteredImageY = 0.0;
   private double iPicWidth  = 0.0;      // Size of image after implementing iScale
   private double iPicHeight = 0.0;
   private double iImageWidth = 0.0;     // Size of basic image before implementing zoom
   private double iImageHeight = 0.0;

   // These are the zoom in values.  They are all Fractions of image dimension
   // And range 0.0 - 1.0
   // The current zoom center fraction is always limited so the image won't
   // run out of the window
   private double iZoomCenterXFrac = 0.0; // Portion of image width used as the zoom center
   private double iZoomCenterYFrac = 0.0;
   private double iMaxZoomCenterXFrac = 0.0; // Largest zoom center X fraction without image going off screen
   private double iMinZoomCenterXFrac = 0.0; // Smallest zoom center X fraction without image going off screen
   private double iMaxZoomCenterYFrac = 0.0; // Same limits for Y
   private double iMinZoomCenterYFrac = 0.0;

   // Image positions matching the zoom center limits; these bound the scrollers
   private double iImageXMin = 0.0;
   private double iImageXMax = 0.0;
   private double iImageYMin = 0.0;
   private double iImageYMax = 0.0;

   // The Affine Transform used to display the image
   private AffineTransform iTransform = null;

   // Constants
   private static final int SCROLLRANGE = 10000; // Range of scrollbar "value" used
   private static final double MINZOOM = 0.05;   // Smallest zoom factor (as a multiplier)
   private static final double MAXZOOM = 10.0;   // Largest zoom factor
   private static final double ZOOMADJUST = 0.002; // Usable like a fraction, it widens the calculated
                                                   // zoom center limits in X and Y a little
   private static final double WHEELZOOMFACTOR = 0.5; // Makes mouse wheel zooming gentler
                                                  // than button zooming
   private static final double REFSCROLLFACTOR = 30.0; // Controls sensitivity of the scrolling performed with
                                                   // <shift> or <ctrl> mouse wheel scroll.  It is adjusted automatically to display
                                                   // window size.
   private static final Font BASEFONT = new Font("Dialog", Font.BOLD, 18);

   // Support for optional image mark.
   private static CopyProtectMark Mark = null;
   private static String CopyrightMsg = "";
   private static int MaxNomarkSize = 0;

//------------------------------
// Static Methods
//------------------------------
   public static void putImageMarkType(CopyProtectMark mark) { Mark = mark; }
   public static void putCopyrightMsg(String msg) {
      if (msg != null) {
         SimpleDateFormat year = new SimpleDateFormat("yyyy");
         String curYear = year.format(new Date());
   
         MString cMsg = new MString(msg.trim());
         cMsg.replace("%", curYear);
         CopyrightMsg = cMsg.toString();
      }
   }
   public static void putMaxNomarkSize(int size) { MaxNomarkSize = size; }

//------------------------------
// End Static Methods
//------------------------------

   private class WheelHandler implements MouseWheelListener {
      // As with button zooming, the mouse wheel works only when zooming is allowed

      public void mouseWheelMoved(MouseWheelEvent event) {
         if (iImage != null && iZoomable) {
            // Set scrolling factor for SHIFT/CTRL mouse wheel based on window size on
            // screen.
            Toolkit tKit = Toolkit.getDefaultToolkit();
            Dimension screen = tKit.getScreenSize();
            // Share of the screen width the panel covers; a 960 panel on a 1920 screen gives 0.5,
            // so each wheel notch scrolls 15 pixels.
            double pFactor = (1.0 * getSize().width) / screen.width;
            double scrollFactor = pFactor * REFSCROLLFACTOR;

            // Shift scrolls vertically and Ctrl horizontally; a plain wheel zooms, in when rolled
            // up (negative rotation) and out otherwise.
            if ((event.getModifiers() & InputEvent.SHIFT_MASK) > 0) {
                scrollVert(event, scrollFactor);
            }
            else if ((event.getModifiers() & InputEvent.CTRL_MASK) > 0) {
                scrollHorz(event, scrollFactor);
            }
            else
            if (event.getWheelRotation() < 0)
               zoomIn(WHEELZOOMFACTOR);
            else
               zoomOut(WHEELZOOMFACTOR);
         }
       }

      /**
       * The shifted position only supplies the change. alignScrollers moves the zoom center by it,
       * and calcFOV then recomputes iImageX from the clamped center.
       */
      private void scrollHorz(MouseWheelEvent event, double factor) {
         double change;
         double origX = iImageX;
         
         if (event.getWheelRotation() < 0) {
            iImageX -= factor;
         }
         else {
            iImageX += factor;
         }
         change = origX - iImageX;

         if (alignScrollers(true, change))
            repaint();
         else
            iImageX = origX;     // Did not scroll as hoped, so aim not to reposition yet

      }
      
      private void scrollVert(MouseWheelEvent event, double factor) {
         double change;
         double origY = iImageY;

         if (event.getWheelRotation() < 0) {
            iImageY += factor;
         }
         else {
            iImageY -= factor;
         }
         change = iImageY - origY;

         if (alignScrollers(false, change))  // If scrolling occurs
            repaint();
         else
            iImageY = origY;     // Did not scroll as hoped, so aim not to reposition yet
      }
      

   } // WheelHandler

   private class ScrollHandler implements AdjustmentListener {
      public void adjustmentValueChanged(AdjustmentEvent event) {
         // Set while the bars are positioned in code, so those setValue calls do not feed back
         // into the image position.
         if (!iIgnoreBarAdjust) {
            if (iHasHorzBar) {
               iImageX = calcScrollX();

               // Update zoom center values so another zoom in will continue to active region
               // (Don't worry about margins, they will be fixed only when the zooms are
               //  actually redone.)
                iZoomCenterXFrac = ((iCenteredImageX - iImageX) / iPicWidth) + 0.5;
           }

            if (iHasVertBar) {
               iImageY = calcScrollY();

               // Update zoom center values so another zoom in will continue to active region
               // (Don't worry about margins, they will be fixed only when the zooms are
               //  actually redone.)
                iZoomCenterYFrac = ((iCenteredImageY - iImageY) / iPicHeight) + 0.5;
           }

           repaint();
         }
      }
   } // ScrollHandler

   private class MouseHandler extends MouseAdapter {
      public void mouseClicked(MouseEvent event) {
         unzoom();
      }
   }

//-----------------------
//  End of helper classes
//-----------------------

	public ZoomableImagePanel() {
		setLayout(new BorderLayout());
		// Bar values are fractions of SCROLLRANGE, not pixels.
		iHorzBar.setMaximum(SCROLLRANGE);
		iVertBar.setMaximum(SCROLLRANGE);
		iHorzBar.setUnitIncrement(200);
		iVertBar.setUnitIncrement(200);
      
      // Build in min width every display panel must have -- 10% of screen.
      Toolkit tKit = Toolkit.getDefaultToolkit();
      Dimension screen = tKit.getScreenSize();
      // For example, a 1920 wide screen gives a 192 pixel minimum width.
      setMinimumSize(new Dimension((int)(screen.width * 0.10), 10));

      // Add the mouse wheel scrolling and zooming to the panel
      addMouseWheelListener(new WheelHandler());
      
      // Add the click to unzoom feature
      addMouseListener(new MouseHandler());
	}
	
   /**
    * The new image starts at zoom 1.0; its size and position are worked out on the next paint.
    */
   public void showPic(Image image, boolean useMark, boolean zoomable) {
		iImage = image;
      iUseMark = useMark;
      iZoomable = zoomable;
     
      // Have a new base image to work with, so use this new image as the basis for zooming.
      iZoom = 1.0;
	}
	
   public void zoomIn(double factor) {
   	if (iZoomable) {
   		// With the 20% step, a button step multiplies by 1.2 and a wheel step by 1.1. In and out
   		// are not exact inverses: 1.1 * 0.9 = 0.99. A step that would reach MAXZOOM is refused
   		// whole, so zoom stays below it.
   		double newZoom = iZoom * (1.0 + (iZoomStepSize * 0.01 * factor));
   		if (newZoom < MAXZOOM) {
   	       iZoom = newZoom;
   	       repaint();
   	    }
   	}
    }
   
   public void zoomOut(double factor) {
   	if (iZoomable) {
   		// A step that would reach MINZOOM is refused whole.
   		double newZoom = iZoom * (1.0 - (iZoomStepSize * 0.01 * factor));
   		if (newZoom > MINZOOM) {
   			iZoom = newZoom;
            repaint();
   		}
   	}
	}

	/**
	 * Method to manage the painting of the panel.
	 *
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (iImage != null) {
			Graphics2D g2 = (Graphics2D) g;

			// Detect size of panel and then scale and position the image so it fits.
			setupImageSizePos();

			// Concatinate an image translation with the scaling transformation.  Use order
			// that translation, then scaling.
			iTransform = AffineTransform.getTranslateInstance(iImageX, iImageY);
			AffineTransform scaleTrans = AffineTransform.getScaleInstance(iScale, iScale);
			iTransform.concatenate(scaleTrans);
			g2.drawImage(iImage, iTransform, null);
			if (iUseMark) { 
			   if (Mark != null) {
   	         // Size of the larger displayed side; an 800 x 600 image at scale 0.5 gives 400,
   	         // marked only if above MaxNomarkSize.
   	         double imageSize = Math.max(iImageWidth, iImageHeight) * iScale;
   	         if (imageSize > MaxNomarkSize)
   	            drawMark(g2);
				}
			}
		}
	}

	/**
	 * Makes the form able to receive the focus.
	 *
	 * @return Always returns true.
	 */
	public boolean isFocusable() { return(true); }

   public void unzoom() {
      iZoom = 1.0;
      repaint();
   }
   
   private void drawMark(Graphics2D g2) {
      g2.setPaint(Color.gray);

      Mark.draw(g2, this);
      
      if (CopyrightMsg.length() > 0) {
			// offset is the blank band at each side of the centered picture. With a 1000 panel and
			// an 800 picture it is 100, so the text ends 10 pixels inside the picture's right
			// edge.
			if (Math.abs(iZoom - 1.0) < 0.01) {    // Zoom of 1.0 prints the message at the lower right of the image
				g2.setFont(BASEFONT);
				FontRenderContext context = g2.getFontRenderContext();

				Rectangle2D bounds = BASEFONT.getStringBounds(CopyrightMsg, context);
				double offset = (0.5 * (getSize().width - iPicWidth));
				int x = (int)(getSize().width - bounds.getWidth() - offset - 10);
				int baseline = getSize().height - 10;

				g2.setPaint(Color.magenta);
				g2.drawString(CopyrightMsg, x, baseline);
			}
      }
   }

   /**
    * Moves the zoom center by change as a fraction of the picture size, clamps it to the limits
    * and repositions the bar. Returns true only if the center moved more than 0.001, under a pixel
    * on an 800 wide picture.
    */
   private boolean alignScrollers(boolean horz, double change) {
      boolean scroll = false;

      if (horz && iHasHorzBar) {
              double orig = iZoomCenterXFrac;
            iZoomCenterXFrac += change/iPicWidth;
              
         if (iZoomCenterXFrac < iMinZoomCenterXFrac)
             iZoomCenterXFrac = iMinZoomCenterXFrac;
         else if (iZoomCenterXFrac > iMaxZoomCenterXFrac)
             iZoomCenterXFrac = iMaxZoomCenterXFrac;

         calcFOV();
           posHorzScroller();   // Showing
            
          scroll = Math.abs(orig - iZoomCenterXFrac) > 0.001;
      }
      else if (!horz && iHasVertBar) {
          double orig = iZoomCenterYFrac;
            iZoomCenterYFrac -= change/iPicHeight;
          if (iZoomCenterYFrac < iMinZoomCenterYFrac)
             iZoomCenterYFrac = iMinZoomCenterYFrac;
          else if (iZoomCenterYFrac > iMaxZoomCenterYFrac)
             iZoomCenterYFrac = iMaxZoomCenterYFrac;

          calcFOV();
        posVertScroller();   // Showing

         scroll = Math.abs(orig - iZoomCenterYFrac) > 0.001;
      }
      
      return(scroll);
   }

   /**
    * Never enlarges, since the result is at most 1.0. Height is fitted first and the width test
    * uses the already shrunk width. A 1000 x 500 image (+5 margin) in a 400 x 400 panel gives
    * 400/505, then 400/796, about 0.398 overall.
    */
   private double calcFitScale() {
      double fitScale = 1.0;

      iImageWidth  = iImage.getWidth(null);
      double imageWidth = iImageWidth + iImageMargin;
      iImageHeight = iImage.getHeight(null);
      double imageHeight = iImageHeight + iImageMargin;

      if (imageHeight > getSize().height) {    // Fit height
         double factor = getSize().height/imageHeight;
         imageWidth *= factor;
         fitScale *= factor;
      }

      if (imageWidth > getSize().width) {    // Fit width
         double factor = getSize().width/imageWidth;
         fitScale *= factor;
      }

      return(fitScale);
   }

   private double calcScrollX() {
      int horzVisible = iHorzBar.getVisibleAmount();
      // Value 0 gives iImageXMax and the largest value (SCROLLRANGE - visible) gives iImageXMin; a
      // visible amount of 5000 and value 2500 lands midway.
      double scrollX = iHorzBar.getValue()/(double)(SCROLLRANGE - horzVisible);
      double scrollImageX = iImageXMax - (scrollX * (iImageXMax - iImageXMin));

      return(scrollImageX);
   }

   private double calcScrollY() {
      int vertVisible = iVertBar.getVisibleAmount();
      double scrollY = iVertBar.getValue()/(double)(SCROLLRANGE - vertVisible);
      double scrollImageY = iImageYMax - (scrollY * (iImageYMax - iImageYMin));

      return(scrollImageY);
   }

   /**
    * Listeners are removed so bar changes made during the fit are not taken as user scrolling;
    * setupScrollers adds them back.
    */
   private void calcScaling() {
      // Calculate fit of image in panel.  Watch effect of adding scrollbars.
      // Run all this twice.
      iHorzBar.removeAdjustmentListener(iScrollHandler);
      iVertBar.removeAdjustmentListener(iScrollHandler);

      iImageFitScale = calcFitScale();
      iScale = iImageFitScale * iZoom;
      iPicWidth = iImageWidth * iScale;
      iPicHeight = iImageHeight * iScale;
      addScrollers();

      // The second pass repeats the fit after the first may have added or removed bars and
      // revalidated the layout.
      iImageFitScale = calcFitScale();
      iScale = iImageFitScale * iZoom;
      iPicWidth = iImageWidth * iScale;
      iPicHeight = iImageHeight * iScale;
      addScrollers();
   }

   private void addScrollers() {
      iAddedHorzBar = false;
      iAddedVertBar = false;

      // Bars are removed every time and only the needed ones are added back; the 1 pixel tolerance
      // keeps rounding from showing a bar.
      removeAll();

      if ((iPicWidth - getSize().width) > 1) {
         add(iHorzBar, BorderLayout.SOUTH);
         if (iZoom <= 1.0)
            iZoomCenterXFrac = 0.5;
         iAddedHorzBar = true;
         iHasHorzBar = true;
      }
      else {  // Don't have the scrollbar, so zoom centers on panel center
      	iHasHorzBar = false;
      	iZoomCenterXFrac = 0.5;
      }

      if ((iPicHeight - getSize().height) > 1) {
         add(iVertBar, BorderLayout.EAST);
         if (iZoom <= 1.0)
            iZoomCenterYFrac = 0.5;
         iAddedVertBar = true;
         iHasVertBar = true;
      }
      else {  // Don't have the scrollbar, so zoom centers on panel center
      	iHasVertBar = false;
      	iZoomCenterYFrac = 0.5;
      }

      // Layout is redone only when a bar was added.
      if (iAddedHorzBar || iAddedVertBar) {
         validate();
      }
   }

   private void setupImageSizePos() {
         // Calculate picture scaling
      calcScaling();
         // Calculate point where to position image just to see it for scrolling
      calcFOV();
         // Position scrollbar(s) to match location, but only if needed
      if (iZoom > 1.0) {
         setupScrollers();
         posHorzScroller();
         posVertScroller();
      }
   }

   /**
    * The image is placed so the point at iZoomCenterXFrac sits at panel center. Panel 800, picture
    * 1600: centered X is -400; max fraction 0.75 * 1.002 gives iImageXMin about -802; min fraction
    * 0.25 * 0.998 gives iImageXMax about 0.8. ZOOMADJUST lets the image edges just reach the panel
    * edges.
    */
   private void calcFOV() {
        // X Calculations
           // Always use slider values to indicate "what you see is what you get"
        iCenteredImageX = 0.5 * (getSize().width - iPicWidth);                    // Offset to center and display image
        iCenteredImageY = 0.5 * (getSize().height - iPicHeight);                  // when running at iZoom = 1.0

        if (iZoom <= 1.0) {    // Setup at 0.5 zoom points and just centered
           iZoomCenterXFrac = 0.5;
           iZoomCenterYFrac = 0.5;
           iImageX = iCenteredImageX;
           iImageY = iCenteredImageY;
        }
        else {
          // Current horz point to zoom upon on screen and in image
          double offsetX = iPicWidth * (iZoomCenterXFrac - 0.5);                  // What to compare to for performing zoom
          iImageX = iCenteredImageX - offsetX;                                    // offset needed for center point when
          iMaxZoomCenterXFrac = (iPicWidth - (0.5 * getSize().width))/iPicWidth;   // this fraction is at left edge
          iMaxZoomCenterXFrac *= 1.0 + ZOOMADJUST;
          offsetX = iPicWidth * (iMaxZoomCenterXFrac - 0.5);
          iImageXMin = iCenteredImageX - offsetX;                                  // offset needed to center when all zoom to left
          iMinZoomCenterXFrac = 0.5 * getSize().width/iPicWidth;                   // this fraction is at screen center
          iMinZoomCenterXFrac *= 1.0 - ZOOMADJUST;
          offsetX = iPicWidth * (iMinZoomCenterXFrac - 0.5);
          iImageXMax = iCenteredImageX - offsetX;                                 // Offset for centering display when all zoom to screen center

           // Y Calculations
           // Always use slider values to indicate "what you see is what you get"
          double offsetY = iPicHeight * (iZoomCenterYFrac - 0.5);                // What to compare to for performing zoom
          iImageY = iCenteredImageY - offsetY;                                   // offset needed for center point when
          iMaxZoomCenterYFrac = (iPicHeight - (0.5 * getSize().height))/iPicHeight;  // this fraction is at top edge
          iMaxZoomCenterYFrac *= 1.0 + ZOOMADJUST;
          offsetY = iPicHeight * (iMaxZoomCenterYFrac - 0.5);
          iImageYMin = iCenteredImageY - offsetY;                                  // offset needed to center when all zoom to top
          iMinZoomCenterYFrac = 0.5 * getSize().height/iPicHeight;                 // this fraction is at panel center vertically
          iMinZoomCenterYFrac *= 1.0 - ZOOMADJUST;
          offsetY = iPicHeight * (iMinZoomCenterYFrac - 0.5);
          iImageYMax = iCenteredImageY - offsetY;                                 // Offset for centering display when all zoom to panel center

          // Called while the limits are fresh, so the center can be clamped before anything is
          // drawn.
          shiftZoomInCenter();
        }
   }

   private void shiftZoomInCenter() {
        // When the picture is narrower than the panel the min exceeds the max (600 in 800 gives
        // 0.667 against 0.333), so that axis is left alone. One overrun is fixed per call; calcFOV
        // calls back here, so the other axis is fixed in turn.
        if ((iMinZoomCenterXFrac < iMaxZoomCenterXFrac) && (iZoomCenterXFrac < iMinZoomCenterXFrac)) {  // Left overrun
         iZoomCenterXFrac = iMinZoomCenterXFrac;
         calcFOV();    // Recalculate to point with fixed arrangment
      }
      else if ((iMinZoomCenterXFrac < iMaxZoomCenterXFrac) && (iZoomCenterXFrac > iMaxZoomCenterXFrac)) {  // Right overrun
         iZoomCenterXFrac = iMaxZoomCenterXFrac;
         calcFOV();    // Recalculate to point with fixed arrangment
      }
      else if ((iMinZoomCenterYFrac < iMaxZoomCenterYFrac) && (iZoomCenterYFrac < iMinZoomCenterYFrac)) { // Top overruns
         iZoomCenterYFrac = iMinZoomCenterYFrac;
         calcFOV();    // Recalculate to point with fixed arrangment
      }
      else if ((iMinZoomCenterYFrac < iMaxZoomCenterYFrac) && (iZoomCenterYFrac > iMaxZoomCenterYFrac)) {  // Bottom overruns
         iZoomCenterYFrac = iMaxZoomCenterYFrac;
         calcFOV();    // Recalculate to point with fixed arrangment
      }
   }

   private void setupScrollers() {
      if (iAddedVertBar) {
         posVertScroller();
         iVertBar.addAdjustmentListener(iScrollHandler);
         iAddedVertBar = false;
      }
      if (iAddedHorzBar) {
         posHorzScroller();
         iHorzBar.addAdjustmentListener(iScrollHandler);
         iAddedHorzBar = false;
      }
   }

   private void posHorzScroller() {
      iIgnoreBarAdjust = true;
         // Set to zero so any "visible" resize works
      iHorzBar.setValue(0);

         // Setup the new bar with correct visible
      int horzVisible = (int)(((getSize().width/iPicWidth) * SCROLLRANGE) + 0.5);
      if (horzVisible > SCROLLRANGE)
         horzVisible = SCROLLRANGE;
      iHorzBar.setVisibleAmount(horzVisible);

         // Have full bar range to work in with visible area and we have XMax and
         // XMin to work position matching to XFrac
         // So find the percent between XMin and XMax represented by the new XFrac
         // and position the scrollbar accordingly.
      double centerFactor = (iZoomCenterXFrac - iMinZoomCenterXFrac) /
            (iMaxZoomCenterXFrac - iMinZoomCenterXFrac);
      int barValue = (int)(centerFactor * (SCROLLRANGE - horzVisible));
      iHorzBar.setValue(barValue);
      iIgnoreBarAdjust = false;
   }

   private void posVertScroller() {
      iIgnoreBarAdjust = true;
         // Set to zero so any "visible" resize works
      iVertBar.setValue(0);

         // Setup the new bar with correct visible
      int vertVisible = (int)(((getSize().height/iPicHeight) * SCROLLRANGE) + 0.5);
         if (vertVisible > SCROLLRANGE)
            vertVisible = SCROLLRANGE;
      iVertBar.setVisibleAmount(vertVisible);

         // Have full bar range to work in with visible area and we have YMax and
         // YMin to work position matching to YFrac
         // So find the percent between YMin and YMax represented by the new YFrac
         // and position the scrollbar accordingly.
      double centerFactor = (iZoomCenterYFrac - iMinZoomCenterYFrac) /
            (iMaxZoomCenterYFrac - iMinZoomCenterYFrac);
      int barValue = (int)(centerFactor * (SCROLLRANGE - vertVisible));
      iVertBar.setValue(barValue);
      iIgnoreBarAdjust = false;
   }


} // End ZoomableImagePanel class
