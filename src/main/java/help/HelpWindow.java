package help;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import briretec.Utility;

import swing.MainFrame;

/** Shows a help text: its lines that begin at the margin are headers, the indented ones are text. The Find field marks
 * each place the text entered stands. */
public class HelpWindow extends MainFrame
{
	private JTextPane iPane = new JTextPane();
	private JTextField iFind = new JTextField();
	private HelpPrefs iPrefs = null;

	/** Marks the text entered in the Find field. */
	private class FindHandler implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent aevt)
		{
			// Clearing first means an emptied field leaves no marks from the previous search.
			iPane.getHighlighter().removeAllHighlights();
			// Both the entry and the text are lower-cased, so the search ignores case.
			String found = iFind.getText().toLowerCase();
			DefaultHighlighter.DefaultHighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(iPrefs.iFoundColor);
			try
			{
				String text = iPane.getDocument().getText(0, iPane.getDocument().getLength()).toLowerCase(); // the offsets the highlights take
				// The length test stops an empty entry, which indexOf would match at every offset.
				// Searching on from at + 1 also marks overlapping places, e.g. "aa" twice in
				// "aaa".
				for (int at = text.indexOf(found); found.length() > 0 && at >= 0; at = text.indexOf(found, at + 1))
					iPane.getHighlighter().addHighlight(at, at + found.length(), painter);
			}
			catch (Exception xcp) {iFind.setText(Utility.xcpMsg(xcp));}
		}
	}

	/** @param title The window's title.
	 * @param helpFile The help text, a resource found through the class path.
	 * @param base The class beside which the help file lies; null for the class path's root.
	 * @param prefs Fonts and colours.
	 * @throws Exception The help file is not found. */
	public HelpWindow(String title, String helpFile, Class<?> base, HelpPrefs prefs) throws Exception
	{
		iPrefs = prefs;
		setTitle(title);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Through base, a relative name is found beside that class; through the class loader every
		// name is taken from the class path's root.
		InputStream stream = base != null ? base.getResourceAsStream(helpFile) : HelpWindow.class.getClassLoader().getResourceAsStream(helpFile);
		if (stream == null) Utility.throwError("Help file not found: " + helpFile);

		StyledDocument doc = iPane.getStyledDocument();
		for (String line : Utility.readTextFileFromStream(stream))
		{
			SimpleAttributeSet style = new SimpleAttributeSet();
			// An empty line has no first character to test and counts as text.
			boolean header = line.length() > 0 && !Character.isWhitespace(line.charAt(0));
			Font font = header ? prefs.iHeaderFont : prefs.iTextFont;
			StyleConstants.setFontFamily(style, font.getFamily());
			StyleConstants.setFontSize(style, font.getSize());
			StyleConstants.setBold(style, font.isBold());
			// Each line is appended at the end with its own style, so the file's order is kept.
			doc.insertString(doc.getLength(), line + "\n", style);
		}
		// The pane is read-only; the Find field is the only input.
		iPane.setEditable(false);
		// The view starts at the top of the text.
		iPane.setCaretPosition(0);

		JLabel titleLabel = new JLabel(title);
		titleLabel.setFont(prefs.iTitleFont);
		iFind.setToolTipText("Find");
		iFind.addActionListener(new FindHandler());
		getContentPane().add(titleLabel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(iPane), BorderLayout.CENTER);
		getContentPane().add(iFind, BorderLayout.SOUTH);
	}
}
