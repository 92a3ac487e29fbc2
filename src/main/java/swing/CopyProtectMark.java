/*
 * Contract for drawing a mark onto a panel with given graphics.
 */
package swing;

import java.awt.Graphics2D;

import javax.swing.JPanel;

public interface CopyProtectMark
{
	void draw(Graphics2D g, JPanel panel);
}
