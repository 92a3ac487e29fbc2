/*
 * Builds histograms of float values: each DataBin counts values in a half-open range [bottom, top)
 * and may keep the points it accepted, and Dataset holds an ordered array of such bins. A Dataset
 * is laid out from a range and bin count, filled point by point through add, then turned into new
 * Datasets (percentages, cumulative sums, differences, merged sparse bins) built from cloned or
 * new bins. A count of EMPTY marks a bin that never received a value. zeroEmptyBins turns those
 * into zero. Some sums skip EMPTY bins, while others use the raw sentinel.
 */
package math;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedList;

import mlib.MLogging;
import mlib.MReport;

import briretec.Utility;

public class DataBin implements Comparable<DataBin>,Cloneable
	{
	/**
	 * EMPTY is a sentinel meaning unset; number, count and model count start there, and toString
	 * omits or marks them while unset.
	 */
	private short iNumber = EMPTY;
	private float iBottom = 0;
	private float iTop = 0;
	private int iCount = EMPTY;
	private float iModelCount = EMPTY;
	/**
	 * Weight defaults to 1; combine sets it to 0 on a bin merged from more than maxCombine bins.
	 */
	private float iWeight = 1F;
	private int iCombined = 1;
	private String iLabel = "";
	/**
	 * Stays null until addPoint accepts a first point, so callers of getObjects must allow null.
	 */
	private LinkedList<XYpoint.Float> iObjects = null;
	
	/**
	 * Offset used to widen the outer edges of a Dataset and to size the narrow bin around zero.
	 */
	public static final float TOLERANCE = 0.00001f;
	private static final int EMPTY = -999;
	
	public DataBin(float bottom,float top)
		{
		iBottom = bottom;
		iTop = top;
		}
	
	public boolean add(float value)
		{
		// Lower edge inclusive, upper exclusive, so a value on a shared edge goes only to the
		// higher bin; the first hit sets the count from EMPTY to 1 rather than incrementing the
		// sentinel.
		boolean added = value >= iBottom && value < iTop;
		if(added)
			{
			if(iCount == EMPTY)
				{iCount = 1;}
			else
				{iCount++;}
			}
		return added;
		}
	
	public boolean addPoint(XYpoint.Float point)
		{
		// Same range test as add, but on the point's y value; x plays no part in binning.
		boolean added = point.y() >= iBottom && point.y() < iTop;
		if(added)
			{
			if(iCount == EMPTY)
				{iCount = 1;}
			else
				{iCount++;}
			if(iObjects == null)
				{iObjects = new LinkedList<XYpoint.Float>();}
			iObjects.add(point);
			}
		return added;
		}
	
	public LinkedList<XYpoint.Float> getObjects()
		{return iObjects;}
	
	public boolean includes(float value)
		{
		boolean includes = value >= iBottom && value < iTop;
		return includes;
		}

	public boolean hasValue()
		{
		if(iCount != EMPTY)
			{return true;}
		return false;
		}
	
	public float bottom()
		{return iBottom;}
	
	public void setBottom(float bottom)
		{iBottom = bottom;}
	
	public float top()
		{return iTop;}
	
	public void setTop(float top)
		{iTop = top;}
	
	public float center()
		{return 0.5F*(iBottom + iTop);}
	
	public float width()
		{return Math.abs(iTop - iBottom);}
	
	public float weight()
		{return iWeight;}
	
	public void setWeight(float weight)
		{iWeight = weight;}

	public int combined()
		{return iCombined;}
	
	public void setCombined(int combined)
		{iCombined = combined;}

	public float residual()
		{
		// Float.MIN_VALUE is the smallest positive float, so only a count of at least 1 yields
		// count minus model count; a zero or EMPTY count returns Float.MIN_VALUE.
		float res = Float.MIN_VALUE;
		if(iCount > res)
			{res =  iCount - iModelCount; }
		return res;
		}
	
	public int count()
		{return iCount;}
	
	public void setCount(int count)
		{iCount = count;}

	public float modelCount()
		{return iModelCount;}
	
	public void setModelCount(float count)
		{iModelCount = count;}
	
	public String label()
		{return iLabel;}
	
	public void setLabel(String label)
		{iLabel = label;}

	public short number()
		{return iNumber;}
	
	public void setNumber(short number)
		{iNumber = number;}
	
	public Object clone()
		{
        // Object.clone makes a shallow copy: primitive fields and the label reference are copied,
        // but the copy shares the same objects list; the catch cannot fire because the class
        // implements Cloneable.
        DataBin copy = null;
        try 				{copy = (DataBin)super.clone();}
        catch(CloneNotSupportedException e)	{}
        return copy;
		}
	
	/**
	 * Orders bins by count alone: the same object gives 0, null gives -1, and bins with equal
	 * counts compare equal whatever their ranges, which equals and hashCode also rely on.
	 */
	public int compareTo(DataBin obj)
		{
		int res = 0;
		if(obj != this)
			{
			res = -1;
			if(obj != null)
				{
				if(iCount > obj.iCount)
					{res = 1;}
				else
					{res = iCount < obj.iCount ? -1 : 0;}
				}
			}
		return res;
		}

	public boolean equals(Object obj)
		{
		if(compareTo((DataBin)obj) == 0)
			{return true;}
		else
			{return false;}
		}

	public int hashCode()
		{return iCount;}
	
	public String toString()
		{
		// After the object prefix comes the optional number and comma, bottom-top, a colon, the
		// count or "empty", then the model count when set; e.g. bin 2 over 2.0-3.0 holding 4 gives
		// "2,2.0-3.0:4".
		String str = Utility.objPrefix(this);
		
		if(iNumber != EMPTY)
			{str = str + iNumber + ",";}
		str = str + iBottom + "-" + iTop + ":";
		if(iCount == EMPTY)
			{str = str + "empty";}
		else
			{str = str + iCount;	}
		if(iModelCount != EMPTY)
			{str = str + "," + iModelCount;}
		return str;
		}
	
	/**
	 * Ordered, non-overlapping bins under a name; derived Datasets record whether they were
	 * accumulated and which combine arguments produced them.
	 */
	public static class Dataset
		{
		private String iName = null;
		private DataBin[] iBins = null;
		private boolean iHasModel = false;
		private boolean iAccumed = false;
		private String iCombined = "";
	
		public static void main(String[] args)
			{
			try	{
				// Ten unit-wide bins over 0 to 10 with no zero bin; the thirteen points give
				// per-bin counts 1,1,1,2,2,2,1,1,1,1.
				Dataset dataset = new Dataset(0F, 10F, 10, "", false);
				dataset.add(new XYpoint.Float(0F, 0.5F));
				dataset.add(new XYpoint.Float(0F, 1.5F));
				dataset.add(new XYpoint.Float(0F, 2.5F));
				dataset.add(new XYpoint.Float(0F, 3.5F));
				dataset.add(new XYpoint.Float(0F, 3.5F));
				dataset.add(new XYpoint.Float(0F, 4.5F));
				dataset.add(new XYpoint.Float(0F, 4.5F));
				
				dataset.add(new XYpoint.Float(0F, 5.5F));
				dataset.add(new XYpoint.Float(0F, 5.5F));
				dataset.add(new XYpoint.Float(0F, 6.5F));

				dataset.add(new XYpoint.Float(0F, 7.5F));
				dataset.add(new XYpoint.Float(0F, 8.5F));
				dataset.add(new XYpoint.Float(0F, 9.5F));
				// With minCount 3 and maxCombine 3, bins 0-2 merge to 3, bins 3-4 to 4, bins 5-6
				// to 3 and bins 7-9 to 3; no run exceeds three bins, so every weight stays 1.
				Dataset combined = dataset.combine(3,3);
				System.out.println(combined);
				}
			catch(Exception xcp)
				{System.out.println(xcp);}
			}

		public static int defNumBins(int numObs)
			{
			// Grows as 2*n^0.4, truncated toward zero; for 100 observations 100^0.4 is about 6.31,
			// giving 12 bins.
			int numBins = (int)(2 * Math.pow(numObs, 0.4));
			return numBins;
			}
		
		public static Dataset binPoints(DataSeries.List<XYpoint.Float> points, int numBins,
				boolean addZeroBin) throws Exception
			{
			// The range comes from the y of points.min() and points.max(); the tolerance widening
			// in the constructor keeps both extremes inside, and empty bins are zeroed afterwards
			// so later count sums see no EMPTY.
			float min = (float)points.min().y();
			float max = (float)points.max().y();
			Dataset dataset = new Dataset(min, max, numBins, points.name(), addZeroBin);
			Iterator<XYpoint.Float> iter = points.iterator();
			while(iter.hasNext())
				{dataset.add(iter.next());}
			dataset.zeroEmptyBins();
			return dataset;
			}
		
		/**
		 * Wraps the given array directly, without copying or renumbering; the derived-Dataset
		 * methods build their results this way.
		 */
		public Dataset(DataBin[] bins,String name)
			{
			iBins = bins;
			iName = name;
			}
		
		public Dataset(float min,float binSize,int numBins,String name)
			{
			iName = name;
			iBins = new DataBin[numBins];
			// The first bottom is lowered by TOLERANCE and the last top raised by 2*TOLERANCE, so
			// min and min+numBins*binSize both land inside despite the exclusive upper edge.
			float bottom = min - DataBin.TOLERANCE;
			for(int i = 0 ; i < numBins ; i++)
				{
				float top = bottom + binSize;
				if(i == (numBins -1))
					{top += 2 * DataBin.TOLERANCE;}
				iBins[i] = new DataBin(bottom, top);
				iBins[i].setNumber((short)i);
				bottom += binSize;
				}
			}
		
		public Dataset(float min,float max,int numBins,String name,
				boolean addZeroBin)
			{
			iName = name;
			iBins = new DataBin[numBins];
			// Example: min 0, max 10 and 10 bins give size 1, a first bin from -0.00001 to 0.99999
			// and a last top of 10.00001.
			float binSize = (max - min) / numBins;
			float bottom = min - DataBin.TOLERANCE;
			for(int i = 0 ; i < numBins ; i++)
				{
				float top = bottom + binSize;
				if(i == (numBins -1))
					{top += 2 * DataBin.TOLERANCE;}
				iBins[i] = new DataBin(bottom, top);
				iBins[i].setNumber((short)i);
				bottom += binSize;
				}
			// insert a narrow bin around zero
			if(addZeroBin)
				{
				// binNumForValue returns EMPTY when 0 lies outside the range, leaving the bins
				// unchanged; otherwise a bin from -TOLERANCE to TOLERANCE is spliced in and the
				// neighbouring edges are moved to meet it.
				int curZeroBinNum = binNumForValue(0F);
				if(curZeroBinNum > EMPTY)
					{
					DataBin[] newBins = new DataBin[numBins + 1]; 
					// Zero in the first bin: every bin moves up one slot and gets its number plus
					// one, and the old first bin now starts at +TOLERANCE.
					if(curZeroBinNum == 0) 
						{
						for(int j = 0 ; j < iBins.length ; j++)
							{
							newBins[j + 1] = iBins[j];
							short newNum = newBins[j + 1].number();
							newNum++;
							newBins[j + 1].setNumber(newNum);
							}
						// The inserted zero bin is never numbered, so its number stays EMPTY in
						// both branches.
						newBins[0] = new DataBin(-DataBin.TOLERANCE, DataBin.TOLERANCE);
						newBins[1].iBottom = DataBin.TOLERANCE;
						}
					else
						{
						// Zero inside bin k>0: bins below k keep their slots and numbers, bin k-1
						// now ends at -TOLERANCE, bin k starts at +TOLERANCE, and bins from k on
						// move up one slot and are renumbered.
						for(int j = 0 ; j < curZeroBinNum ; j++)
							{newBins[j] = iBins[j];}
						newBins[curZeroBinNum - 1].iTop = -DataBin.TOLERANCE;
						newBins[curZeroBinNum] = new DataBin(
								-DataBin.TOLERANCE, DataBin.TOLERANCE);
						iBins[curZeroBinNum].iBottom = DataBin.TOLERANCE;
						for(int j = curZeroBinNum ; j < iBins.length ; j++)
							{newBins[j + 1] = iBins[j]; newBins[j + 1].setNumber((short)(j + 1));}
						}
					iBins = newBins;
					}
				}
			}

		public String name()
			{return iName;}
		
		public void setName(String name)
			{iName = name;}
	
		public DataBin[] bins()
			{return iBins;}
	
		public int numBins()
			{return iBins.length;}

		public float bottom()
			{return iBins[0].bottom();}
		
		public float top()
			{return iBins[iBins.length-1].top();}
		
		public boolean isAccumed()
			{return iAccumed;}

		public boolean add(XYpoint.Float point)
			{
			boolean added = false;
			// Offers the point to each bin in order and stops at the first that accepts; returns
			// false when y lies outside every bin.
			for(int i = 0 ; !added && i < iBins.length ; i++)
				{
				added = iBins[i].addPoint(point);
				}
			return added;
			}
		
		public int countSum()
			{
			int count = 0;
			for(DataBin bin : iBins)
				{
				if(bin.hasValue())
					{count += bin.count();}
				}
			return count;
			}		

		/**
		 * Adds model counts with no EMPTY check, so the sum is meaningful only after putModel has
		 * set every bin.
		 */
		public float modelCountSum()
			{
			float count = 0;
			for(DataBin bin : iBins)
				{count += bin.modelCount();}
			return count;
			}		
	
		public int numBinsNotEmpty()
			{
			int count = 0;
			for(DataBin bin : iBins)
				{
				if(bin.hasValue())
					{count++;}
				}
			return count;
			}		
	
		public int numBinsBelowCount(int value)
			{
			int count = 0;
			for(DataBin bin : iBins)
				{
				// Bins still at EMPTY are not counted here, even though they hold no values.
				if(bin.hasValue() && bin.count() < value)
					{count++;}
				}
			return count;
			}		
	
		public DataBin binForValue(float value)
			{
			DataBin forValue = null;
			// Keeps the last matching bin, or null when none matches; with non-overlapping bins at
			// most one matches.
			for(DataBin bin : iBins)
				{
				if(bin.includes(value))
					{forValue = bin;}
				}
			return forValue;
			}
		
		private int binNumForValue(float value)
			{
			// Returns the array slot, not the bin number, or EMPTY when no bin holds the value.
			int num = EMPTY;
			for(int i = 0 ; i < iBins.length ; i++)
				{
				if(iBins[i].includes(value))
					{num = i;}
				}
			return num;
			}
		
		public int[] binCounts()
			{
			int[] counts = new int[iBins.length];
			int i = 0;
			// Counts are copied raw, so a bin never filled reports -999 unless zeroEmptyBins ran
			// first.
			for(DataBin bin : iBins)
				{counts[i++] = bin.count();}
			return counts;
			}
		
		public void zeroEmptyBins()
			{
			for(DataBin bin : iBins)
				{
				if(!bin.hasValue())
					{bin.setCount(0);}
				}
			}
		
		public void putModel(DataModel model)
			{
			for(DataBin bin : iBins)
				{
				bin.setModelCount((float)model.value(bin));
				}
			iHasModel = true;
			}
		
		public DataSeries.List<XYpoint.Float> convertToPoints(String listName,
				DecimalFormat hoverFormat,boolean setUncer)
				throws Exception
			{
			DataSeries.List<XYpoint.Float>points =
					new DataSeries.List<XYpoint.Float>(listName);
			for(DataBin bin : iBins)
				{
				XYpoint.Float point = new XYpoint.Float(bin.center(),bin.count());
				String label = hoverFormat.format(bin.bottom()) + "-" +
						hoverFormat.format(bin.top());
				point.setLabel(label);
				if(setUncer)
					{point.setYUncer(Math.sqrt(bin.count()));}
				points.add(point);
				}
			return points;
			}
		
		public Dataset convertToPc(int totalCount)
			{
			DataBin[] bins = new DataBin[iBins.length];
			float accumError = 0F;
			for(int i = 0 ; i < iBins.length ; i++)
				{
				bins[i] = (DataBin)iBins[i].clone();
				// Unfilled bins become 0 percent and leave the carried error untouched.
				if(bins[i].iCount == EMPTY)
					{bins[i].iCount = 0;}
				else
					{
					// Each percentage is rounded half up and the rounding error is carried; once
					// it passes +1 or -1, the current bin gives up or gains one point. E.g. total
					// 8 with eight bins of 1: each 12.5 rounds to 13 with error +0.5, so bins
					// three, five and seven drop to 12.
					float pc = (100F * bins[i].count()) / totalCount;
					int rounded = (int)(pc + 0.5);
					accumError += rounded - pc;
					if(accumError > 1F)
						{
						rounded--;
						accumError -= 1F;
						}
					else if(accumError < -1F)
						{
						rounded++;
						accumError += 1F;
						}
					bins[i].setCount(rounded);
					}
				}
			Dataset set = new Dataset(bins, iName + " as %");
			return set;
			}
		
		public Dataset accum()
			{
			DataBin[] bins = new DataBin[iBins.length];
			// Bin 0 is copied as is; each later bin adds the running count of the bin before it,
			// after turning its own EMPTY into 0. An EMPTY previous bin adds nothing, so counts
			// EMPTY,2,3 become EMPTY,2,5, while 1,EMPTY,3 become 1,1,4.
			bins[0] = (DataBin)iBins[0].clone();
			for(int i = 1 ; i < iBins.length ; i++)
				{
				bins[i] = (DataBin)iBins[i].clone();
				DataBin aBin = bins[i];
				if(bins[i - 1].count() != EMPTY)
					{
					if(aBin.count() == EMPTY)
						{aBin.setCount(0);}
					LinkedList<XYpoint.Float> objs = bins[i - 1].getObjects();
					if(objs != null)
						{
						for(XYpoint.Float obj : objs)
							{aBin.addPoint(obj);}
						}
					aBin.setCount(aBin.count() + bins[i - 1].count());
					}
				}
			Dataset set = new Dataset(bins, iName + "-accumulated");
			set.iAccumed = true;
			return set;
			}
	
		public DistStats stats()
			{
			DistStats stats = new DistStats(name());
			for(DataBin bin : iBins)
				{stats.add(bin.center(), bin.count());}
			return stats;
			}
		
		public Dataset diff(Dataset set)
			{
			Dataset diff = null;
			// Returns null when the bin counts differ; otherwise each bin keeps this Dataset's
			// range with the absolute count difference, and an EMPTY count enters as -999.
			if(iBins.length == set.iBins.length)
				{
				DataBin[] bins = new DataBin[iBins.length];
				for(int i = 0 ; i < bins.length ; i++)
					{
					bins[i] = (DataBin)iBins[i].clone();
					int count = Math.abs(iBins[i].count() - set.iBins[i].count());
					bins[i].setCount(count);
					}
				diff = new Dataset(bins, "difference");
				return diff;
				}
			return diff;
			}
		
		// merges consecutive bins until each holds at least minCount; the last bins make one bin whatever they hold
		public Dataset combine(int minCount,int maxCombine) 
			{
			LinkedList<DataBin> work = new LinkedList<DataBin>();
			int i = 0;
			while(i < iBins.length)
				{
				// A bin at or above minCount is cloned unchanged; a run starting at a sparse bin
				// also takes in well-filled bins after it until the sum is reached, so counts 1,5
				// merge into 6.
				if(iBins[i].iCount >= minCount)
					{
					work.add((DataBin)iBins[i].clone());
					i++;
					}
				else
					{
					int countSum = 0;
					float modelSum = 0F;
					float binBottom = iBins[i].iBottom;
					boolean more = true;
					int combined = 0;
					while(more && i < iBins.length)
						{
						combined++;
						countSum += iBins[i].iCount;
						modelSum += iBins[i].iModelCount;
						// The run closes once the sum reaches minCount or at the last bin, where a
						// tail below minCount is still emitted; counts and model counts are summed
						// raw, so EMPTY values should be zeroed first.
						more = countSum < minCount;
						if(!more || i == iBins.length - 1)
							{
							DataBin bin = new DataBin(binBottom,iBins[i].iTop);
							bin.setCount(countSum);
							bin.setModelCount(modelSum);
							bin.setCombined(combined);
							// E.g. minCount 3 and maxCombine 3 merge counts 0,0,0,0,4 into one bin
							// of five, which gets weight 0.
							if(combined > maxCombine)
								{bin.setWeight(0F);}
							work.add(bin);
							}
						i++;
						}
					}
				}
			DataBin[] bins = new DataBin[work.size()];
			i = 0;
			for(DataBin bin : work)
				{
				// Bins are renumbered by position in the result, and the result records its
				// arguments as "minCount,maxCombine".
				bin.setNumber((short)i);
				bins[i++] = bin;
				}
			Dataset combined = new Dataset(bins, "combined");
			combined.iCombined = minCount + "," + maxCombine;
			return combined;
			}
		
		public void print(MLogging logger)
			{
			logger.writeln(Utility.objPrefix(this) + iName + 
					", " + countSum() + " points:", false);
			for(DataBin bin : iBins)
				{logger.writeln(bin.toString(),false);}
			logger.writeln("total: " + countSum(),false);
			}
		
		public void append(MReport report)
			{
			for(DataBin bin : iBins)
				{report.addLine(bin.toString());}
			report.addLine("total: " + countSum());
			}
		
		public String combined()
			{return iCombined;}
		
		public String toString()
			{
			String str = Utility.objPrefix(this) +
					iName + ":";
			for(DataBin bin : iBins)
				{str = str + bin.count() + ",";}
			str = str + countSum() + ",";
			str = str + numBinsNotEmpty() + ",";
			str = str + iCombined + ",";
			str = str + iHasModel;
			return str;
			}

		}

	}
