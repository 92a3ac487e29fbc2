/*
 * Exercises the entry widgets through their Swing components directly: helpers walk the component
 * tree to reach inner fields and feed key-release events straight to a field's listeners. Tests
 * cover history recall with the arrow keys, range and decimal handling of a numeric field,
 * upper-casing, a login panel, an entry dialog's size and position, and a file selector driven
 * through its modal chooser. Every window is disposed after each test, so later tests start with
 * none open.
 */
package swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import filedialog.FileChooser;
import filedialog.FileChooserFilter;

import evnovia.Preferences;

class EntryWidgetsTest
{
   /**
    * JUnit supplies a fresh temporary directory for each test, holding the file the chooser
    * filters and selects.
    */
   @TempDir
   File iDir;

   /**
    * Disposes every window, including owner frames and dialogs the tests create but never show, so
    * windows do not pile up from test to test.
    */
   @AfterEach
   void closeWindows() {for (Window window : Window.getWindows()) window.dispose();}

   /** @return The components of the type inside the container, in order. */
   static <T> LinkedList<T> find(Container container, Class<T> type)
   {
      // Depth-first search: a matching container is added before its own matching children, so
      // results follow the nesting order.
      LinkedList<T> found = new LinkedList<T>();
      for (Component comp : container.getComponents())
      {
         if (type.isInstance(comp)) found.add(type.cast(comp));
         // Recurses into every container whether or not it matched, since matches can nest inside
         // matches.
         if (comp instanceof Container) found.addAll(find((Container)comp, type));
      }
      return found;
   }

   static void key(EntryField field, int code)
   {
      // A synthetic release event with no modifiers and no character, so only the key code reaches
      // the listeners.
      KeyEvent event = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
      // Calling the listeners directly means the field does not need to hold focus during the
      // test.
      for (KeyListener lis : field.getKeyListeners()) lis.keyReleased(event); // key events go to the focus owner
   }

   @Test
   void entryFieldHistoryRecallsEntriesWithTheArrows()
   {
      EntryField field = new EntryField(2);
      field.addHistory("one");
      field.addHistory("two");
      field.addHistory("three"); // the oldest, one, is dropped
      // Up steps to an older entry, so starting at the newest, three, it shows two; a second Up
      // stays on two, the oldest entry kept.
      key(field, KeyEvent.VK_UP);
      assertEquals("two", field.getText());
      key(field, KeyEvent.VK_UP);
      assertEquals("two", field.getText());
      key(field, KeyEvent.VK_DOWN);
      assertEquals("three", field.getText());
      field.addHistory("two"); // again: now the newest
      // Re-adding two moves it to the newest slot, so the order is now three then two, and Up from
      // two shows three.
      key(field, KeyEvent.VK_UP);
      assertEquals("three", field.getText());

      // Built without a history size, the field keeps no history: the added entry is ignored and
      // Up leaves the typed text alone.
      EntryField none = new EntryField();
      none.addHistory("ignored");
      none.setText("typed");
      key(none, KeyEvent.VK_UP);
      assertEquals("typed", none.getText());
   }

   @Test
   void doubleEntryFieldKeepsValuesInRangeWithItsDecimals()
   {
      // The test expects values from 0 to 10 shown with 2 decimals: 3.14159 displays as 3.14 and
      // is stored as 3.14.
      DoubleEntryField field = new DoubleEntryField(1.0, 0.0, 10.0, 2);
      field.setValue(3.14159);
      assertEquals("3.14", field.getText());
      assertEquals(3.14, field.getValue());
      // 11 is above the maximum, so the entry is marked invalid and the previous value 3.14 is
      // kept.
      field.setValue(11);
      assertFalse(field.isValEntry());
      assertEquals(3.14, field.getValue());
      field.setText("7.5");
      // Posting an action event makes the field parse its text, as Enter would; 7.5 is then
      // reformatted as 7.50.
      field.postActionEvent();
      assertEquals("7.50", field.getText());
      assertEquals(7.5, field.getValue());
      field.setText("seven");
      field.postActionEvent();
      assertFalse(field.isValEntry());
      // Raising the maximum to 100 lets 99 be accepted.
      field.setMax(100);
      field.setText("99");
      field.postActionEvent();
      assertEquals(99.0, field.getValue());

      DoubleEntryField plain = new DoubleEntryField(); // any value, no decimals
      plain.setText("42");
      plain.postActionEvent();
      assertTrue(plain.isValEntry());
      assertEquals(42.0, plain.getValue());
   }

