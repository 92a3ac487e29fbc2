/*
 * Gives dialogs a shared font and background colour, and sizes and centres them on the screen.
 * Each new dialog takes the current shared values and joins a weakly held set. The static setters
 * store the new value, then apply it to every dialog still in that set.
 */
package dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JDialog;
import javax.swing.JPanel;

import briretec.Utility;

/** A dialog that centres itself on the screen. */
public class CenteredDialog extends JDialog
{
	/**
	 * The set holds its dialogs weakly, so it alone does not keep a dialog from being collected.
	 */
	private static Set<CenteredDialog> Instances = Collections.newSetFromMap(new WeakHashMap<CenteredDialog, Boolean>());
	private static Font AllFont = Utility.stdFont();
	private static Color AllBack = Color.white;

	public CenteredDialog(Frame owner)
	{
		super(owner);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().setBackground(AllBack);
		getContentPane().setFont(AllFont);
		Instances.add(this);
	}

	public static void putFontAll(Font font)
	{
		AllFont = font;
		for (CenteredDialog dialog : Instances) dialog.getContentPane().setFont(AllFont);
	}

	public static void putBackColorAll(Color back)
	{
		AllBack = back;
		for (CenteredDialog dialog : Instances) dialog.getContentPane().setBackground(AllBack);
	}

	/** Places the client's panel in the dialog. */
	public void addClientPanel(JPanel panel) {getContentPane().add(panel, BorderLayout.CENTER);}

	/** Sizes the dialog to the given fractions of the screen and centres it. */
	public void center(double horzFrac, double vertFrac)
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Adding 0.5 before the cast rounds to the nearest pixel: 0.75 of a 1366-pixel width gives
		// 1024.5, plus 0.5 is 1025.
		int width = (int)(horzFrac*screen.getWidth() + 0.5);
		int height = (int)(vertFrac*screen.getHeight() + 0.5);
		setSize(width, height);
		setLocation((screen.width - width)/2, (screen.height - height)/2);
	}
}
