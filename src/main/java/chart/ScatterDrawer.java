/*
 * Draws scatter charts through one shared ChartPanel.Drawer instance. The panel gets its y range
 * from minDataY and maxDataY, which widen the range to cover error bars, and then calls draw. For
 * each series, draw copies the points into a set ordered by x. It draws the connecting segments
 * first if the series name was registered through Chart.setConnectPoints, and then draws error
 * bars, markers and hover regions on top. The drawer keeps no per-chart fields, so the same
 * instance serves every chart.
 */
package chart;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;

import math.DataSeries;
import math.XYpoint;

import evnovia.StdColor;

class ScatterDrawer extends ChartPanel.Drawer
{
	private static ScatterDrawer Singleton = new ScatterDrawer();
	/**
	 * Sets the reach of the error bar caps in pixels; with 4, each cap runs from x - 5 to x + 7.
	 */
	private static final int HALFCAPSIZE = 4;

	static ScatterDrawer singleton() {return Singleton;}
	
	/**
	 * Scatter charts place no limits on the data, so every point set is accepted.
	 */
	@Override
	void checkData(Chart chart) throws Chart.Xcp {}
	
	/**
	 * Uses the lowest y minus its uncertainty, ignoring points with no y; y = 3 with yUncer = 0.5
	 * counts as 2.5. With no such points the result stays Float.MAX_VALUE.
	 */
	@Override
	float minDataY(Chart chart)
	{
		float min = Float.MAX_VALUE;
		
		for (DataSeries.Set<XYpoint.Float> series : chart.allSeries())
		{
			Iterator<XYpoint.Float> iter = series.iterator();
			while (iter.hasNext())
			{
				XYpoint.Float point = iter.next();
				if (point.hasY())
				{
					float value = (float)point.y();
					if (point.hasYUncer()) value -= (float)point.yUncer();
					if (value < min) min = value;
				}
			}
		}
		
		return min;
	}
	
	/**
	 * Mirrors minDataY: y plus its uncertainty, or -Float.MAX_VALUE if no point has a y.
	 */
	@Override
	float maxDataY(Chart chart)
	{
		float max = -Float.MAX_VALUE;
		
		for (DataSeries.Set<XYpoint.Float> series : chart.allSeries())
		{
			Iterator<XYpoint.Float> iter = series.iterator();
			while (iter.hasNext())
			{
				XYpoint.Float point = iter.next();
				if (point.hasY())
				{
					float value = (float)point.y();
					if (point.hasYUncer()) value += (float)point.yUncer();
					if (value > max) max = value;
				}
			}
		}
		
		return max;
	}
	
