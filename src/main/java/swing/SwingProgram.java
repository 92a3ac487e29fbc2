package swing;

import combo.FifoComboBox;

import dialog.CenteredDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.FontUIResource;

import mlib.MLogger;
import mlib.MLogging;
import mlib.MProgArgs;

import evnovia.Preferences;

import popup.PopupPanel;

import briretec.GifIconMgr;
import briretec.Utility;

/**
 * Base class for a swing program
 */
public class SwingProgram extends MainFrame
// ===========================================
{
   private String         iProgTitle = null;       // program title
   private MLogging       iLogger    = new MLogger.System();
   private MProgArgs      iProgArgs  = new MProgArgs();
   private GifIconMgr     iIconMgr   = new GifIconMgr(SwingProgram.class,
                                                      "icons");
   private Preferences    iPref      = null;

   public static final Color  DIALOGBACKCOLOR = SystemColor.window;
   public static final Color  MSGFORECOLOR    = Color.blue;
   public static final Color  TAB0COLOR       = Color.cyan;
   public static final Color  TAB1COLOR       = Color.yellow;
   public static final Color  TAB2COLOR       = Color.pink;
   public static final Color  TAB3COLOR       = Color.orange;
   public static final Color  TABFORECOLOR    = Color.blue;
   public static final Color  TABFADECOLOR    = Color.black;

   public static final String EDITCANCELLED   = "Edit cancelled";

   public static final String METALLF         = "Metal";
   public static final String SYSTEMLF        = "System";
   public static final String MOTIFLF         = "Motif";

   /**
    * These are the only names setupLF recognizes. Any other value leaves the current look and feel
    * in place.
    */
   public static final String[] LFOPTIONS     = { METALLF, SYSTEMLF, MOTIFLF };


   /** The standard look for borders */
   public static final Border STDBORDER   = BorderFactory.createEtchedBorder();

   /** Empty standard border (2 pixel thick) */
   public static final Border EMPTYBORDER = BorderFactory.createEmptyBorder
                                                            (2, 2, 2, 2);

   /** Standard 2-pixel horiz and 1-pixel vert gap. Used with layout managers */
   public static final Border STDGAP      = BorderFactory.createEmptyBorder
                                                            (1, 2, 1, 2);
// ------------------------------------------------------------------------

   /**
    * Put a font for all objects that allow it
    * @param font font to use
    */
   public static void putFontAll(Font font)
   // -------------------------------------
   {
      // Each call hands the font to that widget class's shared default. WheelComboBox also applies
      // it to every live instance.
      FifoComboBox.putFontAll(font);
      WheelComboBox.putFontAll(font);
      PanelLabel.putFontAll(font);
      EntryField.putFontAll(font);
      ColorPanel.putFontAll(font);
      CenteredDialog.putFontAll(font);
      ColorButton.putFontAll(font);
      DatePanel.putFontAll(font);
      CheckboxPanel.putFontAll(font);
      MenuItem.putFontAll(font);
      NumberSpinner.putFontAll(font);
   }

   /**
    * Set the current look and feel
    * @param pref program preferences
    */
   public static void setupLF(Preferences pref)
   // ----------------------------------
   {
      // A failure to load is swallowed and the previous look and feel stays. This includes a null
      // preference or name, whose NullPointerException is caught here too.
      try
      {
         if (pref.lookAndFeel().equals(METALLF))              // assign
         {                                                    // look & feel
            UIManager.setLookAndFeel
                     ("javax.swing.plaf.metal.MetalLookAndFeel");
         }
         else if (pref.lookAndFeel().equals(MOTIFLF))
         {
            // This class sits outside the javax packages and may be missing from the runtime. The
            // resulting exception is caught below.
            UIManager.setLookAndFeel
                    ("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
         }
         else if (pref.lookAndFeel().equals(SYSTEMLF))
         {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
         }
      }
      catch (Exception exc)
      { ; }
   }

/******************************** Methods ******************************/


   /**
    * Constructor maximizes the program
    * @param progTitle program name
    */
   public SwingProgram(String progTitle)
   // ----------------------------------
   {
      // The full-screen fractions come first, and preferences and look and feel are set up inside
      // that constructor. The window is then maximized after the title is set.
      this(1.0, 1.0);
      iProgTitle = progTitle;
      setProgTitle(progTitle);
      setExtendedState(MAXIMIZED_BOTH);
   }

   /**
    * Constructor providing the screen size multipliers.
    * @param vertFrac fraction of vertical dimension for height
    * @param horzFrac fraction of horizontal for width
    */
   public SwingProgram(double vertFrac, double horzFrac)
   // --------------------------------------------------
   {
      super(vertFrac, horzFrac);

      // This runs before any subclass constructor body, so pref() is non-null once construction
      // finishes.
      setupGui(new Preferences());

      StatusBox.obj().showMsg(Utility.javaEnv(), false);
   }

   /**
    * Constructor
    */
   public SwingProgram()
   // ------------------
   {
      // The title is empty and the window is maximized, as in the titled constructor.
      this("");
   }

   /**
    * Set the program title
    * @param title title to set
    */
   public void setProgTitle(String title)
   // -----------------------------------
   {
      iProgTitle = title;
      setTitle(title);
   }

   /**
    * Center the program on the monitor screen
    * @param horzFrac size as fraction of horizontal dimension
    * @param vertFrac size as fraction of vertical dimension
    * @return the larger of the resulting width and height in pixels
    */
   public int center(double horzFrac, double vertFrac)
   // -------------------------------------------
   {
      // The arguments are horizontal then vertical, the reverse of the constructor. On a 1920x1080
      // screen, 0.5 and 0.5 give 960x540 at (480,270), and 960 is returned.
      Toolkit tKit = Toolkit.getDefaultToolkit();
      Dimension screen = tKit.getScreenSize();
      // Adding 0.5 before the cast rounds to the nearest pixel.
      int width = (int)(horzFrac*screen.getWidth() + 0.5);
      int height = (int)(vertFrac*screen.getHeight() + 0.5);
      setSize(width, height);

      // The difference is cast first, then halved with integer division, so an odd gap of 5 pixels
      // gives an offset of 2.
      int x = (int)(screen.getWidth() - width)/2;
      int y = (int)(screen.getHeight() - height)/2;

      setLocation(x, y);

      return Math.max(width, height);
   }

   /**
    * Get the program title string
    * @return title string
    */
   public String progTitleStr()
   // -------------------------
   {
      // A null title yields "|null|".
      return "|" + iProgTitle + "|";
   }

   /**
    * Get the program args
    * @return object
    */
   public MProgArgs progArgs()
   // -------------------------
   {
      return iProgArgs;
   }

   /**
    * Get the program logger
    * @return logger
    */
   public MLogging logger()
   // ----------------------
   {
      return iLogger;
   }

   /**
    * Get the program preferences
    * @return preferences
    */
   public Preferences pref()
   // -----------------------
   {
      return iPref;
   }

   /**
    * Set the program logger
    * @param logger logger to use
    */
   public void setLogger(MLogging logger)
   // -----------------------------------
   {
      iLogger = logger;
   }

   /**
    * Get the program title
    * @return title string
    */
   public String progTitle()
   // -----------------------
   {
      return iProgTitle;
   }

   /**
    * Return a reference to the program icon manager
    * @return icon manager
    */
   public GifIconMgr iconMgr()
   // -------------------------
   {
      return iIconMgr;
   }

   /**
    * Set up the GUI characteristics
    * @param pref preferences for gui
    */
   public void setupGui(Preferences pref)
   // -----------------------------------
   {
      // The preferences are stored before they are applied, and pref() returns this object from
      // then on.
      iPref = pref;
      setupLF(pref);
      putFontAll(pref.menuFont());
      WheelComboBox.putForeColorAll(pref.entryForeColor());
      WheelComboBox.putBackColorAll(pref.entryBackColor());

      PanelLabel.putBackColorAll(pref.dialogColor());
      EntryField.putForeColorAll(pref.entryForeColor());

      EntryField.putBackColorAll(pref.entryBackColor());
      EntryField.putHilightColorAll(pref.entryHilightColor());
      ColorPanel.putBackColorAll(pref.panelBackColor());
      ColorPanel.putForeColorAll(pref.panelForeColor());

      PopupPanel.putBackColorAll(pref.panelBackColor());
      PopupPanel.putForeColorAll(pref.panelForeColor());
      PopupPanel.putSelectColorAll(pref.selectionColor());
      StatusBox.obj().setErrorColor(pref.errorMsgColor());

      CenteredDialog.putBackColorAll(pref.dialogColor());
      DatePanel.putBackColorAll(pref.entryBackColor());
      DatePanel.putForeColorAll(pref.entryForeColor());
      AdjustableDigit.putBackColorAll(pref.panelBackColor());
      AdjustableDigit.putSelectionColorAll(pref.selectionColor());
      AdjustableDigit.putForeColorAll(pref.panelForeColor());
      Selector.putBackColorAll(pref.entryBackColor());
      Selector.putHilightColorAll(pref.entryHilightColor());
      Selector.putForeColorAll(pref.entryForeColor());
      NumberSpinner.putForeColorAll(pref.entryForeColor());
      NumberSpinner.putBackColorAll(pref.entryBackColor());
      NumberSpinner.putHilightColorAll(pref.entryHilightColor());

      // The tooltip font is fixed here and does not follow the preference fonts.
      UIManager.put("ToolTip.font", new FontUIResource("SansSerif",
                                                       Font.PLAIN, 14));
      // Delays are in milliseconds: a tooltip shows after 250 ms and hides after 2 seconds.
      ToolTipManager.sharedInstance().setInitialDelay(250);
      ToolTipManager.sharedInstance().setDismissDelay(2000);
      ToolTipManager.sharedInstance().setEnabled(true);

      // The message color is a constant and is not taken from the preferences.
      StatusBox.obj().setForeground(MSGFORECOLOR);
   }
}