   @Test
   void upperCaseEntryFieldAndLoginPanel()
   {
      // Both the constructor text and the text passed to setEnabled are upper-cased.
      UpperCaseEntryField upper = new UpperCaseEntryField("abc");
      assertEquals("ABC", upper.getText());
      upper.setEnabled(false, "mixed Case");
      assertEquals("MIXED CASE", upper.getText());
      assertFalse(upper.isEnabled());

      // With these flags the panel holds two password fields, the id first; id() is expected to
      // trim and lower-case, password() to lower-case.
      LoginPanel login = new LoginPanel(true, true, false);
      LinkedList<JPasswordField> fields = find(login, JPasswordField.class);
      fields.get(0).setText("  Bob ");
      fields.get(1).setText("SeCret");
      assertEquals("bob", login.id());
      assertEquals("secret", login.password());
      LinkedList<String> entered = new LinkedList<String>();
      // The handler runs when Enter is posted on the password field and records the id at that
      // moment.
      login.setHandler(event -> entered.add(login.id()));
      fields.get(1).postActionEvent();
      assertEquals("[bob]", entered.toString());
      login.showPasswordError();
      assertEquals(Color.red, fields.get(1).getBackground());
      // With the first flag false, the first button's label is expected to mention Close.
      assertTrue(find(new LoginPanel(false, true, true), AbstractButton.class).get(0).getText().contains("Close"));
   }

   @Test
   void entryDialogReturnsTheEntry()
   {
      JFrame owner = new JFrame();
      // The dialog sets its own title and shows the prompt in a label; obtainEntry returns the
      // field's text here without any user action.
      EntryDialog dialog = new EntryDialog(owner, "Name:");
      assertEquals("Entry Dialog", dialog.getTitle());
      assertEquals("Name:", find(dialog, PanelLabel.class).get(0).getText());
      find(dialog, EntryField.class).get(0).setText("Ada");
      assertEquals("Ada", dialog.obtainEntry());
      // The dialog should be half the screen wide and centred across it, one pixel allowed for
      // rounding; a 1920-wide screen gives width 960 at x 480.
      int screenWidth = java.awt.Toolkit.getDefaultToolkit().getScreenSize().width;
      assertEquals(screenWidth / 2, dialog.getWidth(), 1);
      assertEquals((screenWidth - dialog.getWidth()) / 2, dialog.getX(), 1);
   }

   @Test
   void fileSelectorPutsTheChosenFileInItsField() throws Exception
   {
      // Creates a real file in the temporary directory so the filter and the selection act on an
      // existing path.
      File chosen = new File(iDir, "notes.txt");
      chosen.createNewFile();
      FileSelector selector = new FileSelector(new Preferences(),
            new FileChooserFilter(new String[] {".txt"}, false, true, "text files"), new JFrame());
      // Clicked later on the event thread because the modal dialog blocks its caller until it
      // closes.
      SwingUtilities.invokeLater(() -> find(selector, ColorButton.class).get(0).doClick()); // opens a modal chooser
      FileChooser chooser = null;
      // Polls up to 100 times at 50 ms, about five seconds, for the chooser to show; if it never
      // does, chooser stays null and the next line fails the test.
      for (int tries = 0; chooser == null && tries < 100; tries++)
      {
         Thread.sleep(50);
         for (Window window : Window.getWindows()) if (window instanceof FileChooser && window.isShowing()) chooser = (FileChooser)window;
      }
      JFileChooser files = find(chooser, JFileChooser.class).get(0);
      assertFalse(files.isMultiSelectionEnabled());
      // The filter is expected to accept the .txt file and reject a .doc name.
      assertTrue(files.getFileFilter().accept(chosen));
      assertFalse(files.getFileFilter().accept(new File(iDir, "notes.doc")));
      // Approving on the event thread closes the chooser and returns control to the click, which
      // is expected to put the absolute path in the selector's field.
      SwingUtilities.invokeAndWait(() -> {files.setSelectedFile(chosen); files.approveSelection();});
      assertEquals(chosen.getAbsolutePath(), selector.getText());
      assertFalse(chooser.isShowing());
   }
}
