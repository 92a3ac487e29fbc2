package swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import mlib.MString;

// For entry of double values with range checking.
public class DoubleEntryField extends EntryField
{
  // Internal double value of field.
  private double iValue = 0.0;

  // Minimum value of range.
  private double iMin = -Double.MAX_VALUE;

  // Maximum value of range.
  private double iMax = Double.MAX_VALUE;

  // Optional number of digits right of decimal point.
  private int iRightDigits = 0;
  
  // Did this entry qualify as valid value?
  private boolean iValEntry = false;

  // -------------------------------------------------------------------------
  // Inner class to process events on this object without cluttering up public API.
  // -------------------------------------------------------------------------
  private class ActionHandler implements ActionListener
  {
    public void actionPerformed(ActionEvent event) { process(); }
  }

  // -------------------------------------------------------------------------
  // Inner class to process events on this object without cluttering up public API.
  // -------------------------------------------------------------------------
  private class FocusHandler extends FocusAdapter
  {
    public void focusLost(FocusEvent event) { process(); }
  }

  // -------------------------------------------------------------------------
  // Inner class to process events on this object without cluttering up public API.
  // -------------------------------------------------------------------------
  private class MouseHandler extends MouseAdapter
  {
    /**
     * Validation also runs when the pointer leaves the field, not only on Enter or focus loss.
     */
    public void mouseExited(MouseEvent event) { process(); }
  }

  // -------------------------------------------------------------------------
  // Default constructor.
  // -------------------------------------------------------------------------
  public DoubleEntryField() {this(0.0, -Double.MAX_VALUE, Double.MAX_VALUE, 0);}

  // -------------------------------------------------------------------------
  // Construct with pass initial value and range.
  // -------------------------------------------------------------------------
  public DoubleEntryField(double value, double min, double max,
                          int rightDigits)
  {
    // The initial value is neither range-checked nor written to the text, and isValEntry stays
    // false until process or setValue runs.
    iValue = value;
    iMin = min;
    iMax = max;
    iRightDigits = rightDigits;

    addActionListener(new ActionHandler());
    addFocusListener(new FocusHandler());
    addMouseListener(new MouseHandler());
  }
  
  // ---------------------------------------------------------------------------
  // Returns double value from entry field.
  // ---------------------------------------------------------------------------
  public double getValue() { return iValue; }

  // ---------------------------------------------------------------------------
  // Set new value, assuming within range.
  // ---------------------------------------------------------------------------
  public void setValue(double value)
  {
    // An out-of-range value leaves the text and iValue unchanged and only marks the entry invalid.
    iValEntry = value >= iMin && value <= iMax;
    if (iValEntry)
    {
      MString format = MString.valueOf(value, iRightDigits);
      setText(format.toString());
      // iValue is parsed back from the formatted text, so it equals what the field shows, rounded
      // to iRightDigits.
      iValue = Double.parseDouble(format.toString());
    }
  }

  // ---------------------------------------------------------------------------
  // Set new maximum.
  // ---------------------------------------------------------------------------
  public void setMax(double max) { iMax = max; }

  // ---------------------------------------------------------------------------
  // Set new minimum.
  // ---------------------------------------------------------------------------
  public void setMin(double min) { iMin = min; }
  
  // ---------------------------------------------------------------------------
  // Was previous entry of valid format?
  // ---------------------------------------------------------------------------
  public boolean isValEntry() { return  iValEntry; }

  // ---------------------------------------------------------------------------
  // Look at field value to see if is a valid double value within range.
  // ---------------------------------------------------------------------------
  private void process()
  {
    try
    {
      // "NaN" parses but fails every comparison, so it counts as invalid. "Infinity" exceeds the
      // default bounds of plus or minus Double.MAX_VALUE.
      double value = Double.parseDouble(getText());
      iValEntry = value >= iMin && value <= iMax;
      if (iValEntry)
        setValue(value);
    }
    catch (NumberFormatException xcp)
    {
      // Bad text stays in the field and iValue keeps its last valid value; only isValEntry reports
      // the failure.
      iValEntry = false;
    }
  }
}
