/*
 * Checks the display widgets: the family-wide colours and fonts of buttons, panels, labels and
 * menu items, the indicator light, the rotating advertiser and its updater thread, and freeing of
 * a dropped label. It also covers the scroll pane, the nested split panel, the zoomable image
 * panel with its copy mark, and the hover manager. Images are checked by painting a panel into a
 * 400 by 300 buffer and reading pixels. Every instance shares the static looks and mark settings,
 * so each test that changes them puts known values back in a finally block.
 */
package swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;

class DisplayWidgetsTest
{
   @Test
   void buttonsLabelsAndPanelsTakeTheirFamilysLook()
   {
      ColorButton button = new ColorButton("Open");
      // The button pads its text with a space on each side.
      assertEquals(" Open ", button.getText());
      // These setters change every member of a family, including the button made before them; the
      // finally block resets them to system colours and the standard font.
      ColorButton.putBackColorAll(Color.green);
      ColorPanel.putForeColorAll(Color.blue);
      PanelLabel.putFontAll(new Font("Serif", Font.PLAIN, 12));
      MenuItem.putForeColorAll(Color.red);
      ColorPanel panel = new ColorPanel();
      MenuItem item = new MenuItem("Quit");
      PanelLabel prompt = new PanelLabel("Name", PanelLabel.PROMPT);
      try
      {
         assertEquals(Color.green, button.getBackground());
         assertEquals(Color.blue, panel.getForeground());
         assertEquals(Color.red, item.getForeground());
         // The prompt style adds a colon and spaces.
         assertEquals(" Name: ", prompt.getText());
         // The size factor doubles the 12-point font to 24.
         prompt.setFontSize(2.0);
         assertEquals(24, prompt.getFont().getSize());
         // The border shows only while the mouse is over the button.
         button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
         assertTrue(button.isBorderPainted());
         button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
         assertFalse(button.isBorderPainted());
      }
      finally
      {
         ColorButton.putBackColorAll(java.awt.SystemColor.control);
         ColorPanel.putForeColorAll(java.awt.SystemColor.windowText);
         PanelLabel.putFontAll(briretec.Utility.stdFont());
         MenuItem.putForeColorAll(java.awt.SystemColor.controlText);
      }
      ControlButton control = new ControlButton("Stop", null, 's');
      assertEquals("Stop", control.getToolTipText());
      // Mnemonic key codes use the upper-case letter, so 's' becomes 'S'.
      assertEquals('S', control.getMnemonic());
      assertEquals("Section", ((TitledBorder)new TitledPanel("Section").getBorder()).getTitle());
   }

   @Test
   void indicatorAndAdvertiserShowTheirState() throws Exception
   {
      Indicator light = new Indicator();
      light.setOnColor(Color.green);
      light.putOn(true);
      assertEquals(Color.green, light.getBackground());
      light.putOn(false);
      // Off shows the off colour, whatever it is.
      assertEquals(light.getOffColor(), light.getBackground());
      java.util.LinkedList<Object> shown = new java.util.LinkedList<Object>();
      light.addPropertyChangeListener("text", event -> shown.add(event.getNewValue())); // the label repaints on it
      light.setText("ok");
      assertEquals("ok", light.getText());
      assertEquals("[ok]", shown.toString());

      Advertiser advertiser = new Advertiser();
      // Messages change every 1000 ms; the checks fall well before and well after the first
      // change.
      advertiser.startup(new String[] {"first", "second"}, 1000);
      Thread.sleep(300);
      assertEquals("first", advertiser.getText());
      Thread.sleep(1200);
      assertEquals("second", advertiser.getText());
      // setMsgs replaces the messages the running updater shows.
      advertiser.setMsgs(new String[] {"other"});
      Thread.sleep(300);
      assertEquals("other", advertiser.getText());
      advertiser.startup(new String[] {"again"}, 100); // its earlier updater ends
      // A new startup should leave one updater thread; the loop polls for up to five seconds while
      // the old one stops.
      long end = System.currentTimeMillis() + 5000;
      while (updaters() > 1 && System.currentTimeMillis() < end) Thread.sleep(50);
      assertEquals(1, updaters());
   }

