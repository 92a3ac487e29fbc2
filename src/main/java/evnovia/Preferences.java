/*
 * Holds one user's display settings (fonts, colours, look-and-feel name, a bold-font flag and
 * window height and width factors) as a serializable, cloneable value object. The constructor
 * builds plain menu and monospaced fonts from a standard size. menuFont and monoFont hand back
 * bold variants whenever the bold flag is set. clone and assign copy settings between instances by
 * reference, and helpPrefs derives help-viewer fonts and a highlight colour from the menu font and
 * selection colour. Deserialization restores a red error colour if the stream leaves it null.
 */
package evnovia;

import help.HelpPrefs;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import briretec.Utility;

/**
 * Preferences for a specific user. These are read/write using ObjectInputStream
 * and ObjectOutputStream. The class also derives an optional
 * {@link help.HelpPrefs} object if needed
 */
public class Preferences implements Serializable, Cloneable
{
  private String    iFontName       = DEFFONTNAME ;
  private Font      iMenuFont       = null ;
  private Font      iMonoFont       = null ;
  private Color     iEntryBackColor = StdColor.PALEYELLOW ;
  private Color     iEntryForeColor = new Color(0, 0, 255) ;
  private Color     iEntryHilightColor = SystemColor.control;
  private Color     iSelectionColor = Color.magenta ;
  private Color     iPanelBackColor = SystemColor.control;
  private Color     iPanelForeColor = Color.black;
  private Color     iHeaderBackColor = SystemColor.control;
  private Color     iDialogColor = Color.white;
  private Color     iErrorMsgColor = Color.red;
  private String    iLookAndFeel = "Metal";
  private boolean   iUseBoldFonts = false;
  private double    iWindowHeight     = 1.0;
  private double    iWindowWidth     = 1.0;
  /**
   * Transient, so these start null after deserialization. They are rebuilt on each menuFont or
   * monoFont call while bold is on, so nothing depends on them surviving the stream.
   */
  private transient Font iBoldMenuFont = null ;
  private transient Font iBoldMonoFont = null ;

  public static final String DEFFONTNAME   = "SansSerif" ;
  public static final String PREFFILENAME  = "pref";
  public static final String LARGESIZE     = "Large" ;
  public static final String MEDIUMSIZE    = "Medium" ;
  public static final String SMALLSIZE     = "Small" ;
  public static final String YES           = "Yes" ;
  public static final String NO            = "No" ;


  /**
   * A fixed stream identifier lets streams written earlier still deserialize after compatible
   * field changes, instead of failing with InvalidClassException.
   */
  static final long serialVersionUID = 7276221380565834950L;

