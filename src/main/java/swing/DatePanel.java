package swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import briretec.Utility;

// Panel for date entry.
public class DatePanel extends JPanel
{
  // Spinner for year entry.
  private JSpinner jYearSpinner = null;

  // Spinner for uncertainity entry.
  private JSpinner jUncerSpinner = null;

  // Spinner for month entry.
  private JSpinner jMonthSpinner = null;
  
  // Spinner for day entry.
  private JSpinner jDaySpinner = null;

  // Spinner for hour entry.
  private JSpinner jHourSpinner = null;

  // For use in calendar functions.
  public static final String NODATE = "no date";

  // For quick compare to '' in the combo boxes.
  private static final String EMPTYSTR = "";

  // No value found in day or month slot.
  private static final int NOVALUE = -1;

  // Uncertainity constants.
  private static final String UNCER = "+/-";
  /**
   * Uncertainty entries are UNCER + years + UNCEREND, e.g. 10 becomes "+/-10yr"; putUncer builds
   * them and obtainUncer splits them on these two strings.
   */
  private static final String UNCEREND = "yr";

  // Month values, each group of three preceded by its season.
  public static final String MONTHS[] =
  {
    EMPTYSTR, "Win", "Jan", "Feb", "Mar", "Spr", "Apr", "May", "Jun", 
    "Sum", "Jul", "Aug", "Sep", "Fal", "Oct", "Nov", "Dec"
  };
  
  // Corresponding values of the months according to java.util.Calendar.get(MONTH); seasons have none.
  private static final int CALENDARMONTHS[] =
  {
    NOVALUE, NOVALUE, 0, 1, 2, NOVALUE, 3, 4, 5, NOVALUE, 6, 7, 8, NOVALUE, 9, 10, 11
  };

  // Number of calendar months per 3-month season.
  private static final int MONTHSPERSEASON = 3;

  // For real calendar days, not approximate.
  private static final int DAYSINMONTH[] =
   { NOVALUE, NOVALUE, 31, 29, 31, NOVALUE, 30, 31, 30, NOVALUE, 31, 31, 30, NOVALUE, 31, 30, 31 };

  // Type of combo box values (+/- x yr).
  private static final String UNCERS[] =
    { EMPTYSTR, "+/-0yr", "+/-1yr", "+/-2yr", "+/-3yr", "+/-4yr", 
      "+/-5yr", "+/-10yr", "+/-15yr", "+/-25yr", "+/-50yr", "+/-100yr"};

  // Type of combo box values (1..31) plus blanks.
  private static final String DAYS[] =
  {
    EMPTYSTR, "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12","13", "14", "15", 
    "16", "17", "18", "19", "20", "21", "22", "23", "24","25", "26", "27","28","29","30","31"
  };

  // Type of combo box values (AM..12AM) plus blanks.
  private static final String HOURS[] =
  {
    EMPTYSTR,
    "AM", "1AM", "2AM", "3AM", "4AM", "5AM", "6AM", "7AM", "8AM", "9AM", "10AM", "11AM",
    "PM", "12PM", "1PM", "2PM", "3PM", "4PM", "5PM", "6PM", "7PM", "8PM", "9PM", "10PM", "11PM", "12AM"
  };

  // Values associated with above for AM..12AM.
  private static final int HOURVALUES[] =
  {
    NOVALUE,
    1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
    13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26
  };

  // Range of valid years..
  private static final int MINYEAR = 1850;
  /**
   * The default year list is an empty entry followed by MINYEAR..MAXYEAR, 252 entries in all. A
   * year outside it cannot be put into the spinner until putYearRange widens the list.
   */
  private static final int MAXYEAR = 2100;

  // List of instances of this panel, to allow for global operations.
  private static Set<DatePanel> Instances = Collections.newSetFromMap(new WeakHashMap<DatePanel, Boolean>());

  // Used for global operations.
  private static Color AllFore = SystemColor.windowText;
  /**
   * Shared defaults for every panel; putEntryColors also overwrites them, so a call on one panel
   * changes what later panels and later global calls use.
   */
  private static Color AllBack = SystemColor.window;
  private static Font AllFont = Utility.stdFont();

  // Back color of the fields when disabled.
  private static Color CustomBack = new Color(240, 240, 240);


  // Default the font and background/foreground colors for all instances of this panel.
  public static void putFontAll(Font font)
  {
    // The font has no separate setter, so it takes effect when putEntryColors rebuilds each editor
    // with AllFont.
    AllFont = font;
    for (DatePanel panel : Instances) 
      panel.putEntryColors(AllBack, AllFore);
  }

