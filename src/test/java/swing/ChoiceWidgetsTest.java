/*
 * Drives the selection widgets through synthetic mouse events and direct calls, and checks what
 * they select, show and tell their listeners. It covers the stepping selector, the wheel combo box
 * and its item database, the selection panel, the checkbox panel, spinners, the date panel and the
 * digit counter. click and wheel build events and dispatch them straight to a component, so no
 * window needs to be shown. The combo boxes share a static background colour, which the test sets
 * back when it is done.
 */
package swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Stack;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mlib.MLogger;

import evnovia.StdColor;
import evnovia.WheelComboBoxDb;

class ChoiceWidgetsTest
{
   /**
    * JUnit makes a fresh directory for each test, so the database file never carries over.
    */
   @TempDir
   File iDir;

   static void click(Component comp, int modifiers)
   {
      // A single click at (1, 1) with the given button and key masks.
      comp.dispatchEvent(new MouseEvent(comp, MouseEvent.MOUSE_CLICKED, 0, modifiers, 1, 1, 1, false));
   }

   static void wheel(Component comp, int rotation)
   {
      // One unit-scroll notch scaled by rotation; a positive rotation means scrolling down, as AWT
      // counts it.
      comp.dispatchEvent(new MouseWheelEvent(comp, MouseEvent.MOUSE_WHEEL, 0, 0, 1, 1, 0, false,
            MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation));
   }

   @Test
   void selectorStepsThroughItsOptions()
   {
      Selector selector = new Selector("Size", new String[] {"S", "M", "L"});
      LinkedList<String> heard = new LinkedList<String>();
      selector.addListener(event -> heard.add(event.getSelection() + event.getSelectorId()));
      selector.setId(7);
      // Component 1 is the label that shows the current option and takes the clicks and the wheel.
      JLabel option = (JLabel)selector.getComponent(1);
      assertEquals("S", selector.getSelection());
      // The right button steps down the list, from S to M to L; a third click at L stays put and
      // tells no one.
      click(option, InputEvent.BUTTON3_MASK); // down
      click(option, InputEvent.BUTTON3_MASK);
      click(option, InputEvent.BUTTON3_MASK); // already at the last
      assertEquals("L", option.getText());
      click(option, InputEvent.BUTTON1_MASK); // up
      // Each heard entry joins the new selection with the id, which was set after the listener was
      // added: two steps down, then one up.
      assertEquals("[M7, L7, M7]", heard.toString());
      // A positive notch steps up: M goes to S, and the second notch stops at S.
      wheel(option, 1);
      wheel(option, 1);
      assertEquals("S", selector.getSelection());
      // Five notches the other way pass L and stop there.
      wheel(option, -5);
      assertEquals("L", selector.getSelection());
      // A disabled selector ignores clicks.
      selector.setEnabled(false);
      click(option, InputEvent.BUTTON1_MASK);
      assertEquals("L", selector.getSelection());
      // setSelection reports whether the option exists; an unknown option leaves the selection as
      // it was.
      assertTrue(selector.setSelection("M", false));
      assertFalse(selector.setSelection("XL", false));
      assertEquals("M", selector.getSelection());

      Selector none = new Selector("None", new String[0]);
      // A wheel notch on a selector with no options changes nothing and throws nothing.
      wheel(none.getComponent(1), 1); // nothing to select
      assertNull(none.getSelection());

      Selector.StdColor colors = new Selector.StdColor("Colour");
      colors.setSelection(StdColor.RED, false);
      assertEquals(StdColor.RED, colors.selected());
      Selector.TrueFalse flag = new Selector.TrueFalse("Flag");
      // The true/false selector starts at true.
      assertTrue(flag.selected());
      flag.setSelection("false", true);
      assertFalse(flag.selected());
   }

