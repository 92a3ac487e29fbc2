package math;

import java.awt.Color;
import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Interface for objects filterable by a number of classes.  The main purpose
 * of this interface is to declare a set of standard functions that the various
 * filters  will use.  Although using this interface is an
 * easy way to make your objects filterable work can be done without it by 
 * providing your own interface to the objects to be added to a filter.
 */
public interface Filterable {
  /** 
   * Declaration of a novalue residual (the standard deviations above or below
   * the mean).
   */
  float NOVALUE = -99999; 

  /** 
   * Get the object's residual (the standard deviations above or below
   * the mean).
   *
   * @return the object's residual
   */
  double residual();

  /**
   * Set the object's residual (the standard deviations above or below
   * the mean).
   *
   * @param residual the deviation from the mean
   */
  void setResidual(double residual);

  /**
   * Get the object's weight.
   *
   * @return the object's weight
   */
  double weight();

  /**
   * Set the object's weight.
   *
   * @param weight the weight of this object in statistical calculations
   */
  void setWeight(double weight);

  /**
   * Does this object have a vaild value?
   *
   * @return true if value() return a valid double value
   * @see #value()
   */
  boolean hasValue();

  /**
   * Value of this object.  If this object doesn't have a value use hasValue()
   * to return.
   *
   * @return object's value
   */
  double value();

  /**
   * Set the value of this object.
   *
   * @param value the object's value.
   */
  void setValue(double value);

  /**
   * User Friendly label for this object.
   *
   * @return object's user freindly label, for "filter by x" objects like
   * wavelenght in nm this might be the element symbol, for "filter by y" 
   * object this might be contig name
   * @see #setFilterByX()
   */
  String label();

  /**
   * Set to true if the object's value should be used to filter by x
   *
   * @param set true if value() provides x values
   * @see #isFilterByX()
   */
  void setFilterByX(boolean set);

  /**
   * Is object's value used  to filter by x?
   *
   * @return true if value() provides x values
   * @see #setFilterByX()
   */
  boolean isFilterByX();

  /**
   * Store a generic object pointer inside the filterable object
   * @param obj the generic object pointer
   * @see #object()
   */
  void setObject(Object obj);

  /**
   * Return the generic object pointer stored in the filterable object
   * @return obj the generic object pointer
   * @see #setObject()
   */
  Object object();

  /**
   * Quick implementation of a list of Filterables. Instead of using a
   * Collection this class does everything required by this package.
   */
  public class List<T> implements Serializable {
    /** 
     * list of Filterable objects in order added
     */
    private LinkedList<Filterable> iObjs = new LinkedList<Filterable>();
    /**
     * Statistics of the objects in the list
     */
    private DistStats iStats = null;
    /**
     * Display color for this list 
     */
    private Color iColor = null;
    /**
     * Current number of objects filtered out of this list.
     */
    private int iNumFiltered = 0;
    
    /**
     * Basic constructor
     *
     * @param name name of this list
     */
    public List(String name) {
      // The stats object also holds the list's name, so name() and setName() read and write it
      // there.
      iStats = new DistStats(name);
    }

    /**
     * Return name of this list
     * @return name of this list
     */
    public String name() {
      return iStats.getName();
    }

    /**
     * Set the name of this list
     * @param name the name of this list
     */
    public void setName(String name) {
      iStats.setName(name);
    }

    /**
     * Get the Color of this list
     * @return the color
     */
    public Color color() {
      return iColor;
    }

    /**
     * Set the color of this list
     * @param the color
     */
    public void setColor(Color color) {
      iColor = color;
    }

    /**
     * Get the number of objects filtered out of this set
     *
     * @return the number of objects filtered out of this set
     */
    public int numFiltered() {
      return iNumFiltered;
    }

    /**
     * Iterator through all objects.
     *
     * @return iterator over all objects in this list
     */
    public Iterator<Filterable> iterator() {
      return iObjs.iterator();
    }

    /**
     * Add object to list.
     *
     * @para obj Filterable object to be added
     */
    public void add(Filterable obj) {
      // Statistics grow with each add and nothing is ever taken out of them, so every filter below
      // builds a new list instead of removing from this one. Every value, NOVALUE included, enters
      // the statistics with the object's weight.
      iObjs.add(obj);
      iStats.add(obj.value(), obj.weight());
    }