  // Put new color in entry field foregrounds for all instances of this panel.
  public static void putForeColorAll(Color fore)
  {
    AllFore = fore;
    for (DatePanel panel : Instances) 
      panel.putEntryColors(AllBack, AllFore);
  }

  // Put new color in entry field backs for all instances of this panel.
  public static void putBackColorAll(Color back)
  {
    AllBack = back;
    for (DatePanel panel : Instances) 
      panel.putEntryColors(AllBack, AllFore);
  }

  // Given numerical date values, return string reflecting printable date.
  public static String dateString(int year, int month, int day)
  {
    // month is an index into MONTHS, not a Calendar month. A year of NOVALUE gives NODATE; (1900,
    // 3, 5) gives "05-Feb-1900"; (1900, 3, NOVALUE) gives "Feb-1900"; (1900, NOVALUE, NOVALUE)
    // gives "1900".
    String dateStr = NODATE;
    if (year != NOVALUE)
    {
      Calendar cal = new GregorianCalendar(); 
      // Month names come out in the default locale of SimpleDateFormat.
      SimpleDateFormat dmyFormatter = new SimpleDateFormat("dd-MMM-yyyy");
      SimpleDateFormat myFormatter = new SimpleDateFormat("MMM-yyyy");
      SimpleDateFormat yFormatter = new SimpleDateFormat("yyyy");
      if (month != NOVALUE && day != NOVALUE)
      {
        cal.set(year, CALENDARMONTHS[month], day);
        Date date = cal.getTime();
        dateStr = dmyFormatter.format(date);
      }
      else if (month != NOVALUE) 
      {
        if (CALENDARMONTHS[month] != NOVALUE)
        {
          cal.set(year, CALENDARMONTHS[month], 1);
          Date date = cal.getTime();
          dateStr = myFormatter.format(date);
        }
        // Seasons: Win-NNNN, Spr-NNNN, etc.
        else
        {
          // Seasons have no Calendar month, so the string is built directly, e.g. index 5 and 1900
          // give "Spr-1900".
          dateStr = MONTHS[month] + "-";
          dateStr += Integer.toString(year);
        }
      }
      else
      {
        cal.set(year, Calendar.JANUARY, 1);
        Date date = cal.getTime();
        dateStr = yFormatter.format(date);
      }
    }
    return dateStr;
  }

  // Whether two months match, where a season also matches the months that follow it.
  public static boolean monthsMatch(int month1, int month2)
  {
    // Both arguments must be indexes into MONTHS, since a negative value would index
    // CALENDARMONTHS out of range.
    boolean match = (month1 == month2);
    if (!match)
    {
      // A season at index s covers s+1..s+3. For example, Spr (5) matches Apr (6), May (7) and Jun
      // (8), in either argument order.
      if (CALENDARMONTHS[month1] == NOVALUE)
        match = (month2 >= month1 && month2 <= month1 + MONTHSPERSEASON);
      else if (CALENDARMONTHS[month2] == NOVALUE)
        match = (month1 >= month2 && month1 <= month2 + MONTHSPERSEASON);
    }
    return match;
  }

  // Given a month string, return its index in the MONTHS array.
  public static int month(String month)
  {
    int result = NOVALUE;
    
    // The match ignores case and the first hit wins. An empty string returns 0, not NOVALUE, and a
    // name not in MONTHS returns NOVALUE.
    for (int i = 0; result < 0 && i < MONTHS.length; i++)
      if (MONTHS[i].equalsIgnoreCase(month))         
        result = i;
      
    return result;
  }

  // Given a month index, return its corresponding string in the MONTHS array.
  public static String month(int month)
  {
    String name = EMPTYSTR;
    // An index outside MONTHS returns the empty entry instead of throwing.
    if (month >= 0 && month < MONTHS.length)
      name = MONTHS[month];
    return name;
  }

  // Given hour value, return corresponding combo string.
  public static String hourToStr(int hour)
  {
    String hourStr = null;
    // For i of 1 and up, HOURVALUES[i] equals i, so 16 gives "3PM". NOVALUE gives the empty entry,
    // and any other unlisted value gives null.
    for (int i = 0; i < HOURS.length && hourStr == null; i++)
      if (HOURVALUES[i] == hour)
        hourStr = HOURS[i];
    return hourStr;
  }
  