   @Test
   void wheelComboBoxKeepsRecentItemsOnTop()
   {
      WheelComboBox box = new WheelComboBox();
      LinkedList<Object> heard = new LinkedList<Object>();
      box.addListener(event -> heard.add(box.getSelectedItem()));
      box.setItems(new Object[] {"a", "b", "c"});
      assertEquals("[a, b, c]", box.items().toString());
      assertEquals("a", box.getSelectedItem());
      // Adding an item already present moves it to the top rather than duplicating it.
      box.addItem("c");
      assertEquals("[c, a, b]", box.items().toString());
      box.setMaxItems(3);
      // With room for three, the new item goes on top and the last one, b, drops off.
      box.addItem("d");
      assertEquals("[d, c, a]", box.items().toString());
      // Selecting an item also moves it to the top and tells the listeners.
      box.setSelectedItem("a");
      assertEquals("[a, d, c]", box.items().toString());
      assertEquals("a", heard.getLast());
      int told = heard.size();
      // A positive notch steps back and wraps from the first item, a, to the last, c; a negative
      // notch wraps forward to a again. Each step tells the listeners once.
      wheel(box, 1);
      assertEquals("c", box.getSelectedItem());
      assertEquals("c", heard.getLast());
      assertEquals(told + 1, heard.size()); // told once
      wheel(box, -1);
      assertEquals("a", box.getSelectedItem());
      assertEquals("[a, d, c]", box.items().toString()); // the wheel keeps the order
      // With the wheel off, notches are ignored.
      box.setWheelEnabled(false);
      wheel(box, 1);
      assertEquals("a", box.getSelectedItem());
      box.removeItem("d");
      assertFalse(box.hasItem("d"));

      WheelComboBox ordered = new WheelComboBox();
      // With keepOrder set, selecting leaves the items where they are.
      ordered.setKeepOrder(true);
      ordered.setItems(new LinkedList<Object>(Arrays.asList("x", "y", "z")));
      String order = ordered.items().toString();
      ordered.setSelectedItem("y");
      assertEquals(order, ordered.items().toString());
      ordered.clear();
      assertEquals(0, ordered.numItems());

      WheelComboBox numbers = new WheelComboBox();
      // The items stay Integer objects.
      numbers.setItems(new Object[] {1, 2});
      assertEquals("[1, 2]", numbers.items().toString());
      numbers.setEditable(true);
      ((JTextField)numbers.getEditor().getEditorComponent()).postActionEvent(); // the entry, unchanged, is taken
      // The selection is the Integer 1 itself, not the text "1".
      assertEquals(1, numbers.getSelectedItem());

      // Every listed box shares this colour; the original is saved and put back at the end, so
      // later tests see it unchanged.
      java.awt.Color back = WheelComboBox.backColorAll();
      ordered.removeFromList(); // the box made after it stays listed
      // Only boxes still listed take the new colour.
      WheelComboBox.putBackColorAll(java.awt.Color.cyan);
      assertEquals(java.awt.Color.cyan, numbers.getBackground());
      assertEquals(back, ordered.getBackground());
      WheelComboBox.putBackColorAll(back);
   }

   @Test
   void wheelComboBoxDbIsSavedReadAndFillsBoxes() throws Exception
   {
      String path = new File(iDir, "fruit.db").getPath();
      // The database holds at most three items and is stored at path.
      WheelComboBoxDb db = new WheelComboBoxDb(path, 3);
      // addItem returns true only for new text.
      assertTrue(db.addItem("apple", null));
      assertFalse(db.addItem("APPLE", null)); // the same text in another case
      db.addItem("pear", null);
      db.addItem("plum", null);
      db.addItem("fig", null); // the oldest, apple, goes
      // save writes the file that read loads next.
      db.save();

      WheelComboBoxDb read = WheelComboBoxDb.read(path);
      // Items read back oldest first, with apple gone; toString gives the path and the limit of 3.
      assertEquals("[pear, plum, fig]", read.getItems().toString());
      assertEquals(path + ",3", read.toString());
      WheelComboBox box = new WheelComboBox();
      box.setDb(read, false);
      // A box shows the database newest first.
      assertEquals("[fig, plum, pear]", box.items().toString());
      box.addItem("kiwi"); // a box adds to its db
      // The database stays at three items, so pear, now the oldest, is dropped.
      assertEquals("[plum, fig, kiwi]", read.getItems().toString());
      box.removeItem("fig");
      assertEquals("[plum, kiwi]", read.getItems().toString());
      MLogger.MString log = new MLogger.MString();
      read.list(log);
      // list writes the class name and path, then each indented item between bars. Line ends are
      // turned into \n so the check holds on any platform.
      assertEquals("evnovia.WheelComboBoxDb: " + path + "\n   |plum|\n   |kiwi|\n", log.string().toString().replace(System.lineSeparator(), "\n"));

      // A second box tied to the same database.
      WheelComboBox other = new WheelComboBox();
      other.setDb(read, false);
      read.setItems(new LinkedList<Object>(Arrays.asList("lime", "date")), box); // every other box takes them
      assertEquals("[lime, date]", other.items().toString());
   }

