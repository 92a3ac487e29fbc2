/*
 * A JLabel that is centered, shares a font and colors with every other live instance, and can
 * scale its font by a per-label factor. The static put...All setters store the shared value and
 * apply it to each registered label. Background and foreground are skipped for labels whose change
 * flag is off, which the dialog constructors set, while the font reaches all labels. Every
 * constructor ends in initialize, which applies the shared style and registers the label. The
 * setFont override multiplies any font by the label's factor, and setFontSize undoes the old
 * factor before storing a new one.
 */
package swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.Icon;
import javax.swing.JLabel;

import briretec.Utility;

//-------------------------------------------------------------------------
// This is a basic JLabel with some extra's:
// - centered alignment
// - static font
// - static foreground color
// - size spec.
//
public class PanelLabel extends JLabel
{
	//-------------------------------------------------------------------------
	// DATA
	//-------------------------------------------------------------------------
	private double		iSize				= 1;
	/**
	 * When false, putBackColorAll and putForeColorAll leave this label's colors alone; putFontAll
	 * still changes its font.
	 */
	private boolean		iChangeColor		= true;

	//-------------------------------------------------------------------------
	// STATIC DATA
	//-------------------------------------------------------------------------
	public static final char PROMPT = ':';

	/**
	 * Weakly keyed so that registration does not keep a label alive; collected labels leave the
	 * set.
	 */
	private static Set<PanelLabel>	Instances =
		Collections.newSetFromMap(new WeakHashMap<PanelLabel, Boolean>());
	private static Color AllFore = SystemColor.windowText;
	private static Color AllBack = SwingProgram.DIALOGBACKCOLOR;
	private static Font AllFont = Utility.stdFont();

	//-------------------------------------------------------------------------
	// STATIC METHOD: putBackColorAll
	//-------------------------------------------------------------------------
	public static void putBackColorAll(Color back)
	{
		AllBack = back;
		for(PanelLabel label : Instances)
		{
			if(label.iChangeColor)
			{
				label.setBackground(AllBack);
			}
		}
	}

	//-------------------------------------------------------------------------
	// STATIC METHOD: putFontAll
	//-------------------------------------------------------------------------
	public static void putFontAll(Font font)
	{
		AllFont = font;
		for(PanelLabel label : Instances)
		{
			// Goes through the overridden setFont, so each label keeps its own scale factor
			// relative to the new shared font.
			label.setFont(AllFont);
		}
	}

	//-------------------------------------------------------------------------
	// STATIC METHOD: putForeColorAll
	//-------------------------------------------------------------------------
	public static void putForeColorAll(Color fore)
	{
		AllFore = fore;
		for(PanelLabel label : Instances)
		{
			if(label.iChangeColor)
			{
				label.setForeground(AllFore);
			}
		}
	}

	//-------------------------------------------------------------------------
	// STATIC METHOD: fontAll
	//-------------------------------------------------------------------------
	public static Font fontAll() { return(AllFont); }

	//-------------------------------------------------------------------------
	// STATIC METHOD: foreColorAll
	//-------------------------------------------------------------------------
	public static Color foreColorAll() { return(AllFore); }

	//-------------------------------------------------------------------------
	// STATIC METHOD: backColorAll
	//-------------------------------------------------------------------------
	public static Color backColorAll() { return(AllBack); }

	//-------------------------------------------------------------------------
	// CONSTRUCTOR:
	//-------------------------------------------------------------------------
	public PanelLabel() { initialize(); }

	//-------------------------------------------------------------------------
	// CONSTRUCTOR: PanelLabel
	//-------------------------------------------------------------------------
	public PanelLabel(String text)
	{
		// A null text throws here. Padding of one space on each side is added only when something
		// is left after trimming, e.g. "  Name " becomes " Name ", while a blank string stays
		// empty.
		text = text.trim();
		if(text.length() > 0)
		{
			text = " " + text.trim() + " ";
		}
		setText(text);
		initialize();
	}

