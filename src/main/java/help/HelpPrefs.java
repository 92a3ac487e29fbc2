package help;

import java.awt.Color;
import java.awt.Font;

/** The fonts and colours of a help window. */
public class HelpPrefs
{
	Font iTextFont = new Font("SansSerif", Font.PLAIN, 14);
	Font iHeaderFont = new Font("SansSerif", Font.BOLD, 14);
	Font iTitleFont = new Font("SansSerif", Font.BOLD, 20);
	Color iFoundColor = Color.yellow;

	public void setTextFont(Font font) {iTextFont = font;}

	public void setHeaderFont(Font font) {iHeaderFont = font;}

	public void setTitleFont(Font font) {iTitleFont = font;}

	/** Sets the colour that marks the text found. */
	public void setFoundColor(Color color) {iFoundColor = color;}
}
