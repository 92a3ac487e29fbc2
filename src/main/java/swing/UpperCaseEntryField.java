package swing;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * An entry field with uppercase letters only
 */
public class UpperCaseEntryField extends EntryField
// =================================================
{
   /**
    * Pixels added to the font size to get the minimum height, so a 12-point font gives 18.
    */
   private static final int FONTMARGIN = 6; // minimum font margin

/********************** UpperCaseDocument **************************/

   private static class UpperCaseDocument extends PlainDocument
   // ---------------------------------------------------------
   {
      /**
       * Every insertion passes through here, including typing, pasting and setText. A null string
       * inserts nothing.
       */
      public void insertString(int offs, String str, AttributeSet attr)
                                   throws BadLocationException
      // ----------------------------------------------------------
      {
         if (str != null) // convert the string to uppercase
         {
            char[] upper = str.toCharArray();
            for (int i=0; i<upper.length; i++)
            {
               // The mapping is per char, so a letter whose uppercase form needs two chars, such
               // as 'ß', stays unchanged.
               upper[i] = Character.toUpperCase(upper[i]);
            }
            super.insertString(offs, new String(upper), attr);
         }
      }
   }

/********************************* Methods ******************************/
   /**
    * Constructor with initial null text
    */
   public UpperCaseEntryField()
   // --------------------------
   {
   }

   /**
    * Entry field allowing only uppercase letters
    * @param text initial text
    */
   public UpperCaseEntryField(String text)
   // -------------------------------------
   {
      super(text);
   }

   /**
    * The text component takes its document from here, so even initial text is converted.
    */
   protected Document createDefaultModel()
   // ------------------------------------
   {
      return new UpperCaseDocument();
   }

   /**
    * Set the enabled state and assign the current text
    * @param status enabled status
    * @param text text to assign to the field
    */
   public void setEnabled(boolean status, String text)
   // -------------------------------------------------
   {
      super.setEnabled(status);
      setText(text);
   }

   /**
    * Set the font and reset the minimum height
    * @param font font to use for display
    */
   public void setFont(Font font)
   // ---------------------------
   {
      // Clearing the font first makes the next call a real change even when the same font is set
      // again.
      super.setFont(null);
      super.setFont(font);
      Dimension size = getSize();
      // The font must not be null. The current width is kept, and it is 0 before the first layout.
      setMinimumSize(new Dimension(size.width, font.getSize() + FONTMARGIN));
   }

}
