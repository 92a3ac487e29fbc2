package math;

import java.io.Serializable;
import java.text.DecimalFormat;

import mlib.MString;

import briretec.Utility;

/**
 *<p>Title: DoubleVector</p>
 *
 *<p>Description: Make Vector operations</p>
 *
 */
public class DoubleVector implements Serializable {
  private double[] iEles = null;

/**
 *Constructor.
 *
 *@param numEles number of elements
 */
  public DoubleVector(int numEles) throws Exception {
    // Every vector has at least one element.
    if (numEles <= 0) Utility.throwError("Invalid number of elements");

    iEles = new double[numEles];

    init(0);
  }
/**
 *Constructor given a set of values
 *
 *@param eles element values
 */
  public DoubleVector(double[] eles) throws Exception {
    // Values are copied, so later changes to the given array are not seen.
    this(eles.length);

    for (int i=0; i< iEles.length; i++) iEles[i] = eles[i];
  }
  public DoubleVector(float[] eles) throws Exception {
    this(eles.length);

    for (int i=0; i< iEles.length; i++) iEles[i] = eles[i];
  }
  public DoubleVector(FloatVector vec) throws Exception {
    this(vec.length());

    for (int i=0; i< iEles.length; i++) iEles[i] = vec.ele(i);
  }
  public DoubleVector(double ele1, double ele2, double ele3) throws Exception {
    this(3);

    iEles[0] = ele1;
    iEles[1] = ele2;
    iEles[2] = ele3;
  }

/**
 *Init the vector
 *
 *@param value values to set all elements to
 */
  public void init(double value) {
    for (int i=0; i< iEles.length; i++) iEles[i] = value;
  }

/** Get the element at index */
  public double ele(int index) {return(iEles[index]);}
/** Set the element at index */
  public void setEle(int index, double value) {iEles[index] = value;}
/** Get the elements */
  public double[] eles() {return(iEles);}
/** Length of vector */
  public int length() {return(iEles.length);}
/**
 *Calculate dot product
 */
  public double dot(DoubleVector vec) throws Exception {
    test(vec);

    double dot = 0;
    for (int i=0; i< iEles.length; i++) {
      dot+= iEles[i]*vec.iEles[i];
    }
    return(dot);
  }
/**
 *Sum vectors.  The old vector is changed
 */
  public void sum(DoubleVector vec) throws Exception {
    test(vec);
    for (int i=0; i< iEles.length; i++) {
      iEles[i]+= vec.iEles[i];
    }
  }
/**
 *Calculate separation
 */
  public double separation(DoubleVector vec) throws Exception {
    test(vec);

    double diff = 0;
    for (int i=0; i< iEles.length; i++) {
      double eleDiff = iEles[i] - vec.iEles[i];
      diff+= eleDiff*eleDiff;
    }
    diff = Math.sqrt(diff);
    return(diff);
  }
/**
 *Multiply by factor.  The old vector is changed
 */
  public void mul(double factor) {
    for (int i=0; i< iEles.length; i++) {
      iEles[i]*= factor;
    }
  }
/**
 *Combine vectors.  This vector and the given vector are copied
 */
  public DoubleVector combine(DoubleVector vector) throws Exception {
    // Lengths may differ. This vector comes first, so [1,2] combined with [3] gives [1,2,3].
    double[] eles = new double[iEles.length + vector.iEles.length];

    int i = 0;
    for (; i< iEles.length; i++) eles[i] = iEles[i];
    int j = 0;
    for (; i< eles.length; i++) eles[i] = vector.iEles[j++];

    return(new DoubleVector(eles));
  }
/*
 *..get the magnitude
*/
  public double mag() {
    double mag = 0;
    for (int i=0; i< iEles.length; i++) {
      mag+= iEles[i]*iEles[i];
    }
    mag = Math.sqrt(mag);
    return(mag);
  }

/*
 *..normalize the vector
*/
  public void normalize() {
    double mag = mag();
    // A zero-magnitude vector is left unchanged instead of dividing by zero.
    for (int i=0; mag > 0 && i< iEles.length; i++) {
      iEles[i]/= mag;
    }
  }
/**
 *Compare magnitudes
 */
  public int compareTo(DoubleVector vec) {
    // Orders by magnitude only. A null argument gives -1.
    int res = 0;

    if (vec != this) {
      res = -1;

      if (vec != null) {
        double mag1 = mag();
        double mag2 = vec.mag();

        if (mag1 < mag2) res = -1;
        else if (mag1 > mag2) res = 1;
        else res = 0;
      }
    }

    return(res);
  }
  public boolean equals(Object vec) {
    // Equality means equal magnitude, so [3,4] equals [5,0]. hashCode uses the magnitude to stay
    // consistent with this.
    if (vec instanceof DoubleVector && compareTo((DoubleVector)vec) == 0) return(true);
    return (false);
  }
  public int hashCode() {return(Double.hashCode(mag()));}
  /**
   *Human-readable format
   */
  public String format(DecimalFormat format) {
    MString str = new MString("[");
    for (int i=0; i< iEles.length; i++) {
      if (i>0) str.concat(",");
      String ele = format.format(iEles[i]);
      str.concat(ele);
    }
    str.concat("]");
    return(str.toString());
  }

/**
 *Human-readable format
 */
  public String toString() {
    String str = Utility.objPrefix(this);
    str = str + iEles.length + "," + mag();
    return(str);
  }
/**
 *Make sure the two vectors are compatible
 */
  private void test(DoubleVector vec) throws Exception {
    // dot, sum and separation need equal lengths and throw otherwise.
    if (vec.iEles.length != iEles.length) {
      throw new Exception("number of elements must match");
    }
  }

}