  // Spinner field for use as a text editor in a combo box.
  private class Editor extends JTextField
    implements ActionListener, ChangeListener, FocusListener
  {
    // Internal arry of combo box entry strings.
    private SpinnerListModel iModel = null;

    // Construct editor box to contain passed model.
    Editor(SpinnerListModel model, int columns, Font font)
    {
      iModel = model;
      setText((String)model.getValue());
      addActionListener(this);
      addFocusListener(this);
      // Each Editor listens on the model, so setupEditor must remove the previous one before
      // installing a new one, or stale editors keep receiving updates.
      iModel.addChangeListener(this);
      setColumns(columns);
      setFont(font);
    }
    // Combo box text has matched a valid entry in array, so fill in text field.
    public void stateChanged(ChangeEvent e)
    {
      setText((String)iModel.getValue());
    }
    // Through ENTER key, entry field value is being asked to match with array.
    public void actionPerformed(ActionEvent e) { update(); }

    // Entry field loses focus so entry field value is being asked to match with array.
    public void focusLost(FocusEvent e) { update(); }

    // Nothing to do on gaining focus.
    public void focusGained(FocusEvent e) {}

    // Try to match the entry field value with a string in the array.
    private void update()
    {
      String curValue = (String)iModel.getValue();
      boolean found = false;
      for (Iterator values = iModel.getList().iterator(); !found && values.hasNext();)
      {
        String value = (String)values.next();
        // The match ignores case and surrounding spaces; text that matches nothing is reverted to
        // the model's current value.
        if (value.equalsIgnoreCase(getText().trim()))
        {
          iModel.setValue(value);
          found = true;
        }
      }
      // If found, edit field will already be filled in by change listener above.
      if (!found)
        setText(curValue);
    }
  }
  
  // ------------------------------------------------------------------------
  // Entry panel.
  // ------------------------------------------------------------------------
  public DatePanel(boolean showHour, boolean showLabels)
  {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setBackground(Color.white);
    
    if (showLabels)
      setupWithLabels(showHour);
    else
    {
      add(getYearSpinner());
      add(getUncerSpinner());
      add(getMonthSpinner());
      add(getDaySpinner());
      if (showHour)
        add(getHourSpinner());
    }
    // This creates all five spinners, the hour spinner included even when it is not shown, so
    // putHour, obtainHour and clear work either way. It also replaces the default spinner editors
    // with Editor fields.
    putEntryColors(AllBack, AllFore);

    // Add to list so that on fore/back ground changes this panel is notified.
    Instances.add(this);
  }

  // Support year entry limited to a range.
  public void putYearRange(int min, int max)
  {
    // One slot is for the leading empty entry, so min 1900 and max 1910 give 12 entries.
    // SpinnerListModel.setList moves the value back to the first entry, which clears the year.
    String years[] = new String[max - min + 2];
    years[0] = EMPTYSTR;
    for (int i = 1; i < years.length; i++)
      years[i] = Integer.toString(min + i - 1);
    ((SpinnerListModel)getYearSpinner().getModel()).setList(Arrays.asList(years));
  }
  
  // Put defaulting year value into year spinner.
  public void putYear(int year)
  {
    // SpinnerListModel.setValue throws IllegalArgumentException for a value not in its list, so
    // the year must lie within the current range.
    if (year != NOVALUE)
      getYearSpinner().setValue(Integer.toString(year));
  }
  
  // Put defaulting uncertainity value into uncertainity spinner.
  public void putUncer(int uncer)
  {
    // Only the listed amounts (0 to 5, 10, 15, 25, 50 and 100) are accepted by the spinner.
    if (uncer != NOVALUE)
      getUncerSpinner().setValue(UNCER + uncer + UNCEREND);
  }

  // Put defaulting month value into month spinner.
  public void putMonth(int month)
  {
    // month must be a valid MONTHS index.
    if (month != NOVALUE)
      getMonthSpinner().setValue(MONTHS[month]);
  }

  // Put defaulting day value into day spinner.
  public void putDay(int day)
  {
    if (day != NOVALUE)
      getDaySpinner().setValue(Integer.toString(day));
  }
  
  // Put defaulting hour value into hour spinner.
  public void putHour(int hour)
  {
    if (hour != NOVALUE)
    {
      String hourStr = hourToStr(hour);
      getHourSpinner().setValue(hourStr);
    }
  }
  
