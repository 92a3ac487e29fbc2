/*
 * Checks the program frame and the shared widgets it sets up: the frame's title and placement, how
 * one Preferences object's colours, font size and look and feel reach each widget family, and the
 * single status box's message list. Shared state outlives each test, so finally blocks put back
 * default preferences, no logger and the standard font.
 */
package swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import mlib.MLogger;

import evnovia.Preferences;

class ProgramTest
{
   @Test
   void programFrameIsTitledCentredAndMaximised()
   {
      SwingProgram program = new SwingProgram("Title");
      try
      {
         assertEquals("Title", program.getTitle());
         assertEquals("|Title|", program.progTitleStr());
         Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
         // center(0.5, 0.25) is expected to return the width, half the screen, and sit the frame a
         // quarter of the screen across, with 3/8 of the height above; a 1920 by 1080 screen gives
         // width 960, x 480, y 405.
         assertEquals(screen.width / 2, program.center(0.5, 0.25));
         assertEquals(screen.width / 4, program.getX());
         assertEquals(screen.height * 3 / 8, program.getY(), 1);
         // centerAbs takes height then width: 100 and 300 give a frame 300 wide and 100 high.
         program.centerAbs(100, 300);
         assertEquals(new Dimension(300, 100), program.getSize());
         assertTrue(program.logger() instanceof MLogger.System);
         // The program's first status message is a space followed by the Java environment text.
         assertEquals(" " + briretec.Utility.javaEnv(), StatusBox.obj().getItemAt(0));
      }
      finally {program.dispose();}
   }

   @Test
   void preferencesAndLookAndFeelReachEveryWidgetFamily() throws Exception
   {
      // The widgets exist before setupGui runs, so the test shows preferences reaching widgets
      // that were already made.
      EntryField entry = new EntryField();
      ColorPanel panel = new ColorPanel();
      PanelLabel label = new PanelLabel("label");
      Selector selector = new Selector("s", new String[] {"a"});
      NumberSpinner spinner = new NumberSpinner(1, 0, 9);
      SwingProgram program = new SwingProgram("Prefs");
      Preferences pref = new Preferences();
      pref.setEntryBackColor(Color.cyan);
      pref.setPanelBackColor(Color.pink);
      pref.setDialogColor(Color.orange);
      pref.setErrorMsgColor(Color.magenta);
      pref.setFontSize(21);
      try
      {
         program.setupGui(pref);
         assertEquals(Color.cyan, entry.getBackground());
         assertEquals(Color.pink, panel.getBackground());
         assertEquals(Color.orange, label.getBackground());
         assertEquals(Color.cyan, selector.getBackground());
         // A spinner's colour lands on its editor's inner component, not on the spinner itself.
         assertEquals(Color.cyan, spinner.getEditor().getComponent(0).getBackground());
         assertEquals(Color.magenta, StatusBox.obj().errorColor());
         assertEquals(21, entry.getFont().getSize());
         assertEquals(pref, program.pref());

         pref.setLookAndFeel(SwingProgram.MOTIFLF);
         SwingProgram.setupLF(pref);
         assertEquals("CDE/Motif", UIManager.getLookAndFeel().getName());
      }
      finally
      {
         // Default preferences restore the Metal look and feel, which the final assertion checks
         // once the frame is gone.
         program.setupGui(new Preferences());
         program.dispose();
      }
      assertEquals("Metal", UIManager.getLookAndFeel().getName());
   }

   static String item(int index) {return StatusBox.obj().getItemAt(index);}

   @Test
   void statusBoxShowsNewestFirstAndMarksAndCountsErrors() throws Exception
   {
      StatusBox box = StatusBox.obj();
      // A string logger captures every message so the full log text can be compared.
      MLogger.MString log = new MLogger.MString();
      box.setLogger(log);
      try
      {
         box.showMsg("first message", false);
         box.showMsg("went wrong", true);
         box.showMsg("after the error", false);
         // Messages are capitalised and listed newest first, a leading space for normal ones and
         // *** for errors; the error count trails the newest normal message.
         assertEquals(" After the error (1 error)", item(0));
         assertEquals("***Went wrong", item(1));
         assertEquals(" First message", item(2));
         assertEquals(" After the error (1 error)", box.getSelectedItem());

         box.showMsg("second failure", true);
         // clearError does not reset the count: two errors are still reported.
         box.clearError();
         assertEquals(" After the error (2 errors)", item(0));

         box.queueShowMsg("queued", false);
         // The queued message is posted to the event thread; an empty invokeAndWait waits until it
         // has been shown.
         SwingUtilities.invokeAndWait(() -> {});
         assertEquals(" Queued (2 errors)", item(0));
         assertEquals("First message\nWent wrong\nAfter the error\nSecond failure\nAfter the error\nQueued\n",
               log.string().toString().replace(System.lineSeparator(), "\n"));

         // Going past the limit keeps only getMaxItems entries, so the index just beyond the last
         // returns null.
         for (int i = 0; i < box.getMaxItems() + 5; i++) box.showMsg("message " + i, false);
         assertEquals(box.getMaxItems(), box.getItemCount());
         assertEquals(null, box.getItemAt(box.getMaxItems()));
      }
      finally {box.setLogger(null);}
   }

   @Test
   void statusBoxFontIsSetBeforeAnyBoxExists()
   {
      Font font = new Font("Serif", Font.ITALIC, 17);
      // putFontAll is expected to set the font the status box uses, even for a box first made
      // afterwards.
      SwingProgram.putFontAll(font);
      try {assertEquals(font, StatusBox.obj().getFont());}
      finally {SwingProgram.putFontAll(briretec.Utility.stdFont());}
   }
}