   @Test
   void wheelSelectionPanelGivesItsDistinctSelections()
   {
      // The first option is a blank.
      WheelSelectionPanel panel = new WheelSelectionPanel(3, 3, new String[] {" ", "Apple", "Pear"});
      Stack<String> selections = new Stack<String>();
      selections.push("pear");
      selections.push("apple");
      selections.push("apple");
      // Selections are read from the top of the stack down and matched to the options whatever
      // their case; a repeat is kept once.
      panel.putSelections(selections);
      assertEquals("Apple,Pear", panel.selections().toString());

      panel = new WheelSelectionPanel(2, 2, new String[] {" ", "Tea", "Teapot"});
      selections.push("tea");
      selections.push("teapot"); // holds "Tea" within it
      panel.putSelections(selections);
      // Both are kept, each as its own option.
      assertEquals("Teapot,Tea", panel.selections().toString());
   }

   @Test
   void checkboxPanelCountsItsSelections()
   {
      CheckboxPanel panel = new CheckboxPanel();
      panel.fill(Arrays.<Object>asList("red", "green", "blue"));
      LinkedList<Object> heard = new LinkedList<Object>();
      panel.addListener(event -> heard.add(event.getSource()));
      // The boxes are found in fill order, so index 1 is green.
      JCheckBox green = EntryWidgetsTest.find(panel, JCheckBox.class).get(1);
      // doClick fires one event, heard once, whose source prints as green.
      green.doClick();
      assertEquals(1, panel.numSelected());
      assertEquals("[green]", heard.toString());
      assertEquals("[green]", panel.selections().toString());
      panel.selectItems(Arrays.<Object>asList("green", "blue"));
      assertEquals(2, panel.numSelected());
      panel.selectAll(true);
      assertEquals(3, panel.numSelected());
      panel.selectAll(false);
      assertEquals(0, panel.numSelected());
      // Disabling an item greys out its box, which is found first because red was filled first.
      panel.enableItem("red", false);
      assertFalse(EntryWidgetsTest.find(panel, JCheckBox.class).get(0).isEnabled());
   }

   @Test
   void spinnersStayInTheirRanges()
   {
      // Starts at 9 with 10 as its top: getNextValue gives 10, and past the top it gives null.
      NumberSpinner number = new NumberSpinner(9, 0, 10);
      number.setValue(number.getNextValue());
      assertEquals(10, number.getValue());
      assertNull(number.getNextValue());

      WheelListSpinner list = new WheelListSpinner(new SpinnerListModel(new String[] {"a", "b", "c"}));
      // A negative notch steps forward to b; two positive notches go back to a and stop at the
      // start.
      wheel(list, -1);
      assertEquals("b", list.getValue());
      wheel(list, 1);
      wheel(list, 1);
      assertEquals("a", list.getValue());
   }

