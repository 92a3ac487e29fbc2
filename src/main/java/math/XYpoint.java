/*
 * Holds one x–y data point with an optional y uncertainty, residual and weight, plus a label,
 * hover text, color and two attached objects, one written on serialization and one transient. Two
 * implementations store the numbers as float or as double. Each marks an unset number with a
 * static sentinel of -99999, and the has methods treat that sentinel, NaN and infinity as missing.
 * Natural order compares y only, while the comparators nested in Float sort by label, by x or y in
 * either direction, or by order of addition, optionally letting equal keys both stay in a sorted
 * collection.
 */
package math;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Comparator;

import mlib.MEncStr;

import evnovia.StdColor;

/**
 * Getters return the sentinel number for an unset value rather than failing, so callers check
 * hasX, hasY or hasYUncer before trusting x(), y() or yUncer().
 */
public interface XYpoint {

	public boolean hasX();
	public boolean hasY();
	public boolean hasXandY();
	public boolean hasYUncer();
	public double x();
	public double y();
	public double yUncer();
	public double weight();
	public String label();
	public StdColor stdColor();
	public Object object();
	public Serializable persistObject();
	public String toString(DecimalFormat format);
	public void setYUncer(double yUncer);
	public void setLabel(String label);
	public void setColor(StdColor color);
	public void setHover(String hover);
	public void setObject(Object obj);
	public void setPersistObject(Serializable obj);
	
	/**
	 * Values are kept as float and widened to double by the getters; setters taking double narrow
	 * with a cast, so precision beyond float is lost.
	 */
	public static class Float implements XYpoint, Comparable<XYpoint.Float>, Serializable, Cloneable {
		
	    /**
	     * Every numeric field starts at the sentinel, so hasX, hasY and hasYUncer are false on a
	     * new point until the value is set.
	     */
	    private float iX 			= InitialXandY;
	    private float iY 			= InitialXandY;
	    private float iYUncer 		= InitialXandY;
	    private float iResidual 	= InitialXandY;
	    private float iWeight 		= InitialXandY;
	    private MEncStr iLabel 			= new MEncStr();
	    private MEncStr iHover 			= null;
	    private StdColor iColor 		= StdColor.BLUE;
	    private Serializable iPersistObject	= null;
	    /**
	     * Transient, so it is not written on serialization and comes back null after a point is
	     * read back, unlike iPersistObject.
	     */
	    private transient Object iObject = null;
	        
	    /**
	     * Shared by all Float points and changeable at run time; fields keep the value they were
	     * built with, so after putInitialXandY a point created earlier reports its untouched
	     * fields as set.
	     */
	    private static float InitialXandY 		= -99999;
		public static float initialXandY() { return InitialXandY; }
		public static void putInitialXandY(final float initialXY) { InitialXandY = initialXY; }
	    
	    /**
	     * x gets the sentinel, so hasX is false and only y counts.
	     */
	    public Float(final float y) { this(InitialXandY,y); }
	    public Float(final float x, final float y) { iX = x; iY = y; }
	    public Float(final float y, final String label) { this(InitialXandY,y); iLabel=new MEncStr(label); }
	    public Float(final float x, final float y, final String label) { 
	    	this(x,y);
	    	// A null label leaves the default MEncStr from the field initialiser in place.
	    	if(label!=null) iLabel=new MEncStr(label);
	    }

		/**
		 * Set means finite, not NaN and not equal to the sentinel; for example 0 counts as set
		 * while -99999 does not.
		 */
		public boolean hasX()   { 
	    	final java.lang.Float value = java.lang.Float.valueOf(iX);
	    	return !value.isInfinite() && value.floatValue()!=InitialXandY && !java.lang.Float.isNaN(value.floatValue());
	    }
		
		public boolean hasY()   { 
	    	final java.lang.Float value = java.lang.Float.valueOf(iY);
	    	return !value.isInfinite() && value.floatValue()!=InitialXandY && !java.lang.Float.isNaN(value.floatValue());
	    }
		
		public boolean hasXandY() { 
			boolean has = hasX();
			if(has) has = hasY();
			return has; 
		}
		
		public boolean hasYUncer() {
			final java.lang.Float value = java.lang.Float.valueOf(iYUncer);
			return !value.isInfinite() && value.floatValue()!=InitialXandY && !java.lang.Float.isNaN(value.floatValue());
		}
		
