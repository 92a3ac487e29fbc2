package swing;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

import briretec.Utility;

/**
 * A panel with a title box inserted inside a etched border.
 */
public class TitledPanel extends ColorPanel
// ========================================
{
   /**
    * Constructor
    * @param title panel title
    */
   public TitledPanel(String title)
   // ------------------------------
   {
      // The title uses the standard font. The second constructor accepts a caller's font.
      Font font = Utility.stdFont();

      // The title sits at the left of the etched border. STDBORDER is one static instance shared
      // by every titled panel.
      TitledBorder border = BorderFactory.createTitledBorder
                            (SwingProgram.STDBORDER, title,
                             TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION,
                             font);

      setBorder(border);
   }

   /**
    * Constructor
    * @param title panel title
    * @param font font for title
    */
   public TitledPanel(String title, Font font)
   // ----------------------------------------
   {
      // This builds the same border layout as the first constructor, but with the caller's font.
      TitledBorder border = BorderFactory.createTitledBorder
                            (SwingProgram.STDBORDER, title,
                             TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION,
                             font);

      setBorder(border);
   }
}
