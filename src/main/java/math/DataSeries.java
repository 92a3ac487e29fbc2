package math;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

/**
 *A DataSeries interface is an ordered collections of data objects.
 *It permits duplicate entries.</p>
 *
 *<p>Title: DataSeries</p>
 *
 *<p>Description: An collection of data objects, with functional support </p>
 *
 */
@SuppressWarnings("unchecked")
public interface DataSeries<T extends Comparable<T>> {
  /**
   *Get the series name
   */
  public String name();
  /** Get the number of objects in the series */
  public int size();
  /** Get the smallest object in the series */
  public T min();
  /** Get the largest object in the series */
  public T max();
  /** Get the intersection of this Set with another Set.  To be efficient,
      the method should be called with this set being often a subset of
      the given set */
  public Collection<T> intersection(DataSeries<T> set);
  /** Get a Collection of the objects */
  public Collection<T> objects();
  /** Get an iterator over the objects */
  public Iterator<T> iterator();

  /** Add a member to this series */
  public void add(T obj);
  /** Add a collection of members to this series */
  public void add(Collection<T> objs);
  public void add(DataSeries<T> dataSeries);

  /** Clear the series */
  public void clear();
  /** Clone operator */
  public DataSeries<T> clone();

  /**
   * List keeps objects in insertion order and keeps duplicates. Min and max are tracked with the
   * objects' own compareTo as each object is added.
   */
  public static class List<T extends Comparable<T>> implements DataSeries<T>, Serializable {
    private String iName = null;
    private T iMin = null;
    private T iMax = null;
    private LinkedList<T> iObjects = new LinkedList<T>();
    private transient Comparator<T> iComparator;

    private static final long serialVersionUID = -1178043256306022831L;

/**
 *Constructor for a List.
 *
 *@param name List name
 */
    public List(String name) {
      iName = name;
    }
    public String name() {
      return(iName);
    }

    /**
     * Min and max change only here and are reset only by clear(). A null minimum marks an empty
     * list, so the first object becomes both bounds.
     */
    public void add(T obj) {
      if (iMin == null) {
        iMin = obj;
        iMax = obj;
      } else if (obj.compareTo(iMin) < 0) {
        iMin = obj;
      } else if (obj.compareTo(iMax) > 0) {
        iMax = obj;
      }
      iObjects.add(obj);
    }
    public void add(Collection<T> objs) {
      Iterator<T> iter = objs.iterator();
      while (iter.hasNext()) {
        add(iter.next());
      }
    }
    public void add(DataSeries<T> dataSeries) {
      Iterator<T> iter = dataSeries.iterator();
      while (iter.hasNext()) {
        add(iter.next());
      }
    }
    public int size() {return(iObjects.size());}
    public T min() {return(iMin);}
    public T max() {return(iMax);}
    public Iterator<T> iterator() {return(iObjects.iterator());}
    public Collection<T> objects() {return(iObjects);}
    /**
     * Matches by equals(), not compareTo(), and keeps duplicates from this list. The cost is this
     * size times the other size.
     */
    public Collection<T> intersection(DataSeries<T> set) {
      LinkedList<T> inter= new LinkedList<T>();

     for (T thisObj : iObjects) {
      for (T setObj : set.objects()) {
       if (thisObj.equals(setObj)) {
        inter.add(thisObj);
        break;
       }
      }
     }
     return(inter);
    }

    public void clear() {iObjects.clear(); iMin = null; iMax = null;}
    /**
     * Re-adding each object rebuilds min and max in the copy. The copy holds the same object
     * references, not copies of them.
     */
    public DataSeries<T> clone() {
      DataSeries<T> copy = new List<T>(name());
      Iterator<T> iter = iterator();
      while (iter.hasNext()) {
        copy.add(iter.next());
      }
      return(copy);
    }
    public String toString() {
      String str = name() + ", " + size() + " data points";
      return(str);
    }
  }
  /**
   * Membership and order follow the comparator, so objects it ranks equal are stored once. Min and
   * max still use natural compareTo.
   */
  public static class Set<T extends Comparable<T>> implements DataSeries<T>, Serializable {
    private String iName = null;
    private T iMin = null;
    private T iMax = null;
    private TreeSet<T> iObjects = new TreeSet<T>();
    /**
     * Not serialized, so after deserialization clone() passes a null comparator and the copy uses
     * natural ordering.
     */
    private transient Comparator<T> iComparator;

    private static final long serialVersionUID = -1178043256306022831L;

/**
 *Constructor for a Set.
 *
 *@param name Set name
 *@param comparator comparator for objects in the set
 */
    public Set(String name, Comparator<T> comparator) {
      iName = name;
      iObjects = new TreeSet<T>(comparator);
      iComparator = comparator;
    }
    public String name() {
      return(iName);
    }
    public int size() {return(iObjects.size());}
    public T min() {return(iMin);}
    public T max() {return(iMax);}
    public Iterator<T> iterator() {return(iObjects.iterator());}
    public Collection<T> objects() {return(iObjects);}
    public Collection<T> intersection(DataSeries<T> series) {
      LinkedList<T> inter= new LinkedList<T>();
      for (T thisObj : iObjects) {
        for (T setObj : series.objects()) {
          if (thisObj.equals(setObj)) {
            inter.add(thisObj);
            break;
          }
        }
      }
      return(inter);
    }
    /**
     * Skips size/2 objects and returns the next one, so 5 objects give the 3rd and 4 objects give
     * the 3rd (upper middle). An empty set throws from iter.next().
     */
    public T median() {
     int count = iObjects.size()/2;
     Iterator<T> iter = iterator();
     while (iter.hasNext() && count-->0) {
      iter.next();
     }
     T median = iter.next();
     return(median);
    }

    public void add(T obj) {
      if (iMin == null) {
        iMin = obj;
        iMax = obj;
      } else if (obj.compareTo(iMin) < 0) {
        iMin = obj;
      } else if (obj.compareTo(iMax) > 0) {
        iMax = obj;
      }
      // TreeSet ignores an object the comparator ranks equal to a member, so size() may not grow.
      iObjects.add(obj);
    }
    public void add(Collection<T> objs) {
      Iterator<T> iter = objs.iterator();
      while (iter.hasNext()) {
        add(iter.next());
      }
    }
    public void add(DataSeries<T> dataSeries) {
      Iterator<T> iter = dataSeries.iterator();
      while (iter.hasNext()) {
        add(iter.next());
      }
    }
    public void clear() {iObjects.clear(); iMin = null; iMax = null;}
    public DataSeries<T> clone() {
      DataSeries<T> copy = new Set<T>(name(), iComparator);
      Iterator<T> iter = iterator();
      while (iter.hasNext()) {
        copy.add(iter.next());
      }
      return(copy);
    }
    public String toString() {
      String str = name() + ", " + size() + " data points";
      return(str);
    }
  }


}
