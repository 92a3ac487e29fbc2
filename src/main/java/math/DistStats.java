package math;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Iterator;

import mlib.MString;

import briretec.Utility;

/**
 *<p>Title: DistStats</p>
 *
 *<p>Description: This object contains basic distribution statistics</p>
 */
public class DistStats implements Serializable, Cloneable {
  private String iName = "";
  private double iSumWts = 0;
  private double iSumWtsSqd = 0;
  private double iSumWtedValues = 0;
  private double iSumWtedValuesSqd = 0;
  /**
   * These start at the extremes so the first value replaces both. An empty stats object returns
   * these sentinels.
   */
  private double iMaxValue = -Double.MAX_VALUE;
  private double iMinValue = Double.MAX_VALUE;
  private int iNumValues = 0;
  private Object iObject = null;

  private final static DecimalFormat FORMAT = new DecimalFormat("0.0");

  private static final long serialVersionUID = -345762717854512977L;

  public static void main(String[] args) {
   DistStats stats = new DistStats("test");
   for (int i=1; i<= 5; i++) {
    stats.add(i, 1);
   }
   System.out.println(stats);
  }
/**
 *Constructor for a DistStats.
 *
 *@param name name of data set represented
 */
  public DistStats(String name) {
    iName = name;
  }
  public String getName() { return(iName); }
  public void setName(String name) {iName = name; }
/**
 *Add a value given a weight
 */
  public void add(double value, double weight) {
    // Only the sums of w, w*w, w*x and w*x*x are kept, so values cannot be removed later.
    double factor = value*weight;
    iSumWtedValues+= factor;
    iSumWtedValuesSqd+= factor*value;
    iSumWts+= weight;
    iSumWtsSqd+= weight*weight;
    iNumValues++;

    if (value > iMaxValue) iMaxValue = value;
    if (value < iMinValue) iMinValue = value;
  }
/**
 *Add a value given a weight and count.  This method is designed
 *to speedup calculation by avoiding multiple adds of the same value.
 *
 *@param value value to add
 *@param weight weight of the value
 *@param numTimes number of items represented
 */
  public void add(double value, double weight, int numTimes) {
    // This is the same as numTimes calls of add(value, weight). A count of zero leaves min and max
    // untouched.
    double factor = value*weight;
    iSumWtedValues+= factor* numTimes;
    iSumWtedValuesSqd+= factor*value*numTimes;
    iSumWts+= weight* numTimes;
    iSumWtsSqd+= weight*weight* numTimes;
    iNumValues+= numTimes;

    if (numTimes > 0) {
      if (value > iMaxValue) iMaxValue = value;
      if (value < iMinValue) iMinValue = value;
    }
  }
/**
 *add a data series to the stats
 *
 *@param points points to add to the statistics
 */
  public void add(DataSeries.List<XYpoint.Float> points) {
    Iterator<XYpoint.Float> iter = points.iterator();
    while (iter.hasNext()) {
      XYpoint.Float point = iter.next();
      add(point.y(), 1);
    }
  }
/**
 *Add another statistics
 *
 *@param stats statistics to add
 */
  public void add(DistStats stats) {
    // Merging sums gives the same result as adding the other stats' values here. An empty other's
    // sentinels never win.
    iSumWtedValues+= stats.iSumWtedValues;
    iSumWtedValuesSqd+= stats.iSumWtedValuesSqd;
    iSumWts+= stats.iSumWts;
    iSumWtsSqd+= stats.iSumWtsSqd;
    iNumValues+= stats.iNumValues;

    if (stats.iMaxValue > iMaxValue) iMaxValue = stats.iMaxValue;
    if (stats.iMinValue < iMinValue) iMinValue = stats.iMinValue;
  }
/**
 *Get the number of values added
 *
 *@return number of values
 */
  public int numValues() { return(iNumValues); }
/**
 *Return the maximum value added
 */
  public double maxValue() { return(iMaxValue); }
/**
 *Return the minimum value added
 */
  public double minValue() { return(iMinValue); }
/**
 *Return the sum of the weighted values
 */
  public double sumWtedValues() { return(iSumWtedValues); }
/**
 *Calculate the average
 */
  public double avg() {
    double avg = Double.NaN;

    if (iNumValues > 0) {
      // If every weight is zero this is 0/0, which gives NaN.
      avg = iSumWtedValues/iSumWts;
    }
    return(avg);
  }
/**
 * Calculate the sigma of the average as sigma()/SQRT(n)
 */
  public double sigmaOfAvg() {
    double sigma = Double.NaN;

    if (iNumValues > 1) {
      // Divides by the square root of the value count, not the weights.
      sigma = sigma()/Math.sqrt(iNumValues);
    }
    return(sigma);
  }
/**
 * Calculate the sigma as SQRT Sum[(x-avg)**2]/SQRT(n-1)
 */
  public double sigma() {
    double sigma = Double.NaN;

    if (iNumValues > 1) {
      // (SumW*SumWX2 - SumWX^2)/(SumW^2 - SumW2). With unit weights this is the sample variance.
      // For 1..5: (5*55-225)/(25-5) = 2.5, so sigma is about 1.58.
      double numer = (iSumWtedValuesSqd*iSumWts - iSumWtedValues*iSumWtedValues);
      double denom = (iSumWts*iSumWts - iSumWtsSqd);
      sigma = Math.sqrt(numer/denom);
    }
    return(sigma);
  }
/** Get the sum of weighted values squared*/
  public double sumWtedValuesSqd() {return(iSumWtedValuesSqd);}
/** Get the object represented by the stats */
  public Object object() {return(iObject);}
/** Set the object represented by the stats */
  public void setObject(Object obj) {iObject = obj;}
/**
 *Make a copy of this statistics
 */
  public Object clone() {
    DistStats copy = null;
    try {
      // This is a shallow copy, so the attached object is shared with the original.
      copy = (DistStats)super.clone();
    } catch (CloneNotSupportedException ignore) {
    }
    return(copy);
  }
/**
 *convert to a string
 */
  public String toString() {
    MString str = new MString(Utility.objPrefix(this));
    if (getName().length() > 0) {
      str.concat(getName() + "(" + iNumValues + "): ");
    }
    if (iNumValues == 0) {
      str.concat("empty");
    } else {
      // The first interval is for the average. The second, using sigma(), is for the spread of the
      // values.
      double range = Covariance.CI99FACTOR*sigmaOfAvg();
      double avg = avg();
      double ciMin = avg - range;
      double ciMax = avg + range;
      str.concat(FORMAT.format(avg) + " ["
               + FORMAT.format(ciMin)
               + "," + FORMAT.format(ciMax) + "]");
/*
 *..distribution
*/
      range = Covariance.CI99FACTOR*sigma();
      ciMin = avg - range;
      ciMax = avg + range;
      str.concat(" [" + FORMAT.format(ciMin)
               + "," + FORMAT.format(ciMax) + "]");
      str.concat(" [" + FORMAT.format(iMinValue)
               + " >< " + FORMAT.format(iMaxValue) + "]");
    }

    if (iObject != null) str.concat(",obj=" + iObject);

    return(str.toString());
  }
/**
 *Abbreviated representation
 */
  public String abbrevString() {
    MString str = new MString();
    if (getName().length() > 0) {
      str.concat(getName());
      // Avoids a doubled separator when the name already contains ": ".
      if (str.indexOf(": ") < 0) str.concat(": ");
    }
    if (iNumValues == 0) {
      str.concat("empty");
    } else {
      double range = Covariance.CI99FACTOR*sigmaOfAvg();
      str.concat(FORMAT.format(avg()));
      str.concat(" +/- " + FORMAT.format(range) + " 99%CI");
    }
    return(str.toString());
  }
}
