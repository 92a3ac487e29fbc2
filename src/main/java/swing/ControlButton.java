/*
 * The no-argument constructor removes all margins; the tooltip constructor adds small margins only
 * on screens wider than 1024 pixels.
 */
package swing;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

@SuppressWarnings("serial") 
public class ControlButton extends ColorButton
{
	public ControlButton()
	{
		setMargin(new Insets(0,0,0,0));
	}
	public ControlButton(String toolTip, ImageIcon icon, char mnemonic)
	{
		super();
		setToolTipText(toolTip);
		setMnemonic(mnemonic);
		setText("");
		if (icon != null)
			setIcon(icon);
		
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		if (screen.width > 1024)
			setMargin(new Insets(2,4,2,4));
	}
}