    /**
     * Add all objects in given list to this set.
     *
     * @param objs list of Filterable objects to be added
     */
    public void addAll(Collection<Filterable> objs) {
      for (Filterable obj : objs) 
        add(obj);
    }

    /**
     * Get number of objects in the list
     *
     * @return size of the list
     */
    public int size() {
      return iObjs.size();
    }

    /**
     * Get the statistics of this list.  The residuals of each object will
     * be updated appropriately.
     *
     * @return statistics of this list
     */
    public DistStats stats() {
      //Update residuals
      for (Filterable obj : iObjs) {
        // Residual is (value - avg) / sigma, e.g. avg 10, sigma 2 and value 13 give 1.5. A sigma
        // of zero gives an infinite or NaN residual. Objects are shared between lists, so this
        // overwrites residuals set by any other list's stats().
        double res = (obj.value() - iStats.avg()) / iStats.sigma();
        obj.setResidual((float)res);
      }
      
      return iStats;
    }

    /**
     * Get a pointer to the Filterable with the minimum value.
     *
     * @return pointer to the filterable object with the minimum value or null
     * for an empty list.
     */
    public Filterable min() {
      // Starts above any real value so the first valid value wins. NOVALUE objects and NaN values
      // never pass the test, so null is also returned when no object has a usable value.
      double minValue = Double.MAX_VALUE;
      Filterable min = null;

      for (Filterable obj : iObjs) {
        double value = obj.value();
        if (value != NOVALUE && value < minValue) {
          minValue = value;
          min = obj;
        }
      }

      return min;
    }

    /**
     * Get a pointer to the Filterable with the maximum value.
     *
     * @return pointer to the filterable object with the maximum value or null
     * for an empty list.
     */
    public Filterable max() {
      // This is -Double.MAX_VALUE and not Double.MIN_VALUE, which is the smallest positive double
      // and would skip negative values.
      double maxValue = -Double.MAX_VALUE;
      Filterable max = null;

      for (Filterable obj : iObjs) {
        double value = obj.value();
        if (value != NOVALUE && value > maxValue) {
          maxValue = value;
          max = obj;
        }
      }

      return max;
    }

    /**
     * Get a List with all objects whose values fall with sigmaUnits of the
     * mean. sigmaUnits is always positive. This fn returns a new List but
     * the elements still point to the same objects.
     *
     * @param name name of the filtered list
     * @param sigmaUnits the number of objects within sigmaUnits are returned
     * @param removed filterable objects removed from the list
     * @return new List which doesn't contain any objects above/below
     * the threshold given
     */
    public List<T> noOutliers(String name, float sigmaUnits, 
                              Collection<Filterable> removed) {
      List<T> trimmed = new List<T>(name);
      
      // Bounds use the absolute sigmaUnits, e.g. avg 10, sigma 2 and sigmaUnits -1.5 give the open
      // range (7, 13). Values exactly on a bound go to removed.
      double min = iStats.avg() - (iStats.sigma() * Math.abs(sigmaUnits));
      double max = iStats.avg() + (iStats.sigma() * Math.abs(sigmaUnits));


      for (Filterable obj : iObjs) {
        if (obj.value() > min && obj.value() < max) 
          trimmed.add(obj);
        else 
          removed.add(obj);
      }
      // Counts everything in removed, including entries it held before this call.
      trimmed.iNumFiltered += removed.size();

      return trimmed;
    }

    /**
     * Get a List with all objects whose values fall with sigmaUnits of the
     * mean and less than the mean. sigmaUnits is always positive. This fn 
     * returns a new List but the elements still point to the same objects.
     *
     * @param name name of the filtered list
     * @param sigmaUnits the number of objects within sigmaUnit is returned
     * @param removed filterable objects removed from the list
     * @return new List which doesn't contain any objects above by fraction
     */
    public List<T> noOutliersAbove(String name, float sigmaUnits, 
                                 Collection<Filterable> removed) {
      List<T> trimmed = new List<T>(name);
      
      // sigmaUnits is not made positive here, so a negative value puts the cutoff below the mean.
      // Values equal to the cutoff are removed.
      double max = iStats.avg() + (iStats.sigma() * sigmaUnits);

      for (Filterable obj : iObjs) {
        if (obj.value() < max) 
          trimmed.add(obj);
        else 
          removed.add(obj);
      }
      trimmed.iNumFiltered += removed.size();

      return trimmed;
    }