  // Put foreground/background component colors.
  public void putEntryColors(Color back, Color fore)
  {
    AllBack = back;
    AllFore = fore;
    setupEditor(getYearSpinner(), back, fore, 1, AllFont);
    setupEditor(getUncerSpinner(), back, fore, 1, AllFont);
    setupEditor(getMonthSpinner(), back, fore, 1, AllFont);
    setupEditor(getDaySpinner(), back, fore, 1, AllFont);
    setupEditor(getHourSpinner(), back, fore, 1, AllFont);
  }

  // Obtain val as integer.
  public int obtainUncer()
  {
    int uncer = NOVALUE;
    String value = (String)getUncerSpinner().getValue();
    value = value.trim();
    if (value.length() > 0)
    {
      // "+/-25yr" becomes "25yr", which then becomes "25".
      value = value.substring(UNCER.length());
      int index = value.indexOf(UNCEREND);
      value = value.substring(0, index);
      if (value.length() > 0)
        uncer = Integer.parseInt(value);
    }
    return uncer;
  }
  
  // Obtain year as integer.
  public int obtainYear()
  {
    int year = NOVALUE;
    String value = (String)getYearSpinner().getValue();
    value = value.trim();
    if (value.length() > 0)
      year = Integer.parseInt(value);
    return year;
  }
  
  // Obtain month as integer.
  public int obtainMonth()
  {
    int month = NOVALUE;
    String value = (String)getMonthSpinner().getValue();
    // Index 0 is skipped, so an empty month yields NOVALUE. The comparison is case sensitive.
    for (int i = 1; i < MONTHS.length; i++)
      if (value.equals(MONTHS[i]))
      {
        month = i;
        break;
      }
    return month;
  }
  
  // Obtain day as integer.
  public int obtainDay()
  {
    int day = NOVALUE;
    String value = (String)getDaySpinner().getValue();
    value = value.trim();
    if (value.length() > 0)
      day = Integer.parseInt(value);
    return day;
  }
  
  // Obtain hour as integer.  -999 means couldn't find it.
  public int obtainHour()
  {
    String str = (String)getHourSpinner().getValue();
    // An empty hour matches HOURS[0] and yields NOVALUE; -999 results only when the text is in no
    // entry of HOURS.
    int hour = -999;
    for (int i = 0; i < HOURS.length && hour == -999; i++)
      if (str.equals(HOURS[i]))
        hour = HOURVALUES[i];
    return hour;
  }

  // Clear date fields.
  public void clear()
  {
    getYearSpinner().setValue(EMPTYSTR);
    getUncerSpinner().setValue(EMPTYSTR);
    getMonthSpinner().setValue(EMPTYSTR);
    getDaySpinner().setValue(EMPTYSTR);
    getHourSpinner().setValue(EMPTYSTR);
  }

  // Activate or deactivate all components, with visual cues.
  public void setEnabled(boolean enabled)
  {
    Font font = AllFont;
    Color fore = AllFore;
    Color back = AllBack;
    if (!enabled)
    {
      // Disabled fields get a grey back and a bold font, while enabled fields return to the shared
      // defaults.
      back = CustomBack;
      font = AllFont.deriveFont(Font.BOLD);
    }
    setupEditor(getYearSpinner(), back, fore, 1, font);
    setupEditor(getUncerSpinner(), back, fore, 1, font);
    setupEditor(getMonthSpinner(), back, fore, 1, font);
    setupEditor(getDaySpinner(), back, fore, 1, font);
    setupEditor(getHourSpinner(), back, fore, 1, font);

    getYearSpinner().setEnabled(enabled);
    getUncerSpinner().setEnabled(enabled);
    getMonthSpinner().setEnabled(enabled);
    getDaySpinner().setEnabled(enabled);
    getHourSpinner().setEnabled(enabled);
  }

  // For logical consistency.
  public String testIfValid()
  {
    String msg = null;
    int day = obtainDay();
    int month = obtainMonth();
    int year = obtainYear();
    if (day != NOVALUE)
    {
      // Seasons are rejected here because a day needs a real calendar month.
      if (month == NOVALUE || year == NOVALUE || CALENDARMONTHS[month] == NOVALUE)
        msg = "If day specified, month and year must be also";
      // The msg == null guard keeps a NOVALUE month from indexing DAYSINMONTH. DAYSINMONTH allows
      // 29 February, so the leap-year test runs separately: 29 Feb 1900 fails, while 29 Feb 2000
      // passes.
      if (msg == null && (day > DAYSINMONTH[month] || (day == 29 && CALENDARMONTHS[month] == Calendar.FEBRUARY
                                                       && !new GregorianCalendar().isLeapYear(year))))
        msg = "Invalid day date";
    }
    if (msg == null)
      if (month != NOVALUE && year == NOVALUE)
        msg = "If month specified, year must be also";
    if (msg == null)
      if (obtainUncer() != NOVALUE && year == NOVALUE)
        msg = "If uncertainty specified, year must be also";        
    // The result is null when the fields are consistent; otherwise it holds the first failing
    // rule's message.
    return msg;
  }

