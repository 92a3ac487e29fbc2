package chart;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import math.DataSeries;
import math.XYpoint;

import mlib.MAppMsg;
import mlib.MString;
import mlib.MTextDataTable;

import evnovia.StdColor;

import briretec.Utility;

/**
 * A chart is an appearance, an ordered list of data series and the names of series whose points
 * are joined by lines. It is stored as a gzip-compressed Java serialized object.
 */
public class Chart implements Serializable
{
	private Appearance iApp = new Appearance.ScatterChart();
	private LinkedList<DataSeries.Set<XYpoint.Float>> iSeries = new LinkedList<DataSeries.Set<XYpoint.Float>>();
	private LinkedList<String> iConnectedSeries = new LinkedList<String>(); // names of series to be connected
	
	/**
	 * Not stored with the chart: read assigns a fresh id after loading, so reading the same file
	 * twice gives two different ids.
	 */
	private transient int iId = 0;

	/**
	 * Changing this makes files written under the old value unreadable, because deserialization
	 * rejects the class mismatch.
	 */
	static final long serialVersionUID = -6499192487991534297L;
	static final float NOUNCER = -1.0f;

	public static final String VERSION = "www.chartsoft.example chart package, version 5-Jun-2026";

	public static void main(String[] args) { System.out.println(VERSION); }

	/**
	 * Shared counter for all charts. Post-increment means the first chart built or read gets id 1.
	 */
	private static int Id = 1;
	
	public static final String CHARTEXT = ".cht";
	public static final String APPEXT = ".app";
	
	// Classes that may make up a stored chart: the program's own packages and the Java platform classes
	static final String CHART_CLASSES = "chart.*;math.*;mlib.*;swing.*;evnovia.*;java.**;!*";
	
	@SuppressWarnings("serial")
	public static class Xcp extends MAppMsg.Xcp {protected Xcp(String msg) {super(msg);}}
	
	/** Throw an exception for the given message.
	 * @param msg The message string*/
	static void throwError(String msg) throws Xcp
		{MString work = new MString(msg); work.capFirstChar(); throw new Xcp(Utility.ERROR + work.toString());}

	/** Reads the chart from file.
	 * @param file The file from which everything is read.
	 * @return The chart read in.
	 * @throws Exception */
	public static Chart read(java.io.File file) throws Exception
	{
		// Checked up front so the error message carries the absolute path of the missing file.
		if (!file.exists())
			{MAppMsg msg = ChartMsgs.get(ChartMsgs.FILE_NOT_FOUND); throwError(msg.format(file.getAbsolutePath()));}
		
		Chart chart;
		try (java.io.FileInputStream filein = new java.io.FileInputStream(file))
		{
			GZIPInputStream zipin = new GZIPInputStream(filein);
			ObjectInputStream in = new ObjectInputStream(zipin);
			// The filter must be set before readObject. Only classes matching CHART_CLASSES are
			// accepted, where java.** also covers subpackages and the trailing !* rejects
			// everything else. A stored class from any other package must be added there or
			// reading fails.
			in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(CHART_CLASSES));
			// Deserializing runs Chart.readObject, which calls selectDrawer on the restored
			// appearance.
			chart = (Chart)in.readObject();
			// Closing the object stream also closes the gzip and file streams beneath it.
			in.close();
		}
		chart.iId = Id; Id++;
		
