/*
 * Steps a list-backed spinner through its model with the mouse wheel; the constructor keeps the
 * model and registers the wheel handler.
 */
package swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelEvent;

import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;

public class WheelListSpinner extends JSpinner {
	private SpinnerListModel iModel = null;


	private class MouseHandler extends MouseAdapter {
		public void mouseWheelMoved(MouseWheelEvent event) {
			if (isEnabled()) {
				// Positive rotation picks the previous list value, negative the next; a null at a
				// list end leaves the value as is.
				if (event.getWheelRotation() > 0) {
					Object next = iModel.getPreviousValue();
					if (next != null) {
						iModel.setValue(next);
					}
				}
				else if (event.getWheelRotation() < 0) {
					Object next = iModel.getNextValue();
					if (next != null) {
						iModel.setValue(next);
					}
				}
			}
		}
	}
	
	public WheelListSpinner(SpinnerListModel model) {
		super(model);
		iModel = model;
		addMouseWheelListener(new MouseHandler());
	}
}
