package swing;

import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedList;

import mlib.MString;

// Helper value counter for AdjustableDigit components.
public class DigitLongCounter
{
  private long iCount = 0;
  private long iMin = 0;
  private long iMax = 100;
  private int iStep = 1;
  private int iStrDigits = 0;
  private char[] iStr = null;

  private LinkedList<AdjustableDigit> iDigits =
    new LinkedList<AdjustableDigit>();
  
  // Event supported by listener.
  public class Event extends EventObject
  {
    private long iCount = 0;
  
    // Construct count event.
    public Event(Object source, long count)
    {
      super(source);
      iCount = count;
    }
    // Called with count event by interested parties.
    public long getCount() { return iCount; }
  }

  // Adjustable digit listener.
  public static interface Listener
  {
    public void count(Event evt);
  }

  // List of digit listeners.
  private LinkedList<Listener> iLis = new LinkedList<Listener>();

  // Construct with count range.
  public DigitLongCounter(long min, long max)
  {
    // setMin runs first and resets the count; setMax then fixes the digit count and re-pads the
    // string.
    setMin(min);
    setMax(max);
  }

  // Set minimum, resetting the count to it.
  public void setMin(long min) {iMin = min; iCount = iMin; fixStr(); showDigits(); }
  
  // Set maximum, which also fixes the number of digits.
  public void setMax(long max)
  {
    iMax = max;
    double digits = Math.log10(iMax);
    // This gives floor(log10(max)) + 1 digits, e.g. a max of 100 gives 3 and a max of 99 gives 2.
    iStrDigits = (int)(digits + 1);
    fixStr();
  }

  // Return count value.
  public long getCount() { return iCount; }

  // Return digit of pass numerical value.
  public char digitChar(int digitPos) { return iStr[iStrDigits - digitPos - 1]; }
  
  // Set count if within range, calculating count string as integer.
  public synchronized boolean setCount(long count, String msg)
  {
    // An out-of-range or unchanged count returns false, and it sends no event and no message.
    boolean set = count >= iMin && count <= iMax && count != iCount;
    if (set) 
    {
      iCount = count;
      fixStr();
      showDigits();

      // Let interested object know we've updated the count.
      Event event = new Event(this, iCount);
      for (Listener lis : iLis)
        lis.count(event);

      if (msg != null)
        StatusBox.obj().showMsg(msg, false);
    }
    return set;
  }
  
  // Change count by the given amount, checking for min or max reached.
  public boolean change(long amount)
  {
    // A zero amount returns false without touching the count.
    boolean set = amount != 0;
    if (set)
    {
      long newValue = iCount + amount;
      set = setCount(newValue, null);
    }
    return set;
  }
  
  // Set digit positions at or below digitPos position to zero.
  public void zero(int digitPos)
  {
    int endPos = iStr.length - 1;
    for (int i = 0; i <= digitPos; i++)
      iStr[endPos - i] = '0';
    
    // Padding spaces are trimmed before parsing, so a count of 457 with zero(1) becomes 400 and
    // goes through setCount's range check and events.
    String str = new String(iStr).trim();
    long count = Long.parseLong(str);
    setCount(count, null);
  }
  
  // Fix count as string, padded to int out to max digits.
  private void fixStr()
  {
    MString str = new MString(Long.toString(iCount));
    str.addHead(' ', iStrDigits);
    iStr = str.toCharArray();
  }
  
  // Have all digits display themselves.
  private void showDigits()
  {
    for (AdjustableDigit digit : iDigits)
      digit.putText(this);
  }
  
  // Add new digit to list.
  public void addDigit(AdjustableDigit digit) { iDigits.add(digit); }
  
  // Add new listener to list.
  public synchronized void addListener(Listener lis)
  {
    // null and a listener already present (by identity) are ignored.
    boolean exists = lis == null;
    for (Iterator<Listener> iter = iLis.iterator(); !exists && iter.hasNext(); )
      exists = iter.next() == lis;
    if (!exists)
      iLis.add(lis);
  }

  // Getter for increment/decrement value.
  public int getStep() { return iStep; }
  
  // Setter for increment/decrement value.
  public void setStep(int step) { iStep = step; }
}