	//-------------------------------------------------------------------------
	// CONSTRUCTOR: PanelLabel
	//-------------------------------------------------------------------------
	public PanelLabel(String text, char prompt)
	{
		// Unlike the one-argument form, padding and prompt are added even for blank text, e.g.
		// ("Name", PROMPT) gives " Name: " and ("", PROMPT) gives " : ".
		text = " " + text.trim() + prompt + " ";
		setText(text);
		initialize();
	}

	//-------------------------------------------------------------------------
	// CONSTRUCTOR: PanelLabel
	//-------------------------------------------------------------------------
	public PanelLabel(String text, boolean isDialog)
	{
		this(text);
		// this(text) has already run initialize with the shared colors; these overrides come after
		// it, and the flag keeps later put...All calls from undoing them.
		iChangeColor = !isDialog;
		//
		// If we're using this in a dialog, adjust colors
		//
		if(isDialog)
		{
			setBackground(SwingProgram.DIALOGBACKCOLOR);
			setForeground(SystemColor.windowText);
		}
	}

	//-------------------------------------------------------------------------
	// CONSTRUCTOR: PanelLabel
	//-------------------------------------------------------------------------
	public PanelLabel(boolean isDialog)
	{
		this("", isDialog);
	}

	//-------------------------------------------------------------------------
	// CONSTRUCTOR: PanelLabel(Icon)
	//-------------------------------------------------------------------------
	public PanelLabel(Icon icon)
	{
		super(icon);
		initialize();
	}

	//-------------------------------------------------------------------------
	// CONSTRUCTOR: PanelLabel(String, Icon, int)
	//-------------------------------------------------------------------------
	public PanelLabel(String text, Icon icon, int horizontalAlignment)
	{
		super(text, icon, horizontalAlignment);
		initialize();
	}

	//-------------------------------------------------------------------------
	// METHOD: setFontSize
	//-------------------------------------------------------------------------
	public void setFontSize(double size)
	{
		Font font = getFont();
		// Dividing by the old factor recovers the unscaled size, and setFont then applies the new
		// one. E.g. a base of 12 shown at 18 with factor 1.5: setFontSize(2) gives 18/1.5 = 12,
		// stores 2 and shows 24. With a factor of 0 or less, the current font is taken as already
		// unscaled.
		if(iSize > 0) font = font.deriveFont((float)(font.getSize2D() / iSize)); // back to the size before scaling
		iSize = size;
		setFont(font);
	}

	//-------------------------------------------------------------------------
	// METHOD:  initialize
	//-------------------------------------------------------------------------
	private void initialize()
	{
		// Centers the text relative to the icon and vertically within the label. An alignmentX of
		// 0.5 centers the label itself in layouts that honor it, such as BoxLayout.
		setHorizontalTextPosition(JLabel.CENTER);
		setVerticalAlignment(JLabel.CENTER);
		setAlignmentX(0.5f);
		setBackground(AllBack);
		setForeground(AllFore);
		setFont(AllFont);
		Instances.add(this);
	}

	//-------------------------------------------------------------------------
	// METHOD: setChangeColor
	//-------------------------------------------------------------------------
	public void setChangeColor(boolean change) { iChangeColor = change; }

	//-------------------------------------------------------------------------
	// METHOD:  setFont
	//-------------------------------------------------------------------------
	public void setFont(Font font)
	{
		super.setFont(font);

		// iSize is 0 if this runs before the field initializers, as from a superclass constructor,
		// so the font is then set unscaled; a factor of 0 or less also leaves it unscaled. Scaling
		// uses the integer size, e.g. 12 with factor 1.5 gives 18.0.
		if(iSize > 0)
		{
			double size = iSize * font.getSize();
			Font otherSize = font.deriveFont((float)size);
			super.setFont(otherSize);
		}
	}
}