   @Test
   void datePanelGivesBackTheDateAndChecksIt()
   {
      DatePanel date = new DatePanel(true, false);
      date.putYear(2020);
      date.putMonth(DatePanel.month("Mar"));
      date.putDay(15);
      date.putUncer(5);
      date.putHour(13);
      assertEquals(2020, date.obtainYear());
      assertEquals("Mar", DatePanel.month(date.obtainMonth()));
      assertEquals(15, date.obtainDay());
      assertEquals(5, date.obtainUncer());
      assertEquals(13, date.obtainHour());
      // testIfValid returns null when the fields form a date, and a message otherwise.
      assertNull(date.testIfValid());
      // The 31st is valid in March but not once April is set, which has only 30 days.
      date.putDay(31);
      date.putMonth(DatePanel.month("Apr"));
      assertEquals("Invalid day date", date.testIfValid());
      // A season such as Spr cannot take a day.
      date.putMonth(DatePanel.month("Spr"));
      assertEquals("If day specified, month and year must be also", date.testIfValid());
      // After clear, the year reads -1, meaning none.
      date.clear();
      date.putMonth(DatePanel.month("Jun"));
      assertEquals("If month specified, year must be also", date.testIfValid());
      assertEquals(-1, date.obtainYear());
      // The year spinner, component 0, is limited to this range; a negative notch raises the year
      // by one, and its text follows.
      date.putYearRange(2000, 2030);
      date.putYear(2010);
      JSpinner year = (JSpinner)date.getComponent(0);
      wheel(year, -1);
      assertEquals(2011, date.obtainYear());
      assertEquals("2011", ((JTextField)year.getEditor()).getText());

      // dateString leaves out any part given as -1, and gives NODATE when the year is missing.
      assertEquals("15-Mar-2020", DatePanel.dateString(2020, DatePanel.month("Mar"), 15));
      assertEquals("Spr-2020", DatePanel.dateString(2020, DatePanel.month("Spr"), -1));
      assertEquals("2020", DatePanel.dateString(2020, -1, -1));
      assertEquals(DatePanel.NODATE, DatePanel.dateString(-1, 2, 2));
      // A season matches the months it covers, here May for Spr but not July.
      assertTrue(DatePanel.monthsMatch(DatePanel.month("Spr"), DatePanel.month("May")));
      assertFalse(DatePanel.monthsMatch(DatePanel.month("Spr"), DatePanel.month("Jul")));
   }

   @Test
   void digitCounterShowsEveryDigitOfItsMaximum()
   {
      // Counts from 0 to 1000, which needs four digits.
      DigitLongCounter counter = new DigitLongCounter(0, 1000);
      AdjustableDigit[] digits = new AdjustableDigit[4];
      // Digit positions run from 0 for units to 3 for thousands.
      for (int pos = 0; pos < digits.length; pos++) digits[pos] = new AdjustableDigit(counter, pos, true);
      LinkedList<Long> heard = new LinkedList<Long>();
      counter.addListener(event -> heard.add(event.getCount()));
      // setCount returns false and leaves the count as it was when the new count lies above the
      // maximum.
      assertTrue(counter.setCount(1000, null));
      assertEquals("1000", "" + counter.digitChar(3) + counter.digitChar(2) + counter.digitChar(1) + counter.digitChar(0));
      assertEquals("1", digits[3].getText());
      assertFalse(counter.setCount(1001, null));
      // The maximum 999999 has six digits; at count 0 the top digit shows blank.
      assertEquals(' ', new DigitLongCounter(0, 999999).digitChar(6 - 1)); // six digits, leading blanks

      // A left click takes the digit's place value times the step away: 1000 - 10 is 990, and the
      // thousands digit goes blank.
      click(digits[1], InputEvent.BUTTON1_MASK); // down by ten
      assertEquals(990, counter.getCount());
      assertEquals(" ", digits[3].getText());
      click(digits[2], InputEvent.BUTTON3_MASK); // up by a hundred: past the maximum
      // 1090 would pass 1000, so the count stays and no event is sent.
      assertEquals(990, counter.getCount());
      counter.setStep(2);
      // With step 2, a units click takes 2 away.
      click(digits[0], InputEvent.BUTTON1_MASK);
      assertEquals(988, counter.getCount());
      click(digits[1], InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK); // zero the tens and units
      assertEquals(900, counter.getCount());
      // A locked digit ignores clicks.
      digits[0].setLocked(true);
      click(digits[0], InputEvent.BUTTON1_MASK);
      // Only accepted changes reach the listener; the refused 1001 and 1090 and the click on the
      // locked digit send nothing.
      assertEquals("[1000, 990, 988, 900]", heard.toString());
   }
}
