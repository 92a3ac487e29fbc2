/*
 * Shows a grid of non-editable, wheel-enabled combo boxes sharing one option list, filled from a
 * stack of names and read back as one comma-delimited string.
 */
package swing;

import java.awt.GridLayout;
import java.util.Stack;

import mlib.MString;

public class WheelSelectionPanel extends ColorPanel {
	private WheelComboBox[] iBoxes = null;
	
//----------------------------
// Parameters and Return Values
//----------------------------
	public static final char DELIM = ',';
	/**
	 * Marks a box with no choice; putSelections sets every box to it first and selections skips
	 * it.
	 */
	private static final String EMPTY = " ";


	public WheelSelectionPanel(int numBoxes, int numCols, String[] wheelOptions) {
		setLayout(new GridLayout(0, numCols));

		iBoxes = new WheelComboBox[numBoxes];
		for (int i = 0; i < numBoxes; i++) {
			iBoxes[i] = new WheelComboBox();
			iBoxes[i].setEditable(false);
			iBoxes[i].setWheelEnabled(true);
			iBoxes[i].setKeepOrder(true);
			try {
				iBoxes[i].setItems(wheelOptions);
			}
			catch (Exception xcp) { }
			add(iBoxes[i]);
		}
	}
	
	
   public void putSelections(Stack<String> selections) {
      for (int i = 0; i < iBoxes.length; i++) {
         iBoxes[i].setSelectedItem(EMPTY);
      }
      // Pops in stack order, so the last name pushed fills the first box; surplus names stay on
      // the stack.
      for (int box = 0; !selections.empty() && box < iBoxes.length; box++) { 
         MString work = new MString(selections.pop());
         work.capFirstChar();
         iBoxes[box].setSelectedItem(work.toString());
      }
   }
   
	public MString selections( ) {
	   MString selections = new MString();
   
	   for (int i = 0; i < iBoxes.length; i++) {
			String sel = (String)iBoxes[i].getSelectedItem();
			// Prefixing DELIM matches whole entries only: with 'Red,' collected, another 'Red'
			// finds ',Red,' and is skipped, but 'Re' does not.
			if ((!sel.equals(EMPTY)) && !(DELIM + selections.toString()).contains(DELIM + sel + DELIM)) {
				selections.concat(sel + DELIM);
			}
		}
		return selections.trimTail(DELIM);
   }

	
	public void enable(boolean enable) {
		for (int i = 0; i < iBoxes.length; i++) {
			iBoxes[i].setEnabled(enable);
		}
	}
}
