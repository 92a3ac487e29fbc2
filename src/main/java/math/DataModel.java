/*
 * Base for a binned model whose subclasses give the expected count of a bin and its partial
 * derivative for a parameter. The parameter array set through setState is what parm, dof and
 * toString read. The fit measures compare a Dataset's counts with the model counts already stored
 * in its bins, so putModel should have run on that Dataset first.
 */
package math;

import java.text.DecimalFormat;

import mlib.MString;

import org.apache.commons.math3.stat.inference.ChiSquareTest;

import briretec.Utility;

public abstract class DataModel
	{
	/**
	 * Null until setState runs; parm, dof and toString iterate it and so need it set first.
	 */
	private Parm[] iState = null;
	
	protected DataModel()
		{
		}

	public void setState(Parm[] state)
		{iState = state;}
	
	public Parm[] state()
		{return iState;}
	
	public Parm parm(String name)
		{
		Parm parm = null;
		// Matches the name ignoring case and returns the first hit, or null.
		for(int i = 0 ; parm == null && i < iState.length ; i++)
			{
			if(name.equalsIgnoreCase(iState[i].iName))
				{parm = iState[i];}
			}
		return parm;
		}
	
	public int dof(DataBin.Dataset dataset)
		{
		int count = 0;
		for(Parm parm : state())
			{
			if(parm.isSolveFor())
				{count++;}
			}
		// Non-empty bins minus solved-for parameters minus one; e.g. 8 filled bins and 2 free
		// parameters give 5.
		int dof = dataset.numBinsNotEmpty() - count - 1;
		return dof;
		}
	
	public double unitChiSquare(DataBin.Dataset dataset)
		{
		DataBin[] bins = dataset.bins();
		double cs = 0D;
		for(DataBin bin : bins)
			{
			if(bin.hasValue())
				{
				// Sums squared residual over model count for filled bins only, then divides by
				// dof; a dof of zero yields infinity or NaN through double division.
				double binValue = (bin.residual() * bin.residual()) / 
					bin.modelCount();
				cs = cs + binValue;				
				}
			}
		cs = cs / dof(dataset);
		return cs;
		}
	
	public double chiSquareTest(DataBin.Dataset dataset)
		{
		DataBin[] bins = dataset.bins();
		double[] expected = new double[bins.length];
		long[] observed = new long[bins.length];
		int i = 0;
		for(DataBin bin : bins)
			{
			// Every bin is used, filled or not; the library rejects non-positive expected or
			// negative observed values, so EMPTY sentinels must be replaced before calling.
			expected[i] = bin.modelCount();
			observed[i] = bin.count();
			i++;
			}
		ChiSquareTest test = new ChiSquareTest();
		double value = test.chiSquare(expected, observed);
		return value;
		}
	
	public String toString()
		{
		Parm[] state = state();
		MString str = new MString(Utility.objPrefix(this)) ;
		for(Parm parm : state)
			{str.concat(parm.toString() + ", ");}
		// Removes the trailing space, then the trailing comma, left after the last parameter.
		str.trimTail(' ');
		str.trimTail(',');
		return str.toString();
		}
	
	public abstract double value(DataBin bin);
	
	public abstract double partialDeriv(DataBin bin,Parm parm);

	public static class Parm
		{
		private String iName = null;
		private int iIndex = -1;
		private double iValue = 0D;
		private double iSigma = 0F;
		/**
		 * Parameters are solved for by default; dof counts only those still set.
		 */
		private boolean iSolveFor = true;
		
		public Parm(String name,double initValue)
			{
			iName = name;
			iValue = initValue;
			}
		
		public int index()
			{return iIndex;}
		
		public void setIndex(int index)
			{iIndex = index;}
		
		public String name()
			{return iName;}
		
		public double value()
			{return iValue;}
		
		public void setValue(double value)
			{iValue = value;}
		
		public double sigma()
			{return iSigma;}
		
		public void setSigma(double sigma)
			{iSigma = sigma;}

		public void setSolveFor(boolean solveFor)
			{iSolveFor = solveFor;}
		
		public boolean isSolveFor()
			{return iSolveFor;}
		
		public String toString()
			{
			String str = iName + "=" + PARMFORMAT.format(iValue) +
					" \u00B1 " + PARMFORMAT.format(iSigma);
			return str;
			}
		}
	
	/**
	 * Shared format giving value and sigma two decimal places in Parm.toString.
	 */
	public static final DecimalFormat PARMFORMAT = new DecimalFormat("0.00");
	}