		/**
		 * Ascending by y: y 2 against y 5 gives -1, and 5 against 2 gives 1. If either point lacks
		 * y, or the argument is this same point, the result is 0, so a point without y compares
		 * equal to every other.
		 */
		public int compareTo(final XYpoint.Float point) {
			int result=0;
			if(hasY() && point.hasY() && point!=this) {
				result=-1;
				if(iY>point.iY) result=1;
				else if(iY<point.iY) result=-1;
				else result=0;
			}
	    	return result;
	    }
		
	    /**
	     * Overloads rather than overrides Object.equals, so anything calling equals(Object) still
	     * uses identity; here two points match when compareTo gives 0, meaning the same y or an
	     * unset y on either side.
	     */
	    public boolean equals(final XYpoint.Float obj) { if(compareTo(obj)==0) return true; else return false; }
	    /**
	     * Depends only on the label, not on the y that equals compares.
	     */
	    public int hashCode()   {return iLabel.hashCode();}

	    public double x(){ return(iX); }
	    public double y(){ return(iY); }
		public double yUncer() { return(iYUncer); }
		public double residual() { return(iResidual); }
		public String  label() { return(iLabel.toString()); }
		public double  weight() { return(iWeight); }
		public StdColor stdColor() { return(iColor); }
		public String hover() { 
			String hover=null;
			if(iHover!=null) hover=iHover.toString(); 
			return hover;			
		}
		public Object object() { return(iObject); }
		public Serializable persistObject() { return(iPersistObject); }

		public String toString() {
			String str = iLabel.toString()+": x="+iX+", y="+iY;
			if(iPersistObject!=null) str += ":"+iPersistObject;
			return str;
		}
		
		/**
		 * Each coordinate is written only if it differs from the sentinel: with x unset, y 3 and
		 * pattern 0.0 the result is ", 3.0", and with both unset it is empty.
		 */
		public String toString(final DecimalFormat format) {
			String str = "";
			if(iX!=InitialXandY) str += format.format(iX);
			if(iY!=InitialXandY) str += ", "+format.format(iY);
			return str;

		}
		
		public void setX(final float x){ iX = x; }
		public void setY(final float value){ iY = value; }
		/**
		 * Narrowed to float, unlike the Double class which keeps the full value.
		 */
		public void setYUncer(final double yUncer){ iYUncer = (float)yUncer; }
		public void setResidual(final double residual){ iResidual = (float)residual; }
		public void setLabel(final String label){ iLabel=new MEncStr(label); }
		public void setHover(final String hover){ iHover=new MEncStr(hover); }
		public void setWeight(final double weight){ iWeight = (float)weight; }
		public void setColor(final StdColor color) { iColor=color; }
		public void setObject(final Object obj) { iObject=obj; }
		public void setPersistObject( final Serializable obj ) { iPersistObject=obj; }
			
		/**
		 * Object.clone makes a shallow copy, so label, hover, color and both attached objects are
		 * shared with the original; the class is Cloneable, so the catch is not reached in
		 * practice.
		 */
		public Object clone() {
			XYpoint.Float copy = null;
		    try {
		    	copy = (XYpoint.Float)super.clone();
		    } catch( CloneNotSupportedException ex ) { 
		    	;
		    } 
		    return copy;
		}

		private static final long serialVersionUID = 5700842342350298229L;
		
		/**
		 * Compares labels ignoring case; when duplicates are permitted a tie returns -1, so a
		 * sorted set or map built with it keeps both points instead of treating them as one key.
		 */
		public static class LabelOrderer implements Comparator<XYpoint.Float>, Serializable  {
			private boolean iDuplicates = false;
			public LabelOrderer(final boolean permitDuplicates) { iDuplicates = permitDuplicates; }
			public int compare(final XYpoint.Float point1, final XYpoint.Float point2) { 
				int result = point1.label().compareToIgnoreCase( point2.label() );
				if(iDuplicates && result==0) result = -1;
				return result;
			}
		}

		/**
		 * Every comparison returns 1, so a sorted collection places each new point after those
		 * already present and iterates in insertion order; no two points ever compare equal.
		 */
		public static class OrderAdded implements Comparator<XYpoint.Float>, Serializable {
			public int compare(final XYpoint.Float point1, final XYpoint.Float point2) { 
				int result = 1;
				return result;
			}
		}

