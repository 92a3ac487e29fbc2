/*
 * Tests the evnovia helpers: preferences that main saves as a serialized object are read back and
 * compared with a fresh instance; a frame's bounds are saved to a file and restored on a new
 * frame; a thumbnail is scaled, written and read; and named colours are registered and found by
 * name.
 */
package evnovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import help.HelpPrefs;

class EvnoviaTest
{
  @TempDir
  File iDir;

  @Test
  void preferencesMainWritesPrefDatThatReadsBackEqual() throws Exception
  {
    String userDir = System.getProperty("user.dir");
    // The property is restored in the finally block so the change does not outlive this call.
    System.setProperty("user.dir", iDir.getPath()); // main writes pref.dat there
    try {Preferences.main(new String[0]);}
    finally {System.setProperty("user.dir", userDir);}

    Preferences read;
    // pref.dat holds a serialized Preferences object, read back with Java serialization.
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(iDir, "pref.dat"))))
      {read = (Preferences)in.readObject();}
    Preferences made = new Preferences();
    assertEquals(made.menuFont(), read.menuFont());
    assertEquals(made.monoFont(), read.monoFont());
    assertEquals(made.entryBackColor(), read.entryBackColor());
    assertEquals(made.selectionColor(), read.selectionColor());
    assertEquals(made.errorMsgColor(), read.errorMsgColor());
    assertEquals(made.lookAndFeel(), read.lookAndFeel());
    assertEquals(made.windowWidth(), read.windowWidth());

    // Bold fonts set on the read copy are cloned and assigned onto made, which then has a bold
    // mono font too.
    read.setUseBoldFonts(true);
    assertTrue(read.menuFont().isBold());
    Preferences copy = (Preferences)read.clone();
    made.assign(copy);
    assertTrue(made.monoFont().isBold());
    assertTrue(made.helpPrefs() instanceof HelpPrefs);
    Preferences plain = new Preferences();
    plain.helpPrefs(); // its bold text font is the help's own
    // A fresh Preferences stays plain even after helpPrefs is asked for.
    assertFalse(plain.menuFont().isBold());
  }

  @Test
  void windowPositionIsSavedAndRestored() throws Exception
  {
    Rectangle bounds = new Rectangle(40, 50, 300, 200);
    String path = new File(iDir, WindowPos.WINPOSFILE).getPath();
    JFrame frame = new JFrame("position");
    try
    {
      frame.setBounds(bounds);
      frame.setVisible(true);
      long end = System.currentTimeMillis() + 5000; // the display places the window some time after it is asked
      // Waits at most five seconds for the window to show at the asked position before its bounds
      // are saved.
      while (!(frame.isShowing() && frame.getLocationOnScreen().equals(bounds.getLocation()))
             && System.currentTimeMillis() < end)
        Thread.sleep(20);
      // No file has been written yet, so restoring fails.
      assertFalse(WindowPos.restore(path, frame));
      new WindowPos(frame).write(path);
    }
    finally {frame.dispose();}

    JFrame next = new JFrame("position"); // as at the next start, the position is restored before the window is shown
    assertTrue(WindowPos.restore(path, next));
    assertEquals(bounds, next.getBounds());
    next.dispose();
  }

  @Test
  void thumbnailIsMadeWrittenAndRead() throws Exception
  {
    BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
    ThumbnailImage thumb = new ThumbnailImage();
    // A 400 by 200 image scaled to width 100 keeps its 2 to 1 shape, giving height 50.
    thumb.setup(image, 100);
    assertEquals(100, thumb.getIconWidth());
    assertEquals(50, thumb.getIconHeight());
    assertEquals(100, thumb.iconSize());
    String path = new File(iDir, "thumb.jpg").getPath();
    thumb.write(path);
    ThumbnailImage read = new ThumbnailImage();
    assertTrue(read.read(path));
    assertEquals(50, read.getIconHeight());
    // Reading a missing file returns false, and a thumbnail never set up has icon size 0.
    assertFalse(new ThumbnailImage().read(new File(iDir, "none.jpg").getPath()));
    assertEquals(0, new ThumbnailImage().iconSize());
  }

  @Test
  void namedColoursAreFoundByName() throws Exception
  {
    assertSame(StdColor.RED, StdColor.forName("RED"));
    // Named colours are equal to the AWT colours of the same name.
    assertEquals(Color.red, StdColor.RED);
    assertEquals(Color.orange, StdColor.ORANGE);
    assertEquals(Color.pink, StdColor.PINK);
    assertTrue(Arrays.asList(StdColor.names()).contains("PALEYELLOW"));
    // A new colour registers itself, and its name is held and found in capitals.
    StdColor mine = new StdColor(1, 2, 3, "mine");
    assertSame(mine, StdColor.forName("MINE"));
    assertEquals("MINE,evnovia.StdColor[r=1,g=2,b=3]", mine.toString());
    StdColor random = StdColor.random();
    // A random colour is registered under its own name as well.
    assertSame(random, StdColor.forName(random.name()));
  }
}
