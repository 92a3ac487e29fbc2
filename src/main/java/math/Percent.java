package math;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Float percentage. The rounded flag only changes how the value is displayed.
 */
public class Percent implements Serializable, Cloneable, Comparable<Percent>
{
	private float iValue = NOVALUE;
	private boolean iRounded = false;
	private static final DecimalFormat FORMAT = new DecimalFormat("0.0");
	private static final DecimalFormat ROUNDED = new DecimalFormat("0");
	private static final float NOVALUE = -999.0f;
	private static final long serialVersionUID = -4254511954121967823L;

	// ----------------------------------------------------
	/**
	 * Creates a new <code>Percent</code> instance.
	 *
	 * @param v a <code>float</code> value
	 */
	public Percent(float v)
	{
 		 iValue = v;
	}

	// ----------------------------------------------------
	/**
	 * Returns the value of the percent
	 *
	 * @return a <code>float</code> value
	 */
	public float value() { return iValue; }

	// ----------------------------------------------------
	/**
	 * Add 0.5 to the value and then return the int portion i.e. rounding
	 *
	 * @return an <code>int</code> value
	 */
	public int asInt()
	{
		// Adding 0.5 and truncating rounds halves up for non-negative values, so 12.5 gives 13.
		// Truncation goes toward zero, so -2.7 gives -2.
		int i = (int)(iValue + 0.5);
		return i;
	}

	// ----------------------------------------------------
	/**
	 * Rounds to nearest 1%
	 *
	 * @return a rounded <code>Percent</code>
	 */
	public Percent round()
	{
		// The rounded copy prints without decimals.
		Percent rounded = new Percent(asInt());
		rounded.iRounded = true;
		return rounded;
	}

	// ----------------------------------------------------
	/**
	 * Returns whether this percent was rounded
	 *
	 * @return a <code>boolean</code> value
	 */
	public boolean rounded() { return iRounded; }


	// ----------------------------------------------------
	/**
	 * Creates and returns a copy of this object.
	 *
	 * @return a <code>Object</code> value
	 */
	@Override
	public Object clone()
	{
		Percent clone = null;
		// Fields are primitives, so the shallow copy is independent. The exception cannot arise
		// because the class is Cloneable.
		try { clone = (Percent) super.clone(); } catch(CloneNotSupportedException xcp) {}
		return clone;
	}
	// ----------------------------------------------------
	/**
	 * Compares this object with the specified object for order.
	 *
	 * @param pc a <code>Percent</code> value
	 * @return an <code>int</code> value
	 */
	@Override
	public int compareTo(Percent pc)
	{
		// The same instance compares equal. A null argument makes this compare as less.
		int result = 0;
		if (pc != this)
	 	{
			result = -1;
	 		if (pc != null)
	 		{
	 			// Only the value is compared and the rounded flag is ignored, so a rounded 13
	 			// equals 13.0.
	 			if (iValue > pc.iValue) result = 1;
	 			else if (iValue < pc.iValue) result = -1;
	 			else result = 0;
	 		}
	 	}
	 	return result;
 	}

	// ----------------------------------------------------
	/**
	 * Tests whether this object has the same value as the specified one.
	 *
	 * @param pc a <code>Percent</code> value
	 * @return a <code>boolean</code> value
	 */
	@Override
	public boolean equals(Object pc)
	{
		// A non-Percent is passed as null, so it is never equal.
		int compare = compareTo(pc instanceof Percent ? (Percent)pc : null);
		if (compare == 0) return true;
		else return false;
 	}

	// ----------------------------------------------------
	/**
	 * Return a hash code
	 *
	 * @return an <code>int</code> value
	 */
  	@Override
	public int hashCode()
	{
		// Truncation keeps hashes consistent with equals. 12.3 and 12.9 both hash to 12.
		return (int)iValue;
	}

	// -----------------------------------------------------------
	/**
	 * Formats the value followed by a percent sign.
	 *
	 * @return a <code>String</code> value
	 */
	@Override
	public String toString()
	{
		DecimalFormat format = FORMAT;
		if (iRounded) format = ROUNDED;
		// 12.34 prints as "12.3%". Once rounded, 12 prints as "12%".
		return format.format(iValue) + "%";
	}

}