    /**
     * Get a List with only the objects whose residuals are above  
     * sigmaUnits from the mean. sigmaUnits should always 
     * be positive. This fn returns a new List but the elements still point 
     * to the same objects.
     *
     * @param name name of the filtered list
     * @param sigmaUnits objects above the mean by this sigma value is returned
     * @param removed filterable objects removed from the list
     * @return new List which only contains objects above (sigma) the mean
     */
    public List<T> onlyOutliersAboveRel(String name, float sigmaUnits, 
                                       Collection<Filterable> removed) {
      List<T> trimmed = new List<T>(name);
      // Only values strictly above avg + sigma * sigmaUnits are kept; all others go to removed.
      double max = iStats.avg() + (iStats.sigma() * sigmaUnits);

      for (Filterable obj : iObjs) {
        if (obj.value() > max) 
          trimmed.add(obj);
        else 
          removed.add(obj);
      }
      trimmed.iNumFiltered += removed.size();

      return trimmed;
    }

    /**
     * Get a List with only the objects whose residuals are below (
     * sigmaUnits from the mean. sigmaUnits should always 
     * be positive. This fn returns a new List but the elements still point 
     * to the same objects.
     *
     * @param name name of the filtered list
     * @param sigmaUnits objects below the mean by this sigma value is returned
     * @param removed filterable objects removed from the list
     * @return new List which only contains objects below (sigma) the mean
     */
    public List<T> onlyOutliersBelowRel(String name, float sigmaUnits, 
                                       Collection<Filterable> removed) {
      List<T> trimmed = new List<T>(name);
      // Only values strictly below avg - sigma * sigmaUnits are kept; all others go to removed.
      double max = iStats.avg() - (iStats.sigma() * sigmaUnits);

      for (Filterable obj : iObjs) {
        if (obj.value() < max) 
          trimmed.add(obj);
        else 
          removed.add(obj);
      }
      trimmed.iNumFiltered += removed.size();

      return trimmed;
    }

    /**
     * Return copy of this List minus the objects at the max of
     * this distribution.  This function will report a single max value
     * in contrast to trimMax which continuously removes the max until the
     * standard deviation when the max is gone differs by less than a 
     * given rate
     *
     * @param removed filterable objects removed from the list
     * @return new List which does not contain all objects equal to the max
     * @see #trimMax()
     */
    public List<T> removeMax(Collection<Filterable> removed) {
      List<T> list = new List<T>(iStats.getName());
      // Every object equal to the maximum goes, so ties are removed together and one call can take
      // several objects.
      double max = iStats.maxValue();

      for (Filterable obj : iObjs) {
        if (obj.value() < max) {
          list.add(obj);
        } else {
          removed.add(obj);
        }
      }
      list.iNumFiltered += removed.size();

      return list;
    }

    /**
     * Return copy of this set minus a group of objects at the
     * maxima.  Objects are removed from the set one at a time until the
     * standard deviation changes by a factor of given changeFactor or
     * until the number of objects removed exceeds 
     * (maxChangeFrac * size() + 1.0).
     *
     * @param chageFactor the amount by which the standard deviation 
     * can change when including another set of removed elements.  It is 
     * a fraction.
     * @param maxChangeFrac maximum fraction of elementds allowed to be
     * removed from the set.
     * @param removed filterable objects removed from the list
     * @return a new list which does not contain any objects 
     */
    public List<T> trimMax(float changeFactor, float maxChangeFrac, 
                              Collection<Filterable> removed) {
      // Cap on removals, truncated toward zero, e.g. maxChangeFrac 0.1 with 25 objects gives
      // (int)3.5 = 3.
      int maxToRemove = (int)((maxChangeFrac * size()) + 1.0F);
      List<T> trimmed = copy();
      List<T> prev = trimmed;
      boolean done = false;

      while (!done) {
        // Each pass removes the current maximum group from the last accepted list and adds it to
        // removed. removed.size() also counts entries passed in, and whole tie groups go at once,
        // so the final count can exceed maxToRemove.
        trimmed = prev.removeMax(removed);

        // If we have removed the max number of elements we are done
        done = (removed.size() >= maxToRemove);

        // Compare differnce in sigma
        if (!done) {
          // stats() rewrites the residuals of the shared objects on every pass.
          double prevSigma = prev.stats().sigma();
          double curSigma = trimmed.stats().sigma();
          // Relative drop in sigma, e.g. 4 to 3 gives 0.25. Trimming continues only while this is
          // at least changeFactor.
          double change = (prevSigma - curSigma)/prevSigma;

          done = !(change >= changeFactor); // also when sigma is undefined (NaN)
          if (!done)
            prev = trimmed;
        }
      }
      // The returned list is the one after the last removal, even when that removal ended the
      // loop. Its count adds what this list had already filtered.
      trimmed.iNumFiltered = iNumFiltered + (size() - trimmed.size());
      
      return trimmed;
    }

