/*
 * A single shared status line built on FifoComboBox that keeps recent messages in its list and
 * shows them in color. showMsg stores an error with a marker prefix and a normal message with a
 * leading space, skips showing a repeat of the previous message, appends a count of errors already
 * in the list, repaints at once and passes the text to the logger. The renderer strips the marker
 * and picks the error or normal color. queueShowMsg defers display to the event dispatch thread,
 * and clearError replaces a shown error with the last normal message.
 */
package swing;

import combo.FifoComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import mlib.MAppMsg;
import mlib.MLogging;
import mlib.MString;

//------------------------
public class StatusBox extends FifoComboBox {
	private Color iBackColor = SystemColor.control;
	private Color iForeColor = Color.blue;
	private Color iErrorColor = Color.red;
	private ImageIcon iIcon = null;
	private String iPrevMsg = "";
	/**
	 * Text of the last non-error message, for clearError to show again; null until one has been
	 * shown.
	 */
	private String iLastNoErrorMsg = null;
	private boolean iLastWasError = false;
	private boolean iShowHadPrevError = true;
	private MLogging iLogger = null;

	private static final String ERRORPREFIX = "***";
	/**
	 * Created when the class loads; the constructor also stores itself here.
	 */
	private static StatusBox Singleton = new StatusBox();

	//-----------------------
	private class MsgRenderer extends JLabel implements ListCellRenderer<Object> {

		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if(value != null) {
				setOpaque(true);
				super.setBackground(iBackColor);
				String msg = (String) value;
				if(msg.startsWith(ERRORPREFIX)) {
					// The marker becomes one space, matching the space showMsg puts before normal
					// messages, e.g. "***Disk full" renders as " Disk full" in the error color.
					msg = " " + msg.substring(ERRORPREFIX.length());
					setText(msg);
					super.setForeground(iErrorColor);
				} else {
					setText(msg);
					super.setForeground(iForeColor);
				}
				// Row height is the font size plus 4, or the icon height if that is taller, e.g.
				// 12-point text with a 20-pixel icon gives 20; the height is set on the whole
				// list.
				int height = getFont().getSize() + 4;
				if(iIcon != null) {
					setIcon(iIcon);
					if(iIcon.getIconHeight() > height) {
						height = iIcon.getIconHeight();
					}
				}
				list.setFixedCellHeight(height);
			}
			return(this);
		}
	}

	//-----------------------
	private class StatusUpdate extends Thread {
		private String iMsg = null;
		private boolean iError = false;

		StatusUpdate(String msg, boolean error) {
			iMsg = msg;
			iError = error;
		}
		/**
		 * Instances are only handed to EventQueue.invokeLater, so run executes on the event
		 * dispatch thread rather than as a started thread.
		 */
		public void run() { showMsg(iMsg, iError); }
	}

	//-----------------------
	public static StatusBox obj() {
		if(Singleton == null) {
			Singleton = new StatusBox();
		}
		return(Singleton);
	}

	//-----------------------
	private StatusBox() {
		setEditable(false);
		setRenderer(new MsgRenderer());
		setToolTipText("Messages Display");
		super.setBackground(SystemColor.control);
		super.setForeground(SystemColor.controlText);
		Singleton = this;
	}

	//-----------------------
	public void setLogger(MLogging logger) { iLogger = logger; }

	public synchronized void showMsg(MAppMsg msg) { showMsg(msg.formatted(), msg.isError()); }

	//-----------------------
	public synchronized void showMsg(String text, boolean error) {
		if(error) {
			showMsg(text, error, iErrorColor);
		} else  {
			showMsg(text, error, iForeColor);
		}
	}

	//-----------------------
	public synchronized void showMsg(String text, boolean error, Color foreColor) {
		if(text != null) {
			MString work = new MString(text);
			work.capFirstChar();
			text = work.toString();
			super.setBackground(iBackColor);

			String msg = "";
			if(error) {
				msg += ERRORPREFIX;
				super.setForeground(iErrorColor);
			} else {
				msg += " ";
			}
			super.setForeground(foreColor);
			msg += text;
			if(!msg.equals(iPrevMsg)) {
				// Stored before the count is appended, so the next call compares against the bare
				// message and catches a repeat even if the count has changed.
				iPrevMsg = msg; // without the error count
				// Counted before the new entry is added, so the count excludes this message, e.g.
				// two earlier errors plus a new one gives "... (2 errors)".
				int count = fifoErrorMsgs();
				if(iShowHadPrevError) {
					if(count == 1) {
						msg += " (" + count + " error)";
					} else if(count > 1) {
						msg += " (" + count + " errors)";
					} 
				}
				putItem(msg, true, false);
				Rectangle rec = new Rectangle();
				computeVisibleRect(rec);
				// paintImmediately repaints now rather than through the repaint queue, so the
				// message appears even while the calling thread is busy.
				paintImmediately(rec);
			}
			// Updated even for a repeated message that was not shown again.
			iLastWasError = error;
			if(!error) {
				iLastNoErrorMsg = text;
			}
			if(iLogger != null) {
				// The logger gets the text without the marker or the count.
				iLogger.writeln(text, error);
			}
		}
	}

	//-----------------------
	public synchronized void queueShowMsg(MAppMsg msg) { queueShowMsg(msg.formatted(), msg.isError()); }

	//-----------------------
	public synchronized void queueShowMsg(String text, boolean error) {
		StatusUpdate update = new StatusUpdate(text, error);
		EventQueue.invokeLater(update);
	}

	//-----------------------
	public synchronized void queueShowMsg(String text, boolean error, MLogging logger) {
		StatusUpdate update = new StatusUpdate(text, error);
		EventQueue.invokeLater(update);
		// Logs at once on the caller's thread, while the display happens later; that display call
		// also writes to iLogger when one is set.
		logger.writeln(text, error);
	}

	//-----------------------
	public void setIcon(ImageIcon icon) { iIcon = icon; }

	//-----------------------
	public void setBackground(Color color) {
		super.setBackground(color);
		iBackColor = color;
	}

	//-----------------------
	public Color foregroundColor() { return(iForeColor); }

	//-----------------------
	public void setForeground(Color color) {
		super.setForeground(color);
		iForeColor = color;
	}

	//-----------------------
	public void setErrorColor(Color color) { iErrorColor = color; }

	//-----------------------
	public Color errorColor() { return(iErrorColor); }

	//-----------------------
	public void setShowHadPrevError(boolean show) { iShowHadPrevError = show; }

	//-----------------------
	public void clearError() {
		if(iLastWasError) {
			if(iLastNoErrorMsg != null) {
				// Shown through showMsg, so the restored message is added to the list and logged
				// like any other.
				showMsg(iLastNoErrorMsg, false);
			} else {
				showMsg("", false);
			}
			iLastWasError = false;
		}
	}

	//-----------------------
	private int fifoErrorMsgs() {
		int count = 0;
		// Scans every slot up to getMaxItems; getItemAt returns null past the last item, which the
		// null check skips. A marker anywhere in the text counts as an error.
		for(int i=0;i<getMaxItems();i++) {
			String msg = getItemAt(i);
			if((msg != null) &&
			   (msg.indexOf(ERRORPREFIX)>=0)) {
				count++;
			}
		}
		return(count);
	}
}
