package combo;

import java.awt.Font;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JComboBox;

import briretec.Utility;

/** A combo box holding the newest items first; the oldest is dropped past its maximum. */
public class FifoComboBox extends JComboBox<String> {
	private int iMaxItems = 20;

	/**
	 * Weak keys let a box be collected once nothing else holds it, so putFontAll reaches only
	 * boxes still alive.
	 */
	private static Set<FifoComboBox> Instances = Collections.newSetFromMap(new WeakHashMap<FifoComboBox, Boolean>());
	private static Font AllFont = Utility.stdFont();

	//-----------------------
	public static void putFontAll(Font font) {
		AllFont = font;
		for(FifoComboBox box : Instances) {
			box.setFont(AllFont);
		}
	}

	//-----------------------
	public FifoComboBox() {
		setFont(AllFont);
		Instances.add(this);
	}

	//-----------------------
	public int getMaxItems() { return(iMaxItems); }

	//-----------------------
	/** Puts the item on top.
	 * @param select if true the item is selected
	 * @param unique if true an equal item already held is removed */
	public void putItem(String item, boolean select, boolean unique) {
		if(unique) {
			// Removing first moves a repeated item to the top instead of listing it twice.
			removeItem(item);
		}
		insertItemAt(item, 0);
		// Trimming after the insert keeps at most iMaxItems entries and drops from the bottom,
		// where the oldest sit.
		while(getItemCount() > iMaxItems) {
			removeItemAt(getItemCount() - 1);
		}
		if(select) {
			setSelectedIndex(0);
		}
	}
}