    /**
     * Ignore objects with values of Zero and then
     * return copy of this set minus a group of objects at the
     * maxima.  Objects are removed from the set one at a time until the
     * standard deviation changes by a factor of given changeFactor or
     * until the number of objects removed exceeds 
     * (maxChangeFrac * size() + 1.0).  Return new list which 
     * contains objects previously removed because value is zero..
     *
     * @param chageFactor the amount by which the standard deviation 
     * can change when including another set of removed elements.  It is 
     * a fraction.
     * @param maxChangeFrac maximum fraction of elementds allowed to be
     * removed from the set.
     * @param removed filterable objects removed from the list
     * @return a new list which contains all objects previously removed
     * because value is zero
     */
    public List<T> trimMaxIgnoringZeros(float changeFactor, 
                                       float maxChangeFrac, 
                                       Collection<Filterable> removed) {
      // Zeros are set aside so they neither count as maxima nor shape sigma during trimming.
      List<T> noZeros = removeZeros();

      List<T> trimmed = noZeros.trimMax(changeFactor, maxChangeFrac, removed);
      // The trimmed list itself is discarded and removal is redone on this full list by value.
      // Zeros therefore stay in, and any object whose value equals a removed one is dropped too.
      trimmed = remove(removed); //return value will be size + zeros
      // trimmed is new with a count of zero, so this sets it to this list's count plus everything
      // dropped here.
      trimmed.iNumFiltered += iNumFiltered + (size() - trimmed.size());

      return trimmed;
    }
    
    /**
     * Return copy of this List minus the objects at the min of
     * this distribution.  This function will report a single min value
     * in contrast to trimMin which continously removes the min until the 
     * standard deviation changes little
     *
     * @param removed filterable objects removed from the list
     * @return new List which does not contain any objects which equal to min
     * @see #trimMin()
     */
    public List<T> removeMin(Collection<Filterable> removed) {
      List<T> list = new List<T>(iStats.getName());
      // Every object equal to the minimum goes, so ties are removed together.
      double min = iStats.minValue();

      for (Filterable obj : iObjs) {
        if (obj.value() > min) {
          list.add(obj);
        } else {
          removed.add(obj);
        }
      }
      list.iNumFiltered += removed.size();

      return list;
    }

    /**
     * Return copy of this List minus a group of objects at the
     * minimum of this distribution. Objects are removed one at a time until
     * the standard deviation change less than the given change factor.
     *
     * @param chageFactor the amount by which the standard deviation 
     * can change when including another set of removed elements.  It is 
     * a fraction.
     * @param removed filterable objects removed from the list
     * @return new List which does not contain any objects which equal to min
     * @see #trimMin()
     */
    public List<T> trimMin(float changeFactor, Collection<Filterable> removed) {
      // There is no removal cap. The loop stops only when the relative sigma drop falls below
      // changeFactor or is NaN.
      List<T> trimmed = copy();
      List<T> prev = trimmed;
      boolean done = false;

      while (!done) {
        trimmed = prev.removeMin(removed);

        // Compare differnce in sigma
        double prevSigma = prev.stats().sigma();
        double curSigma = trimmed.stats().sigma();
        double change = (prevSigma - curSigma)/prevSigma;

        done = !(change >= changeFactor); // also when sigma is undefined (NaN)
        if (!done)
          prev = trimmed;
      }
      trimmed.iNumFiltered = iNumFiltered + (size() - trimmed.size());
      
      return trimmed;
    }