   static long updaters()
   {
      // Counts live threads in the whole JVM whose class is the advertiser's updater.
      return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getClass().getName().equals("swing.Advertiser$Updater")).count();
   }

   @Test
   void labelLetGoOfIsFreed() throws Exception
   {
      // Only the weak reference holds the label, so once nothing else keeps it reachable, a
      // garbage collection clears it.
      java.lang.ref.WeakReference<PanelLabel> label = new java.lang.ref.WeakReference<PanelLabel>(new PanelLabel("gone"));
      // Up to 50 collections, 20 ms apart, stopping as soon as the label is gone.
      for (int i = 0; i < 50 && label.get() != null; i++)
      {
         System.gc();
         Thread.sleep(20);
      }
      assertNull(label.get());
   }

   @Test
   void scrollPaneAndNestedSplitPanel() throws Exception
   {
      JLabel big = new JLabel("big");
      // The view is ten times the size of the 100 by 100 pane, so it can scroll.
      big.setPreferredSize(new Dimension(1000, 1000));
      StdScrollPane scroll = new StdScrollPane(big);
      scroll.setSize(100, 100);
      scroll.doLayout();
      scroll.getViewport().setViewPosition(new Point(500, 500));
      scroll.scrollToTop();
      // Runs nothing on the event thread and waits, so anything queued there before it, such as
      // work from scrollToTop, has run before the check.
      SwingUtilities.invokeAndWait(() -> {});
      assertEquals(new Point(0, 0), scroll.getViewport().getViewPosition());

      NestedSplitPanel split = new NestedSplitPanel();
      JLabel left = new JLabel("left"), center = new JLabel("center"), right = new JLabel("right");
      split.setLeftComp(left);
      split.setCenterComp(center);
      split.setRightComp(right);
      split.setSize(900, 300);
      // With both sides shown, the outer split holds the right part, and the second split found
      // holds the left.
      split.showComps(true, true);
      JSplitPane outer = (JSplitPane)split.getComponent(0);
      assertSame(right, outer.getRightComponent());
      assertSame(left, ((JSplitPane)EntryWidgetsTest.find(split, JSplitPane.class).get(1)).getLeftComponent());
      // With the left hidden, the center sits directly in the outer split.
      split.showComps(false, true);
      outer = (JSplitPane)split.getComponent(0);
      assertSame(center, outer.getLeftComponent());
      assertFalse(split.getShowedLeft());
      // The static accessor gives back this panel.
      assertSame(split, NestedSplitPanel.obj());
   }

   /** A mark that counts its drawings, as a program would hand one in. */
   static class CountingMark implements CopyProtectMark
   {
      int iDrawn = 0;

      /**
       * Counts calls only and draws nothing.
       */
      public void draw(java.awt.Graphics2D g, javax.swing.JPanel panel) {iDrawn++;}
   }

   static BufferedImage paint(ZoomableImagePanel panel)
   {
      BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
      // Paints the panel straight into the image's graphics, with no window.
      panel.paint(image.createGraphics());
      return image;
   }

   @Test
   void imagePanelZoomsAndMarksItsImage()
   {
      BufferedImage picture = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
      java.awt.Graphics2D g = picture.createGraphics();
      g.setColor(Color.red);
      g.fillRect(0, 0, 200, 100);
      ZoomableImagePanel panel = new ZoomableImagePanel();
      panel.setSize(400, 300);
      panel.showPic(picture, true, true);
      // The 200 by 100 picture is drawn in the middle of the 400 by 300 panel at its own size: the
      // center is red, and x = 60 lies left of the picture.
      assertEquals(Color.red.getRGB(), paint(panel).getRGB(200, 150));
      assertTrue(paint(panel).getRGB(60, 150) != Color.red.getRGB());
      panel.zoomIn(5); // twice the size
      // Zoomed to 400 by 200, the picture now covers x = 60.
      assertEquals(Color.red.getRGB(), paint(panel).getRGB(60, 150));
      panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)); // a click unzooms
      assertTrue(paint(panel).getRGB(60, 150) != Color.red.getRGB());

      CountingMark mark = new CountingMark();
      ZoomableImagePanel.putImageMarkType(mark);
      ZoomableImagePanel.putCopyrightMsg(" (c) % maker ");
      try
      {
         ZoomableImagePanel.putMaxNomarkSize(100);
         BufferedImage marked = paint(panel);
         assertEquals(1, mark.iDrawn);
         assertTrue(count(marked, Color.magenta) > 0); // the copyright message
         // At 1000 the picture is small enough to go unmarked, so the count stays at 1.
         ZoomableImagePanel.putMaxNomarkSize(1000);
         paint(panel);
         assertEquals(1, mark.iDrawn);
      }
      finally
      {
         // Resets the static settings that every later panel would use.
         ZoomableImagePanel.putImageMarkType(null);
         ZoomableImagePanel.putCopyrightMsg("");
         ZoomableImagePanel.putMaxNomarkSize(0);
      }
   }

   /**
    * Counts the pixels exactly equal to color.
    */
   static int count(BufferedImage image, Color color)
   {
      int count = 0;
      for (int x = 0; x < image.getWidth(); x++)
         for (int y = 0; y < image.getHeight(); y++)
            if (image.getRGB(x, y) == color.getRGB()) count++;
      return count;
   }

   @Test
   void hoverManagerShowsTheTextUnderTheMouse()
   {
      ColorPanel panel = new ColorPanel();
      HoverMgr hovers = new HoverMgr(panel);
      // The rectangle spans 10 to 29 in x and y, so (15, 15) is inside and (50, 50) is outside.
      hovers.add("group", "here", new Rectangle(10, 10, 20, 20));
      hovers.mouseMoved(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 15, 15, 0, false));
      assertEquals("here", panel.getToolTipText());
      hovers.mouseMoved(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 50, 50, 0, false)); // outside
      assertEquals(null, panel.getToolTipText());
      assertTrue(javax.swing.ToolTipManager.sharedInstance().isEnabled()); // the other components keep theirs
      // Clearing the group removes its hovers, so findHover finds nothing at a point that was
      // inside.
      hovers.clear("group");
      assertEquals(null, hovers.findHover(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 15, 15, 0, false)));
   }
}
