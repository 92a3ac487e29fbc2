package math;

import java.io.Serializable;
import java.text.DecimalFormat;

import mlib.MString;

import briretec.Utility;

/**
 * FloatVector represents a single dimension vector of floats
 */

public class FloatVector implements Serializable, Comparable<FloatVector> {
  /**
   * point represented as an array of floats: (e1, e2, e3, ... eN)
   */
  private float iEles[]  = null;

  private static final long serialVersionUID = 7732952308897333351L;

  /**
   * Basic Constructor: create a one dimensional float vector
   *
   * @param numEles number of elements in this vector
   */
  public FloatVector(int numEles) throws Exception {
    // Zero or negative sizes are rejected, so every vector has at least one element.
    if (numEles <= 0)
      Utility.throwError("Invalid number of elements");

    iEles = new float[numEles];
    init(0);
  }

  /**
   * Basic Constructor: create a one dimensional float vector
   *
   * @param array vector.  newly created vector size will equal size of
   * given array
   */
  public FloatVector(float eles[]) throws Exception {
    // The elements are copied, so later changes to the given array do not reach this vector. A
    // null array throws NullPointerException.
    this(eles.length);
    for (int i = 0; i < iEles.length; i++) 
      iEles[i] = eles[i];
  }

  /**
   * Constructor: create a new 3D vector with three elements
   */
  public FloatVector(float ele1, float ele2, float ele3) throws Exception {
    this(3);
    iEles[0] = ele1;
    iEles[1] = ele2;
    iEles[2] = ele3;
  }

  /**
   * Intialize all elements of this vector to given value.
   *
   * @param value number to initialize elements
   */
  public void init(float value) {
    for (int i = 0; i < iEles.length; i++) 
      iEles[i] = value;
  }

  /**
   * Get the value of the given element in the vector
   *
   * @param index the row number, [0,size()]
   */
  public float ele(int index) {
    // Valid indexes run from 0 to length() - 1; others throw ArrayIndexOutOfBoundsException.
    return iEles[index];
  }

  /**
   * Set the value of the given element in the vector 
   *
   * @param index the row number, [0,size()]
   */
  public void setEle(int index, float value) {
    iEles[index] = value;
  }

  /**
   * Access to elements of the array.
   *
   * @return array with the elements of the vector
   */
  public float[] eles() {
    // Returns the internal array itself, so writes to it change this vector.
    return iEles;
  }

  /**
   * Number of elements in the vector
   */
  public int length() {
    return iEles.length;
  }

  /**
   * Dot the vector with another vector
   *
   * @param vec multiples each elements of this vector by matching
   * elements in this vector and sums result
   */
  public float dot(FloatVector vec) throws Exception {
    // Vectors of different lengths raise an exception, and a null vector throws
    // NullPointerException.
    test(vec);

    float dot = 0;
    for (int i = 0; i < iEles.length; i++) {
      dot += (iEles[i] * vec.iEles[i]);
    }

    return dot;
  }

  /**
   * Sum the vector with another vector
   *
   * @param vec given vector
   */
  public void sum(FloatVector vec) throws Exception {
    test(vec);

    for (int i = 0; i < iEles.length; i++) {
      // Adds in place; this vector changes and vec does not.
      iEles[i] += vec.iEles[i];
    }
  }

  /**
   * Separation of given vector and this vector
   *
   * @param vec given vector
   */
  public float separation(FloatVector vec) throws Exception {
    test(vec);

    float diff = 0;
    for (int i = 0; i < iEles.length; i++) {
      // Euclidean distance, e.g. (0,0,0) and (3,4,0) are 5 apart.
      float eleDiff = iEles[i] - vec.iEles[i];
      diff += (eleDiff * eleDiff);
    }
    diff =  (float)Math.sqrt(diff);

    return diff;
  }

  /**
   * Multiply vector by given value.
   *
   * @param factor multiple all elements in this vector by this value
   */
  public void mul(float factor) {
    for (int i = 0; i < iEles.length; i++) 
        iEles[i] *= factor;
  }

  /**
   * Append the given vector to this vector.
   *
   * @param given vector will be added to this vector to form a new vector
   * with number of elements equal to size + vector size
   */
  public FloatVector combine(FloatVector vector)  throws Exception {
    float eles[] = new float[iEles.length + vector.iEles.length];
    
    int i = 0;
    for (; i < iEles.length; i++) {
      eles[i] = iEles[i];
    }

    int j = 0;
    for (; i < eles.length; i++) {
      // The given vector's elements follow this one's, e.g. lengths 2 and 3 give a vector of 5.
      eles[i] = vector.iEles[j++];
    }

    return new FloatVector(eles);
  }

  /**
   * Magnitude of the vector
   */
  public float mag() {
    float mag = 0;
    for (int i = 0; i < iEles.length; i++) 
        mag += iEles[i] * iEles[i];
    mag = (float)Math.sqrt(mag);
    return mag;
  }

  /**
   * Noramlize the vector by dividing each element by the magnitude
   */
  public void normalize() {
    float mag = mag();
    // A zero vector is left unchanged instead of being divided by zero.
    for (int i = 0; mag > 0 && i < iEles.length; i++) 
        iEles[i] /= mag;
  }

  public int compareTo(FloatVector vec) {
    int res = 0;

    // Orders by magnitude only. The same reference compares as 0, and null sorts as -1.
    if (vec != this) {
      res = -1;
      if (vec != null) {
        float mag1 = mag();
        float mag2 = vec.mag();

        if (mag1 < mag2)
          res = -1;
        else if (mag1 > mag2)
          res = 1;
        else
          res = 0;
      }
    }

    return res;
  }

  public boolean equals(Object vec) {
    // Vectors with equal magnitudes are equal even when their elements differ, e.g. (3,4,0) and
    // (0,0,5).
    if (vec instanceof FloatVector && compareTo((FloatVector)vec) == 0) {
      return true;
    } else {
      return false;
    }
  }

  public int hashCode() {
    // Hashing the magnitude keeps this consistent with equals.
    return Float.hashCode(mag());
  }

  /**
   * Format the vector as a string.
   *
   * @param format format used to describe each element of the vector
   * @return string represent the elements of the vector
   */
  public String format(DecimalFormat format) {
    MString str = new MString("[");
    for (int i = 0; i < iEles.length; i++) {
      if (i > 0)
        str.concat(",");
      String ele = format.format(iEles[i]);
      str.concat(ele);
    }
    str.concat("]");

    return str.toString();
  }

  public String toString() {
    String str = Utility.objPrefix(this);
    str += iEles.length + "," + mag();
    return str;
  }

  /**
   * Test if the given vector has the same number of elements as this vector
   *
   * @param vec vector to compare with
   */
  private void test(FloatVector vec) throws Exception {
    if (vec.iEles.length != iEles.length) {
      throw new Exception("number of elements must match");
    }
  }
}
