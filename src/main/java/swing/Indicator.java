/*
 * A bordered, opaque label that shows text and switches its background between an on color and an
 * off color when putOn is called. The colors can be changed, but a new color shows only at the
 * next putOn call.
 */
package swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.Border;

/*******************************************************************************

PROGRAM:      Indicator

DESCRIPTION:  An indicator light. A simple JLabel, displays text with either 
              on or off colors

*******************************************************************************/

public class Indicator extends JLabel
   {
              /* .....................................................
                 .           ATTRIBUTES                              .
                 ..................................................... */
   private Color     iOnColor =Color.yellow;
   private Color     iOffColor  =SystemColor.control;
   private String    iText =" ";           

              /* .....................................................
                 .           PUBLIC FUNCTIONS                        .
                 ..................................................... */
            /**
            Constructs and initialized a new instance, default off

                                                                             */
   public Indicator()
      {
      super();
    
      // A JLabel paints no background unless it is opaque, so without this the on and off colors
      // would not show.
      this.setOpaque(true);
      this.setText(" ");
      
      setFont(new Font("Monospaced", Font.BOLD, 18));
      
      // Matches the default off color, so a new indicator looks off before putOn is first called.
      setBackground(SystemColor.control);  // off color default
      
      Border bord=BorderFactory.createEtchedBorder();
      setBorder(bord);
      }   


   public Color getOffColor()
      {
      return(iOffColor);
      }

   public Color getOnColor()
      {
      return(iOnColor);
      }

   public String getText()
      {
      return(iText);
      }

   public void putOn(boolean on)
      {
      if( on )
         setBackground(iOnColor);
      else
         setBackground(iOffColor);
      }

   public void setOffColor(Color newOffColor)
      {
      iOffColor=newOffColor;
      }

   public void setOnColor(Color newOnColor)
      {
      iOnColor=newOnColor;
      }

   public void setText(String newText)
      {
      // The text is also stored in iText, and getText returns that field rather than asking the
      // label.
      iText=newText;
      super.setText(newText); // shows it
      }

   }