  // Year combo box with entry field prefilled to calendar year range.
  private JSpinner getYearSpinner()
  {
    // Spinners are created lazily on first use, so any caller may be the one that creates them.
    if (jYearSpinner == null)
    {
      String years[] = new String[MAXYEAR - MINYEAR + 2];
      years[0] = EMPTYSTR;
      for (int i = 1; i < years.length; i++)
        years[i] = Integer.toString(MINYEAR + i - 1);
      jYearSpinner = new WheelListSpinner(new SpinnerListModel(years));
    }
    return jYearSpinner;
  }
  
  // Uncertainity combo box with entry field prefilled from combo box of value lists.
  private JSpinner getUncerSpinner()
  {
    if (jUncerSpinner == null)
      jUncerSpinner = new WheelListSpinner(new SpinnerListModel(UNCERS));
    return jUncerSpinner;
  }

  // Month combo box with entry field prefilled from combo box of value lists.
  private JSpinner getMonthSpinner()
  {
    if (jMonthSpinner == null)
      jMonthSpinner = new WheelListSpinner(new SpinnerListModel(MONTHS));
    return jMonthSpinner;
  }
  
  // Day combo box with entry field prefilled from combo box of value lists.
   private JSpinner getDaySpinner()
  {
    if (jDaySpinner == null)
      jDaySpinner = new WheelListSpinner(new SpinnerListModel(DAYS));
    return jDaySpinner;
  }
  
  // Hour combo box with entry field prefilled from combo box of value lists.
  private JSpinner getHourSpinner()
  {
    if (jHourSpinner == null)
      jHourSpinner = new WheelListSpinner(new SpinnerListModel(HOURS));
    return jHourSpinner;
  }
  
  // Configure combo box to have a smaller editor field.
  private void setupEditor(JSpinner spinner, Color back, Color fore, int columns, Font font)
  {
    SpinnerListModel model = (SpinnerListModel)spinner.getModel();
    // JSpinner.DefaultEditor and Editor both implement ChangeListener, so either kind of current
    // editor can be detached here.
    model.removeChangeListener((ChangeListener)spinner.getEditor());
    Editor editor = new Editor(model, columns, font);
    editor.setBackground(back);
    editor.setForeground(fore);
    spinner.setEditor(editor);
  }
                 
  // Version of panel with labels over the fields.
  private void setupWithLabels(boolean showHour)
  {
    // Each field sits in its own BorderLayout panel with a centred label above it.
    JPanel year = new JPanel();
    year.setLayout(new BorderLayout());
    PanelLabel label = new PanelLabel("Year");
    label.setHorizontalAlignment(SwingConstants.CENTER);
    year.add(label, BorderLayout.NORTH);
    year.add(getYearSpinner(), BorderLayout.CENTER);
    add(year);

    JPanel uncer = new JPanel();
    uncer.setLayout(new BorderLayout());
    label = new PanelLabel("Uncer");
    label.setHorizontalAlignment(SwingConstants.CENTER);
    uncer.add(label, BorderLayout.NORTH);
    uncer.add(getUncerSpinner(), BorderLayout.CENTER);
    add(uncer);

    JPanel mon = new JPanel();
    mon.setLayout(new BorderLayout());
    label = new PanelLabel("Month");
    label.setHorizontalAlignment(SwingConstants.CENTER);
    mon.add(label, BorderLayout.NORTH);
    mon.add(getMonthSpinner(), BorderLayout.CENTER);
    add(mon);

    JPanel day = new JPanel();
    day.setLayout(new BorderLayout());
    label = new PanelLabel("Day");
    label.setHorizontalAlignment(SwingConstants.CENTER);
    day.add(label, BorderLayout.NORTH);
    day.add(getDaySpinner(), BorderLayout.CENTER);
    add(day);

    if (showHour)
    {
      JPanel hour = new JPanel();
      hour.setLayout(new BorderLayout());
      label = new PanelLabel("Hour");
      label.setHorizontalAlignment(SwingConstants.CENTER);
      hour.add(label, BorderLayout.NORTH);
      hour.add(getHourSpinner(), BorderLayout.CENTER);
      add(hour);
    }
  }
}