		return chart;
	}

	/** Constructs a chart based the given appearance.
	 * @param appearance The appearance. Appearance objects may be used by multiple charts.
	 * @throws Xcp*/
	public Chart(Appearance appearance) throws Xcp
	{
		if (appearance == null)
			{MAppMsg msg = ChartMsgs.get(ChartMsgs.NULL_APPEARANCE); throwError(msg.format());}
			
		// Post-increment: this chart takes the current counter value and the next chart gets one
		// more.
		iApp = appearance; iId = Id++; iSeries.clear();
	}
	
	public Appearance appearance() {return iApp;}
	
	/**
	 * Returns the first series whose name matches, ignoring case, or null if there is none. A null
	 * name matches nothing.
	 */
	public DataSeries.Set<XYpoint.Float> dataSeries(String name)
	{
		DataSeries.Set<XYpoint.Float> theSeries = null;
		Iterator<DataSeries.Set<XYpoint.Float>> seriesIter = iSeries.iterator();
		while (seriesIter.hasNext() && theSeries == null)
		{
			DataSeries.Set<XYpoint.Float> aSeries = seriesIter.next();
			if (aSeries.name().equalsIgnoreCase(name)) theSeries = aSeries;
		}
		
		return theSeries;
	}
		
	/**
	 * This is the live list, not a copy, so changes made through it change the chart.
	 */
	public Collection<DataSeries.Set<XYpoint.Float>> allSeries() {return iSeries;}
	
	/** Returns a copy of all the series for this chart.
	 * @return A collection of copies. */
	@SuppressWarnings("unchecked")
	public Collection<DataSeries.Set<XYpoint.Float>> allSeriesCopy()
	{
		LinkedList<DataSeries.Set<XYpoint.Float>> copySeries = new LinkedList<DataSeries.Set<XYpoint.Float>>();
		Iterator<DataSeries.Set<XYpoint.Float>> seriesIter = iSeries.iterator();
		while (seriesIter.hasNext())
		{
			DataSeries.Set<XYpoint.Float> series = seriesIter.next();
			// Each series is cloned individually. How deep the copy goes depends on
			// DataSeries.Set.clone.
			DataSeries.Set<XYpoint.Float> copy = (DataSeries.Set<XYpoint.Float>)series.clone();
			copySeries.add(copy);
		}
		
		return copySeries;
	}
	
	/**
	 * Live list. setConnectPoints does not check for duplicates, so a name can appear more than
	 * once.
	 */
	public Collection<String> connectedSeries() {return iConnectedSeries;}

	/** Adds one data series to the chart. Series with a non-zero number of data points can be added. Series with duplicate names are not
	 * allowed.
	 * @param color If not null, this is the color of all the points in the series. Otherwise the point's color is used.*/
	public void addDataSeries(DataSeries.Set<XYpoint.Float> dataSeries, StdColor color) throws Exception
	{
		// The empty check runs before the duplicate check. Duplicates are found with dataSeries,
		// so "A" and "a" count as the same name.
		if (dataSeries.size() == 0)
			{MAppMsg msg = ChartMsgs.get(ChartMsgs.EMPTY_DATASERIES); msg.format(dataSeries.name()); throwError(msg.formatted());}
			
		else if (dataSeries(dataSeries.name()) != null)
			{MAppMsg msg = ChartMsgs.get(ChartMsgs.DUPLICATE_DATASERIES); msg.format(dataSeries.name()); throwError(msg.formatted());}
			
		else
		{
			Iterator<XYpoint.Float> iter = dataSeries.iterator();
			while (iter.hasNext())
			{
				XYpoint.Float point = iter.next();
				// This overwrites the color of every point in the caller's series, not of a copy.
				if (color != null) point.setColor(color);
			}
			
			// Stored by reference, so later changes to the caller's series show up in the chart.
			iSeries.add(dataSeries);
		}
	}
	
	/** Adds one data series to the chart. Series with a non-zero number of data points can be added. Series with duplicate names are not
	 * allowed.*/
	public void addDataSeries(DataSeries.Set<XYpoint.Float> dataSeries) throws Exception
		{addDataSeries(dataSeries, null);}
	
	/** Indicates the series whose points are to be connected.
	 * @param name The name of the series. */
	public void setConnectPoints(String name) {iConnectedSeries.add(name);}
	
	/** Writes the entire chart to disk.
	 * @param file File to be written to.
	 * @throws Exception */
	public void write(java.io.File file) throws Exception
	{
		try (java.io.FileOutputStream fileout = new java.io.FileOutputStream(file))
		{
			GZIPOutputStream zipout = new GZIPOutputStream(fileout);
			ObjectOutputStream out = new ObjectOutputStream(zipout);
			out.writeObject(this);
			// Closing the object stream here flushes it and writes the gzip trailer. The try block
			// closes only the file stream, which on its own would leave a truncated archive.
			out.close();
		}
	}
	
	/** Returns contents as a table. Minimal error checking is done. */
	public MTextDataTable export() throws Exception
	{
		MTextDataTable table = new MTextDataTable(iApp.title().text());
		
		// Export the datapoints as actually saved. They may have a color but that is lost
		
		int nextCol = 1;
		// Full-series columns come first, then the color columns. For example, with two series,
		// columns 1 to 4 hold x-set1, y-set1, x-set2 and y-set2, and the color columns start at 5.
		nextCol = exportFullSeries(table, nextCol);
		nextCol = exportColorSeries(table, nextCol);

		return table;
	}
		
	int id() {return iId;}

	void clearDataSeries() {iSeries.clear();}
	
	/** Exports the complete series for the chart.
	 * @param table To export into.
	 * @param col First column to export into.
	 * @return Next free column.
	 * @throws Exception */
	private int exportFullSeries(MTextDataTable table, int col) throws Exception
	{
		int count = 0;
		// Fixed three decimals, e.g. 2.5 becomes "2.500". The color columns use the axis formats
		// instead.
		DecimalFormat format = new DecimalFormat("0.000");
		for (DataSeries.Set<XYpoint.Float> series : iSeries)
		{
			// Series are numbered from 1 in list order to name their columns.
			count++;

			// Add fields for the x and y columns
			
			String xColName = "x-set" + count;
			table.add(new MTextDataTable.Field(xColName, col));
			String yColName = "y-set" + count;
			table.add(new MTextDataTable.Field(yColName, col + 1));
			
			// Write the values to the columns. This means the XYpoints must be render in text form

			String[] xValues = new String[series.size()];
			String[] yValues = new String[series.size()];
			Iterator<XYpoint.Float> iter = series.iterator(); int num = 0;
			while (iter.hasNext())
			{
				XYpoint.Float point = iter.next();
				xValues[num] = format.format(point.x());
				yValues[num] = format.format(point.y()); 
				num++;
			}
			
			table.putColumn(xColName, xValues);
			table.putColumn(yColName, yValues); 
			
			// Each series uses two columns, x then y.
			col += 2;
		}
		
		return col;
	}
	
	/** Exports the series grouped by color. A column is made for each color.
	 * @param table To export into.
	 * @param col First column to export into.
	 * @return Next free column.
	 * @throws Exception */
	private int exportColorSeries(MTextDataTable table, int col) throws Exception
	{
		// Compile the colors

		TreeSet<StdColor> colors = new TreeSet<StdColor>(java.util.Comparator.comparingInt(StdColor::getRGB));

		// Colors are deduplicated and sorted by RGB value. Two colors with the same RGB share one
		// column, named after whichever was added first.
		for (DataSeries.Set<XYpoint.Float> series : iSeries)
		{
			Iterator<XYpoint.Float> iter = series.iterator();
			// Points without a color appear in no color column.
			while (iter.hasNext()) {XYpoint.Float point = iter.next(); if (point.stdColor() != null) colors.add(point.stdColor());}
		}
		
		// Collect the points by color
		
		for (StdColor color : colors)
		{
			// Add fields for the x and y columns
			
			String xColName = "x-" + color.name();
			table.add(new MTextDataTable.Field(xColName, col));
			String yColName = "y-" + color.name();
			table.add(new MTextDataTable.Field(yColName, col + 1));
			
			// Collect the points of this color. They are in the same order as in the series set, which is order of addition
			
			LinkedList<XYpoint.Float> points = new LinkedList<XYpoint.Float>();
			for (DataSeries.Set<XYpoint.Float> set : iSeries)
			{
				Iterator<XYpoint.Float> iter = set.iterator();
				while (iter.hasNext())
					{XYpoint.Float point = iter.next(); if (color.equals(point.stdColor())) points.add(point);}
			}
			
			// Write the values. This means the XYpoints must be render in text form

			String[] xValues = new String[points.size()];
			String[] yValues = new String[points.size()];
			int num = 0; Iterator<XYpoint.Float> iter = points.iterator(); 
			while (iter.hasNext())
			{
				XYpoint.Float point = iter.next();
				xValues[num] = iApp.xAxis().format((float)point.x());
				yValues[num] = iApp.yAxis().format((float)point.y());
				num++;
			}
			
			table.putColumn(xColName, xValues);
			table.putColumn(yColName, yValues);
			
			col += 2;
		}
		
		return col;
	}

	/** Handles deserialization. */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// This must run first: defaultReadObject is what sets iApp, which selectDrawer is then
		// called on.
		in.defaultReadObject();
		iApp.selectDrawer();
	}
}