  public static void main(String[] args)
  {
    try
    {
      Preferences pref = new Preferences();
      // Writes to pref.dat in the working directory, not to a name built from PREFFILENAME. Any
      // exception is printed rather than thrown.
      String pathName = System.getProperty("user.dir") + File.separator + "pref.dat";
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(pathName));
      out.writeObject(pref);
      out.close();
      System.out.println("Wrote " + pathName);
    }
    catch (Exception xcp)
    {
      System.out.println(xcp);
    }
  }

  public Preferences()
  {
    int fontSize = Utility.stdFontSize();
    // Field initializers have already run, so iFontName is DEFFONTNAME here. Both fonts share one
    // size, for example 12 gives a plain 12 point SansSerif and a plain 12 point Monospaced font.
    iMenuFont = new Font(iFontName, Font.PLAIN, fontSize);
    iMonoFont = new Font("Monospaced", Font.PLAIN, fontSize);
  }

  @Override
   public Object clone()
   {
      Preferences copy = null;
      try
      {
         // Object.clone copies each field by reference, so the copy shares its Font, Color and
         // String objects with this one. Those types are not changed through this class.
         copy = (Preferences) super.clone() ;
      }
      catch (CloneNotSupportedException e)
      {
         //impossible since we implement Cloneable
      }
      return copy;
   }

   /**
    * Copies every instance field, including the transient bold fonts, by reference. It gives the
    * same result as clone but into an existing object.
    */
   public void assign(Preferences pref)
   {
     iMenuFont = pref.iMenuFont;
     iMonoFont = pref.iMonoFont;
     iEntryBackColor = pref.iEntryBackColor;
     iEntryForeColor = pref.iEntryForeColor;
     iEntryHilightColor = pref.iEntryHilightColor;
     iErrorMsgColor = pref.iErrorMsgColor;
     iSelectionColor = pref.iSelectionColor;
     iPanelBackColor = pref.iPanelBackColor;
     iPanelForeColor = pref.iPanelForeColor;
     iHeaderBackColor = pref.iHeaderBackColor;
     iDialogColor = pref.iDialogColor;
     iLookAndFeel = pref.iLookAndFeel;
     iUseBoldFonts = pref.iUseBoldFonts;
     iWindowHeight = pref.iWindowHeight;
     iWindowWidth = pref.iWindowWidth;
     iFontName = pref.iFontName;
     iBoldMenuFont = pref.iBoldMenuFont;
     iBoldMonoFont = pref.iBoldMonoFont;
   }

  /**
   * The color to use for entries. Entries are used to
   * entry data/make selections.
   */
  public Color entryBackColor() { return iEntryBackColor; }

  public Color entryForeColor() { return iEntryForeColor; }

  public Color entryHilightColor() { return iEntryHilightColor; }

  public Color selectionColor() { return iSelectionColor; }

  public boolean useBoldFonts() { return iUseBoldFonts; }

  public String fontName()  { return iFontName; }

  public Color panelBackColor() { return iPanelBackColor; }

  public Color panelForeColor() { return iPanelForeColor; }

  public Color headerBackColor() { return iHeaderBackColor; }

  public Color dialogColor() { return iDialogColor; }

  public Color errorMsgColor() { return iErrorMsgColor; }

  public Font menuFont()
  {
    Font font = iMenuFont ;
    if (iUseBoldFonts)
    {
      // Derived again on every call while bold is on, so a font changed through setMenuFont takes
      // effect at once. A 12 point plain font becomes 12 point bold.
      iBoldMenuFont = iMenuFont.deriveFont(Font.BOLD) ;
     font = iBoldMenuFont;
    }
    return font ;
  }

  public Font monoFont()
  {
    Font font = iMonoFont ;
    if (iUseBoldFonts)
    {
      // Follows the same rule as menuFont. The bold mono font is rebuilt from iMonoFont on each
      // call, so it never goes stale.
      iBoldMonoFont = iMonoFont.deriveFont(Font.BOLD) ;
     font = iBoldMonoFont;
    }
    return font ;
  }

  public double windowHeight()  { return iWindowHeight ; }

  public String lookAndFeel()
  {
    return iLookAndFeel;
  }

  public void setEntryBackColor(Color color)
  {
    iEntryBackColor = color;
  }

  public void setEntryForeColor(Color color)
  {
    iEntryForeColor = color;
  }

  public void setSelectionColor(Color color)
  {
    iSelectionColor = color;
  }

  public void setUseBoldFonts(boolean newUseBoldFonts)
  {
    iUseBoldFonts = newUseBoldFonts;
  }

  public void setPanelBackColor(Color color)
  {
    iPanelBackColor = color;
  }

  public void setPanelForeColor(Color color)
  {
    iPanelForeColor = color;
  }

  public void setHeaderBackColor(Color color)
  {
    iHeaderBackColor = color;
  }

  public void setDialogColor(Color color)
  {
    iDialogColor = color;
  }

  public void setErrorMsgColor(Color color)
  {
    iErrorMsgColor = color;
  }

  public void setEntryHilightColor(Color color)
  {
    iEntryHilightColor = color;
  }

 /**
   * The menu font.
   */
  public void setMenuFont(Font font)
  {
    iMenuFont = font;
  }

 /**
   * The mono font to be used for entries, messages, etc.
   */
  public void setMonoFont(Font monoFont)
  {
    iMonoFont = monoFont;
  }

 /**
   * The font name
   */
  public void setFontName(String fontName) { iFontName = fontName; }

  /**
   * The menu font is always {@link Font#PLAIN}
   *@param size point size for font
   */
  public void setFontSize(int size)
  {
    // Only the menu font is rebuilt, always plain and using the current font name, so call
    // setFontName first if both change. The mono font keeps its size.
    iMenuFont = new Font(iFontName, Font.PLAIN, size);
  }

  /**
   * Set the preferred window height.
   *@param height the height
   */
  public void setWindowHeight(double height)
  {
    iWindowHeight = height ;
  }

  public double windowWidth()
  {
    return iWindowWidth ;
  }

  public void setWindowWidth(double windowWidth)
  {
    iWindowWidth = windowWidth ;
  }
  /**
	 * The look and feel name, like 'Metal'
	 */
  public void setLookAndFeel(String lookAndFeel)
  {
    iLookAndFeel = lookAndFeel;
  }

  /**
   * Create {@link help.HelpPrefs} that use the same colors and fonts
   * as these preferences.
   */
  public HelpPrefs helpPrefs()
  {
    HelpPrefs prefs = new HelpPrefs();

    // The text font is the menu font in bold at the same size.
    Font textFont = iMenuFont.deriveFont(Font.BOLD);
    prefs.setTextFont(textFont);
    // The int size is widened to float for deriveFont(int, float), so the header stays the same
    // size in bold italic.
    Font font = iMenuFont.deriveFont(Font.BOLD | Font.ITALIC, iMenuFont.getSize());
    prefs.setHeaderFont(font);
    // The title is 10 points larger than the menu font, for example 12 gives a 22 point bold
    // italic title.
    font = iMenuFont.deriveFont(Font.BOLD | Font.ITALIC, iMenuFont.getSize()+10);
    prefs.setTitleFont(font);
    prefs.setFoundColor(iSelectionColor);
    return prefs;
  }

  private void readObject(ObjectInputStream in)
  throws IOException, ClassNotFoundException
  {
    // defaultReadObject must run first to fill the non-transient fields from the stream. A stream
    // without an error colour leaves the field null, so red is put back.
    in.defaultReadObject(); // Must, always, call this first.
    if (iErrorMsgColor == null)
      iErrorMsgColor = Color.red;
  }

}