		/**
		 * Negates XOrderer, giving ascending x; points lacking x still compare 0, and a permitted
		 * duplicate tie becomes 1 instead of -1, which keeps both points as well.
		 */
		public static class ReverseXOrderer implements Comparator<XYpoint.Float>, Serializable {
			private boolean iDuplicates = false;
			private Comparator<XYpoint.Float> iComparator = null;
			public ReverseXOrderer(final boolean permitDuplicates) { 
				iDuplicates = permitDuplicates; 
				iComparator = new XOrderer(iDuplicates);
			}
			public int compare(final XYpoint.Float point1, final XYpoint.Float point2) { 
				int result = -1*iComparator.compare(point1,point2);
				return result;
			}
		}

		/**
		 * Negates YOrderer, giving ascending y with the same handling of missing values and ties
		 * as ReverseXOrderer.
		 */
		public static class ReverseYOrderer implements Comparator<XYpoint.Float>, Serializable {
			private boolean iDuplicates = false;
			private Comparator<XYpoint.Float> iComparator = null;
			public ReverseYOrderer(final boolean permitDuplicates) { 
				iDuplicates = permitDuplicates; 
				iComparator = new YOrderer(iDuplicates);
			}
			public int compare(final XYpoint.Float point1, final XYpoint.Float point2) { 
				int result = -1*iComparator.compare(point1,point2);
				return result;
			}
		}

		/**
		 * The arguments are swapped in Double.compare, so larger x sorts first: x 1 against x 3
		 * gives 1, placing the x 3 point ahead. A point without x makes the result 0.
		 */
		public static class XOrderer implements Comparator<XYpoint.Float>, Serializable {
			private boolean iDuplicates = false;
			public XOrderer(final boolean permitDuplicates) { iDuplicates = permitDuplicates; }
			public int compare(final XYpoint.Float point1, final XYpoint.Float point2) { 
				int result=-1;
				if(point1.hasX() && point2.hasX()) {
			    	result = java.lang.Double.compare(point2.x(),point1.x());
		    		if(iDuplicates && result==0) result=-1;
				} else result=0;
		    	return result;
			}
		}

		/**
		 * Descending by y in the same way as XOrderer; a point without y makes the result 0.
		 */
		public static class YOrderer implements Comparator<XYpoint.Float>, Serializable {
			private boolean iDuplicates = false;
			public YOrderer(final boolean permitDuplicates) { iDuplicates = permitDuplicates; }
			public int compare(final XYpoint.Float point1, final XYpoint.Float point2) { 
				int result=-1;
				if(point1.hasY() && point2.hasY()) {
			    	result = java.lang.Double.compare(point2.y(),point1.y());
		    		if(iDuplicates && result==0) result=-1;
				} else result=0;
		    	return result;
			}
		}
	
	}	
	
	/**
	 * Same contract as Float but stores doubles, keeps no nested comparators and leaves the color
	 * null by default; its sentinel is DefaultXandY.
	 */
	public static class Double implements XYpoint, Comparable<XYpoint.Double>, Serializable, Cloneable {
		
	    /**
	     * Starts from Float's sentinel while hasX tests against DefaultXandY, so an untouched x
	     * reads as missing only while the two sentinels are equal, as they are by default.
	     */
	    private double iX 			= XYpoint.Float.InitialXandY;
	    private double iY 			= DefaultXandY;
	    private double iYUncer 		= DefaultXandY;
	    private double iResidual 	= DefaultXandY;
	    private double iWeight 		= DefaultXandY;
	    private MEncStr iLabel 			= new MEncStr();
	    private MEncStr iHover 			= null;
	    private StdColor iColor 		= null;
	    private Serializable iPersistObject = null;
	    private transient Object iObject = null;

	    private static final long serialVersionUID = 5700842342350298229L;
	    
	    /**
	     * Mutable like Float's sentinel; changing it does not alter fields of points already
	     * built, so their untouched values may then count as set.
	     */
	    private static double DefaultXandY = -99999;
	    public static double defaultXandY() { return DefaultXandY; }
	    public static void putDefaultXandY(final double defaultXY) { DefaultXandY = defaultXY; }
	    
