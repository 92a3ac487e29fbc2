package chart;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;

import math.DataSeries;
import math.XYpoint;

import mlib.MAppMsg;

import evnovia.StdColor;

/**
 * Draws one horizontal bar per point, spanning from x to x + y. Every series starts again at the
 * top, so bars with the same index in different series overlap.
 */
class HorzOverlapDrawer extends ChartPanel.Drawer
{
	private int iNumBars = 0;
	
	private static final int MINPIX = 2;
	private static final float SPACINGFACTOR = 0.25f; // gap between bars as a fraction of bar height
	private static final float OFFSET = 10.0f;
	
	/**
	 * One instance is shared by all charts, so iNumBars holds whatever the last draw call set.
	 */
	private static HorzOverlapDrawer Singleton = new HorzOverlapDrawer();

	static HorzOverlapDrawer singleton() {return Singleton;}
	
	@Override
	void checkData(Chart chart) throws Chart.Xcp
	{
		// All data points must have a positive X and Y

		for (DataSeries.Set<XYpoint.Float> series : chart.allSeries())
		{
			Iterator<XYpoint.Float> iter = series.iterator();
			while (iter.hasNext())
			{
				XYpoint.Float point = iter.next();
				// x and y must both be present and greater than zero, so a value of 0 is rejected.
				if (!point.hasX() || point.x() <= 0.0) {MAppMsg msg = ChartMsgs.get(ChartMsgs.VALUE_REQUIRED); Chart.throwError(msg.format("x"));}
				if (!point.hasY() || point.y() <= 0.0) {MAppMsg msg = ChartMsgs.get(ChartMsgs.VALUE_REQUIRED); Chart.throwError(msg.format("y"));}
			}
		}
	}
	
	@Override
	float minDataX(Chart chart)
	{
		// If no point has a y, this returns Float.MAX_VALUE.
		float min = Float.MAX_VALUE;
		
		for (DataSeries.Set<XYpoint.Float> series : chart.allSeries())
		{
			Iterator<XYpoint.Float> iter = series.iterator();
			while (iter.hasNext())
			{
				XYpoint.Float point = iter.next();
				if (point.hasY())
				{
					float value = (float)point.x();
					if (value < min) min = value;
				}
			}
		}
	
		return min;
	}

	@Override
	float maxDataX(Chart chart)
	{
		float max = -Float.MAX_VALUE;
		
		for (DataSeries.Set<XYpoint.Float> series : chart.allSeries())
		{
			Iterator<XYpoint.Float> iter = series.iterator();
			while (iter.hasNext())
			{
				XYpoint.Float point = iter.next();
				if (point.hasX() && point.hasY())
				{
					// The right end of a bar, e.g. x = 2 and y = 3 gives 5.
					float value = (float)(point.x() + point.y());
					if (value > max) max = value;
				}
			}
		}
		
		return max;
	}

	// This is called before getting the number of bars in use for this chart, so the minimum is fixed at one
	
	@Override
	float minDataY(Chart chart) {return 1.0f;}

	@Override
	float maxDataY(Chart chart) {return iNumBars;}

	// Assumes data points are good
	
	@Override
	void draw(Chart chart, ChartPanel panel, Graphics2D g2) throws Exception
	{
		Appearance.HorzOverlapChart app = (Appearance.HorzOverlapChart)chart.appearance();
		
		// Each series gets drawn as a complete set, in order of appearance in the chart
		
		Collection<DataSeries.Set<XYpoint.Float>> allSeries = chart.allSeries();

		Iterator<DataSeries.Set<XYpoint.Float>> seriesIter = allSeries.iterator();
		// The bar count comes from the first series only. With no series at all, next() throws
		// NoSuchElementException.
		DataSeries.Set<XYpoint.Float> series = seriesIter.next();
		iNumBars = series.objects().size();
		
		Rectangle2D bar; // reused
		
		float panelHeight = panel.innerBoundary().height();
		// Fits n bars and n - 1 gaps of 0.25 bar height into the height left after OFFSET. For
		// example, a height of 110 with 4 bars gives 100 / 4.75 ≈ 21.05 pixels per bar and a step
		// of about 26.3.
		float barHeight = (panelHeight - OFFSET) / ((iNumBars * (1.0f + SPACINGFACTOR)) - SPACINGFACTOR);
		float barSpacing = barHeight * (1.0f + SPACINGFACTOR);
		
		// Check that there is enough room for the bars
		
		if (barHeight < MINPIX) {MAppMsg msg = ChartMsgs.get(ChartMsgs.NOT_ENOUGH_SPACE); Chart.throwError(msg.format());}
				
		float yTop;
		
		seriesIter = allSeries.iterator();
		while (seriesIter.hasNext())
		{
			series = seriesIter.next();
			// Reset for each series, which is what makes the series overlap.
			yTop = panel.innerBoundary().y() + OFFSET / 2.0f; // each series overlaps the others
			Iterator<XYpoint.Float> iter = series.iterator();
			while (iter.hasNext())
			{
				XYpoint.Float point = iter.next();
				
				// Points have the bars
				
				XYpoint.Float xLeft = new XYpoint.Float((float)point.x(), 0.0f);
				XYpoint.Float xRight = new XYpoint.Float((float)(point.x() + point.y()), 0.0f);
				
				// Width in pixels between the two ends, taken through the panel's x mapping.
				float width = panel.xPos(xRight) - panel.xPos(xLeft);
				XYpoint.Float barPoint = new XYpoint.Float((float)xLeft.x(), yTop);
				bar = new Rectangle2D.Float(panel.xPos(barPoint), yTop, width, barHeight);
				
				// Draw the bar
				
				StdColor color = point.stdColor(); // by default the color for drawing points
				
				g2.setPaint(color);
				g2.fill(bar);

				point.setHover(point.label() + HOVERLABELSEP + app.xAxis().format((float)point.x())
						+ HOVERXYSEP + app.yAxis().format((float)point.y()));
				panel.hoverMgr().add(series.name(), point.hover(), bar);

				yTop += barSpacing;
			}
		}
	}
	
	private HorzOverlapDrawer() {}
}
