/*
 * Builds a demonstration program frame holding one widget of each family: entry fields, selectors,
 * a date panel, a digit counter, check boxes, a file selector and a zoomable picture. The
 * constructor fills the widgets with sample data, stacks them in a titled column on the west, puts
 * the shared status box across the top and the picture in the centre, then posts a ready message.
 */
package swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.WindowConstants;

import filedialog.FileChooserFilter;

/**
 * Example of the widget library: a program frame holding one widget of each family.
 */
public class WidgetExample extends SwingProgram
{
   EntryField           iEntry   = new EntryField(10);
   DoubleEntryField     iNumber  = new DoubleEntryField(2.5, 0.0, 10.0, 2);
   Selector.StdColor    iColor   = new Selector.StdColor("Colour");
   WheelComboBox        iFruit   = new WheelComboBox();
   DatePanel            iDate    = new DatePanel(true, true);
   DigitLongCounter     iCounter = new DigitLongCounter(0, 1000);
   CheckboxPanel        iChecks  = new CheckboxPanel();
   ZoomableImagePanel   iPicture = new ZoomableImagePanel();
   /**
    * Created in the constructor, which passes the frame itself as the chooser's owner.
    */
   FileSelector         iFile    = null;

   /**
    * Start the example
    * @param args not used
    */
   public static void main(String[] args)
   {
      WidgetExample example = new WidgetExample();
      // Closing the window ends the whole program.
      example.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
      example.setVisible(true);
   }

   WidgetExample()
   {
      super("Widget Example");
      iFile = new FileSelector(pref(), new FileChooserFilter(new String[] {".txt"}, false, true, "text files"), this);
      iFruit.setItems(new Object[] {"apple", "pear", "plum"});
      iChecks.fill(Arrays.<Object>asList("red", "green", "blue"));
      iEntry.addHistory("first entry");
      iEntry.addHistory("second entry");
      iNumber.setValue(2.5);

      ColorPanel digits = new ColorPanel();
      digits.setLayout(new GridLayout(1, 0));
      // Adds four digits of the counter in the order 3, 2, 1, 0 from left to right.
      for (int pos = 3; pos >= 0; pos--)
         digits.add(new AdjustableDigit(iCounter, pos, true));
      // Sets the counter, which runs from 0 to 1000, to 250.
      iCounter.setCount(250, "Counter set");

      TitledPanel entries = new TitledPanel("Widgets");
      entries.setLayout(new BoxLayout(entries, BoxLayout.Y_AXIS));
      entries.add(new PanelLabel("Entry with history", PanelLabel.PROMPT));
      entries.add(iEntry);
      entries.add(new PanelLabel("Number 0 to 10", PanelLabel.PROMPT));
      entries.add(iNumber);
      entries.add(iColor);
      entries.add(iFruit);
      entries.add(iDate);
      entries.add(digits);
      entries.add(iChecks);
      entries.add(iFile);

      iPicture.showPic(picture(), false, true);
      getContentPane().add(StatusBox.obj(), BorderLayout.NORTH);
      ColorPanel west = new ColorPanel();
      west.setLayout(new BorderLayout());
      // Placing the column at the north of a BorderLayout panel keeps the widgets at their
      // preferred heights instead of stretching them down the window.
      west.add(entries, BorderLayout.NORTH);
      getContentPane().add(west, BorderLayout.WEST);
      getContentPane().add(iPicture, BorderLayout.CENTER);
      StatusBox.obj().showMsg("Widget example ready", false);
   }

   /**
    * Draw the picture shown
    * @return a gradient with rings
    */
   static BufferedImage picture()
   {
      // A 600 by 400 image: the gradient runs corner to corner, and six rings are centred at (300,
      // 200) with radii 20, 50, 80, 110, 140 and 170.
      BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setPaint(new GradientPaint(0, 0, Color.blue, 600, 400, Color.orange));
      g.fillRect(0, 0, 600, 400);
      g.setColor(Color.white);
      for (int r = 20; r < 200; r += 30)
         g.drawOval(300 - r, 200 - r, 2 * r, 2 * r);
      return image;
   }
}