    /**
     * Return objects which belong to this list but not to the given list.
     *
     * @param set the list to compare this set to
     * @return new Set which contains only objects not in the given set
     */
    public List<T> diff(List<T> set) {
      List<T> diff = new List<T>("diff");
      // Walks the larger list, so when the given list is bigger the result holds its objects that
      // are missing from this one. Equal sizes walk this list. Membership uses equals().
      LinkedList<Filterable> larger = iObjs;
      LinkedList<Filterable> smaller = set.iObjs;

      if (set.iObjs.size() > iObjs.size()) {
        larger = set.iObjs;
        smaller = iObjs;
      }

      for (Filterable obj : larger) 
        if (!smaller.contains(obj))
          diff.add(obj);

      return diff;
    }

    /**
     * Return objects which belong to this set but not to the given set.
     * The given comparator will define whether or not two objects
     * are the same.
     *
     * @param set the list to compare this set to
     * @param comp the given comparator
     * @return List of ojbects in this set
     */
    public List<T> diff(List<T> set, Comparator<Filterable> comp) {
      List<T> diff = new List<T>("diff");
      LinkedList<Filterable> larger = iObjs;
      LinkedList<Filterable> smaller = set.iObjs;

      if (set.iObjs.size() > iObjs.size()) {
        larger = set.iObjs;
        smaller = iObjs;
      }

      for (Filterable obj1 : larger) {
        boolean found = false;
        for (Filterable obj2 : smaller) {
          // A comparator result of zero counts as the same object. Each object of the larger list
          // is checked against every object of the smaller one.
          found = (comp.compare(obj1, obj2) == 0);
          if (found)
            break;
        }

        if (!found) {
          diff.add(obj1);
        }
      }

      return diff;
    }

    /**
     * Get string description of this class
     *
     * @return statistics and number filtered
     */
    public String toString() {
      String str = iStats.toString();
      // Ensures a single comma before the filtered count, giving text that ends like ",-3".
      if (!str.endsWith(","))
        str += ",";
      str += "-" + iNumFiltered; 
      return str;
    }
    
    /**
     * Get a copy of this list (new list but the elements still point to 
     * the same objects).
     *
     * @return a identical copy of this list
     */
    private List<T> copy() {
      // Objects are shared, not duplicated; the stats are rebuilt by re-adding each one.
      List<T> copy = new List<T>(iStats.getName());

      for (Filterable obj : iObjs) 
        copy.add(obj);

      return copy;
    }

    /**
     * Return copy of list without objects whose values are zero
     *
     * @return a copy of this list with zero valued objects removed
     */
    private List<T> removeZeros() {
      List<T> copy = new List<T>(iStats.getName());

      for (Filterable obj : iObjs) {
        // Keeps any value other than zero or minus zero. NaN values fail the test and are dropped
        // as well.
        double value = Math.abs(obj.value());
        if (value > Double.MIN_VALUE) 
          copy.add(obj);
      }

      return copy;
    }

    /**
     * Return copy of list without objects whose values found in given set.
     *
     * @param removed set of points to be removed from copy
     * @return a copy of this list containing only unique objects
     */
    private List<T> remove(Collection<Filterable> removed) {
      List<T> copy = new List<T>(iStats.getName());

      for (Filterable obj : iObjs) {
        boolean found = false;
        Iterator<Filterable> iter = removed.iterator();
        // Starts non-zero so nothing matches before the first comparison.
        double diff = 1.0;
        for (; !found && iter.hasNext(); 
             found = (diff < Double.MIN_VALUE)) {
          Filterable removedObj = iter.next();
          // A match needs a difference below Double.MIN_VALUE, which in practice means equal
          // values. The loop test reads the difference from the previous pass.
          diff = Math.abs(obj.value() - removedObj.value());
        }
          
        if (!found)
          copy.add(obj);
      }

      return copy;
    }
  }
}