	    public Double(final double x, final double y) { iX = x; iY = y; }
	    /**
	     * x gets the sentinel, so hasX is false.
	     */
	    public Double(final double y, final String label) { this(DefaultXandY,y); iLabel=new MEncStr(label); }
	    public Double(final double x, final double y, final String label) { this(x,y); iLabel=new MEncStr(label); }
	    /**
	     * Only this constructor sets the uncertainty; with the others it stays at the sentinel and
	     * hasYUncer is false.
	     */
	    public Double(final double x, final double y, final double uncer, final String label) { this(x,y,label); iYUncer = uncer; }

		public boolean hasX()   { 
	    	final java.lang.Double value = java.lang.Double.valueOf(iX);
	    	return !value.isInfinite() && value.doubleValue()!=DefaultXandY && !java.lang.Double.isNaN(value.doubleValue());
	    }
		
		public boolean hasY()   { 
	    	final java.lang.Double value = java.lang.Double.valueOf(iY);
	    	return !value.isInfinite() && value.doubleValue()!=DefaultXandY && !java.lang.Double.isNaN(value.doubleValue());
	    }
		
		public boolean hasXandY() { 
			boolean has = hasX();
			if(has) has = hasY();
			return has; 
		}
		
		public boolean hasYUncer() {
			final java.lang.Double value = java.lang.Double.valueOf(iYUncer);
			return !value.isInfinite() && value.doubleValue()!=DefaultXandY && !java.lang.Double.isNaN(value.doubleValue());
		}
		
		/**
		 * Same y ordering as Float.compareTo: an unset y on either side, or comparing with itself,
		 * yields 0.
		 */
		public int compareTo(final XYpoint.Double point) {
			int res = 0;
			if(hasY() && point.hasY() && point!=this) {
				res=-1;
				if(iY>point.iY) res=1;
				else if(iY<point.iY) res=-1;
				else res=0;
			}
	    	return res;
	    }
		
	    /**
	     * Overload of equals: true for equal y or when either y is unset, while equals(Object)
	     * still means identity.
	     */
	    public boolean equals(final XYpoint.Double obj) { if(compareTo(obj)==0) return true; else return false; }
	    public int hashCode()   {return iLabel.hashCode();}

	    public double x(){ return(iX); }
	    public double y(){ return(iY); }
		public double yUncer() { return(iYUncer); }
		public double residual() { return(iResidual); }
		public String  label() { return(iLabel.toString()); }
		public String hover() { 
			String hover=null;
			if(iHover!=null) hover=iHover.toString(); 
			return hover;			
		}
		public double  weight() { return(iWeight); }
		public StdColor stdColor() { return(iColor); }
		public Object object() { return(iObject); }
		public Serializable persistObject() { return(iPersistObject); }

		public String toString() {
			String str = iLabel.toString()+": x="+iX+", y="+iY+", unc="+iYUncer;
			if(iPersistObject!=null) str += ":"+iPersistObject;
			return str;
		}
		
		/**
		 * Writes the label, a comma and y only, with no sentinel check, and leaves x out.
		 */
		public String toString(final DecimalFormat format) {
			String str = iLabel.toString()+","+format.format(iY);
			return str;
		}
		
		public void setX(final double x){ iX = x; }
		public void setY(final double value){ iY = value; }
		public void setYUncer(final double yUncer){ iYUncer = yUncer; }
		public void setResidual(final double residual){ iResidual = residual; }
		public void setLabel(final String label){ iLabel=new MEncStr(label); }
		public void setHover(final String hover){ iHover=new MEncStr(hover); }
		public void setWeight(final double weight){ iWeight = weight; }
		public void setColor(final StdColor color) { iColor=color; }
		public void setObject(final Object obj) { iObject=obj; }
		public void setPersistObject( final Serializable obj ) { iPersistObject=obj; }

		/**
		 * Shallow copy as in Float, sharing the label, hover, color and attached objects with the
		 * original.
		 */
		public Object clone() {
			XYpoint.Double copy = null;
		    try {
		    	copy = (XYpoint.Double)super.clone();
		    } catch( CloneNotSupportedException ex ) { 
		    	;
		    } 
		    return copy;
		}
	    
	}

}