	@Override
	void draw(Chart chart, ChartPanel panel, Graphics2D g2) throws Exception
	{
		Appearance.ScatterChart app = (Appearance.ScatterChart)chart.appearance();
		
		// Collect points and then draw in x-order to insure lines are drawn correctly
		
		Collection<DataSeries.Set<XYpoint.Float>> allSeries = chart.allSeries();
		int pointSize = app.marker().size();
		float pointOffset = pointSize / 2f;
		boolean showDot = app.marker().showCenterDot();
		
		for (DataSeries.Set<XYpoint.Float> series : allSeries)
		{
			// If connecting points, draw the line
			
			XYpoint.Float prev = null;
			// Line segments must join neighbours in x rather than in order of addition, so the
			// points are copied into an x-ordered set.
			DataSeries.Set<XYpoint.Float> ordered = new DataSeries.Set<XYpoint.Float>(series.name(), new XYpoint.Float.XOrderer(true));
			ordered.add(series);
			
			// Matched with contains, so the name must match exactly; Chart.dataSeries ignores
			// case, but this lookup does not.
			boolean connect = chart.connectedSeries().contains(series.name());
			
			Iterator<XYpoint.Float> iter = ordered.iterator();
			while (iter.hasNext())
			{
				XYpoint.Float point = iter.next();
				// Because prev starts as null, n points give n - 1 segments. Lines are drawn
				// before the markers so the markers cover the line ends.
				if (connect && prev != null)
				{
					g2.setPaint(app.connectionColor());
					g2.setStroke(new BasicStroke(app.connectionWidth()));
					g2.drawLine((int)panel.xPos(prev), (int)panel.yPos(prev), (int)panel.xPos(point), (int)panel.yPos(point));
				}
				
				prev = point;
			}
			
			// Draw the points.

			iter = ordered.iterator();
			while (iter.hasNext())
			{
				XYpoint.Float point = iter.next();
				float drawX = panel.xPos(point); float drawY = panel.yPos(point);
				
				if (point.yUncer() != XYpoint.Float.initialXandY()) // only y uncertainties supported
				{
					// Draw the uncertainty

					g2.setPaint(app.uncerColor());
					g2.setStroke(new BasicStroke(1.0f));
					
					// The bar half-height is found in pixels by mapping y + yUncer and measuring
					// its distance from the point. If the point maps to 100 and y + yUncer maps to
					// 80, the bar runs from 80 to 120.
					XYpoint.Float diff = new XYpoint.Float((float)point.x(), (float)point.y() + (float)point.yUncer(), null);
					float uncerHeight = Math.abs(drawY - panel.yPos(diff));
					int yBottom = (int)(drawY + (int)uncerHeight); int yTop = (int)(drawY - uncerHeight); int x = (int)drawX;
					g2.drawLine(x, yTop, x, yBottom);
					g2.drawLine((x - HALFCAPSIZE - 1), yTop, (x + 2 * HALFCAPSIZE - 1), yTop); // top cap
					g2.drawLine((x - HALFCAPSIZE - 1), yBottom, (x + 2 * HALFCAPSIZE - 1), yBottom); // bottom cap
				}

				// Marker shapes are positioned by their upper-left corner, so half the size is
				// subtracted to centre them; a size of 8 shifts each coordinate by 4.
				drawX -= pointOffset; drawY -= pointOffset;
				
				// Draw the point's marker. The draw coordinates are the upper-left corner.
				
				StdColor color = point.stdColor(); // by default the color for drawing points
				
				g2.setPaint(color);
				g2.setStroke(new BasicStroke(1.0f));
				
				Shape fullShape = null; // full marker including dot, so mouse in range
				// A zero size draws nothing but still gives a hover region of DEFAULTSIZE.
				if (pointSize == 0)
				{
					int size = Appearance.ScatterChart.Marker.DEFAULTSIZE;
					fullShape = new Rectangle2D.Float(drawX, drawY, size, size);
				}

				else if (app.marker().equals(Appearance.ScatterChart.Marker.SOLIDSQUARE))
				{
					fullShape = new Rectangle2D.Float(drawX, drawY, pointSize, pointSize);
					g2.fill(fullShape);
					
					if (showDot)
					{
						Shape dot = new Rectangle2D.Float((drawX + pointOffset), (drawY + pointOffset), 1, 1);
						// The centre dot takes the chart color so it shows against the filled
						// marker; the open markers draw it in the point's own color.
						g2.setPaint(app.chartColor());
						g2.draw(dot);
					}
				}
				
				else if (app.marker().equals(Appearance.ScatterChart.Marker.OPENSQUARE))
				{
					fullShape = new Rectangle2D.Float(drawX, drawY, pointSize, pointSize);
					g2.draw(fullShape);

					if (showDot)
					{
						Shape dot = new Rectangle2D.Float((drawX + pointOffset), (drawY + pointOffset), 1, 1);
						g2.draw(dot);
					}
				}
					
				else if (app.marker().equals(Appearance.ScatterChart.Marker.SOLIDCIRCLE))
				{
					fullShape = new Ellipse2D.Float(drawX, drawY, pointSize, pointSize);
					g2.fill(fullShape);
					
					if (showDot)
					{
						Shape dot = new Rectangle2D.Float((drawX + pointOffset), (drawY + pointOffset), 1, 1);
						g2.setPaint(chart.appearance().chartColor());
						g2.draw(dot);
					}
				}
					
				
				else // default is the open circle
				{
					fullShape = new Ellipse2D.Float(drawX, drawY, pointSize, pointSize);
					g2.draw(fullShape);

					if (showDot)
					{
						Shape dot = new Rectangle2D.Float((drawX + pointOffset), (drawY + pointOffset), 1, 1);
						g2.draw(dot);
					}
				}
					
				String hover = series.name();
				if (point.label().length() > 0) hover = hover + ", " + point.label();
				hover = hover + HOVERLABELSEP + app.xAxis().format((float)point.x())
						+ HOVERXYSEP + app.yAxis().format((float)point.y());
				
				point.setHover(hover);
				// The full marker shape is registered for hovering, so the mouse only has to be
				// inside the marker.
				panel.hoverMgr().add(series.name(), point.hover(), fullShape);
			}
		}
	}
	
	private ScatterDrawer() {}
}
