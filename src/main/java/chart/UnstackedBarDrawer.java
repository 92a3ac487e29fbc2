/*
 * Draws a vertical bar chart with the series side by side: for each point index, one bar per
 * series in series order, then a wider gap before the next index. checkData requires non-negative
 * values and equal-length series, which draw relies on when it advances one iterator per series in
 * lockstep. barWidth, shared with StackedBarDrawer, fits all bars and gaps into the inner width.
 * drawStacked paints stacked bars with optional uncertainty lines.
 */
package chart;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;

import math.DataSeries;
import math.XYpoint;

import mlib.MAppMsg;

import evnovia.StdColor;

class UnstackedBarDrawer extends ChartPanel.Drawer {
 private static UnstackedBarDrawer Singleton = new UnstackedBarDrawer();
 static UnstackedBarDrawer singleton() { return Singleton; }
 /**
  * Same rules as the stacked drawer: each point needs a non-negative Y value, and every series
  * must match the first series' point count.
  */
 @Override void checkData(Chart chart) throws Chart.Xcp {
  final Collection<DataSeries.Set<XYpoint.Float>> allSeries = chart.allSeries();
  int numPoints = -1;
  for (Iterator<DataSeries.Set<XYpoint.Float>> seriesIter = allSeries.iterator(); seriesIter.hasNext();) {
   final DataSeries.Set<XYpoint.Float> series = seriesIter.next();
   int count = 0;
   for (Iterator<XYpoint.Float> iter = series.iterator(); iter.hasNext();) {
    final XYpoint.Float point = iter.next();
    if(!point.hasY() || point.y() < 0.0) {
     final MAppMsg msg = ChartMsgs.get(ChartMsgs.NOT_POSITIVE_VALUE);
     Chart.throwError(msg.format());
    }
    count++;
   }
   if (numPoints == -1) { numPoints = count; }
   else if (count != numPoints) {
    final MAppMsg msg = ChartMsgs.get(ChartMsgs.SERIES_NOT_SAME_SIZE);
    Chart.throwError(msg.format());
   }
 }
 }
 @Override float maxDataX(Chart chart) {
  final Iterator<DataSeries.Set<XYpoint.Float>> iter = chart.allSeries().iterator();
  final DataSeries.Set<XYpoint.Float> series = iter.next();
  return series.size();
 }
 @Override float minDataY(Chart chart)  { return 0.0f; }
 /**
  * Returns the single largest Y value of any series, not a sum, because bars here do not stack. If
  * there are no Y values it stays at -Float.MAX_VALUE.
  */
 @Override float maxDataY(Chart chart) {
  float max = -Float.MAX_VALUE;
  for (DataSeries.Set<XYpoint.Float> series : chart.allSeries()) {
   for (Iterator<XYpoint.Float> iter = series.iterator(); iter.hasNext();) {
    final XYpoint.Float point = iter.next();
    if (point.hasY()) {
     final float value = (float)point.y();
     if (value > max) max = value;
    }
   }
  }
  return max;
 }
 @Override void draw(Chart chart, ChartPanel panel, Graphics2D g2) throws Chart.Xcp, Exception {
  final Appearance.VertBarChart app = (Appearance.VertBarChart)chart.appearance();
  final Collection<DataSeries.Set<XYpoint.Float>> allSeries = chart.allSeries();
  final float barWidth = barWidth(app,allSeries,panel);
  final ChartPanel.Rectangle boundary = panel.innerBoundary();
  float x = boundary.x() + leftRightOffset(panel);
  final XYpoint.Float aPoint = new XYpoint.Float(0); // y value of 0
  final float barsBottom = panel.yPos(aPoint);
  // One iterator per series is kept in an Object array and advanced once per group, so group i
  // takes the i-th point of each series.
  final Object[] pointsIters = new Object[allSeries.size()];
  int k = 0;
  int numPoints = 0;
  for (DataSeries.Set<XYpoint.Float> series : allSeries) {
   pointsIters[k++] = series.iterator();
   numPoints = series.size(); // Same for all sets
  }
  final Appearance.Axis yAxis = app.yAxis();
  for (int i = 0; i < numPoints; i++) {
   Iterator<DataSeries.Set<XYpoint.Float>> seriesIter = allSeries.iterator();
   for (int j = 0; j < allSeries.size(); j++) {
    final DataSeries.Set<XYpoint.Float> series = seriesIter.next();
    final Iterator<XYpoint.Float> pointsIter = (Iterator<XYpoint.Float>)pointsIters[j];
    final XYpoint.Float point = pointsIter.next();
    final float top = panel.yPos(point);
    final float barHeight = barsBottom - top;
    // The bar is anchored to the inner boundary's bottom edge, and its height is the pixel
    // distance from the zero line to the value.
    final float y = boundary.y() + boundary.height() - barHeight;
    final Rectangle2D bar = new Rectangle2D.Float(x,y,barWidth,barHeight);
    final StdColor color = point.stdColor();
    g2.setPaint(color);
    g2.fill(bar);
    // Hover text is the series name, the point label if there is one, then the separator and the
    // formatted value.
    String hover = series.name();
    if (point.label().length() > 0) { hover +=  ", " + point.label(); }
    hover += HOVERLABELSEP + yAxis.format((float)point.y());
    point.setHover(hover); // annotation for JToolTip, etc.
    panel.hoverMgr().add(series.name(), point.hover(), bar);
    x += barWidth + app.barSpacing();
   } // Series 
   // The extra gap separates groups of point indices.
   x += app.dataSeriesSpacing();
  } // Points
 } // draw()
 static float leftRightOffset(ChartPanel panel) {
  float width = panel.innerBoundary().width();
  width /= 50.0f;
  return width;
 }
 /**
  * Divides the inner width left after bar gaps, group gaps and both edge margins by the bar count.
  * For 3 series of 4 points, width 500, bar spacing 2, series spacing 10 and margin 10, unstacked
  * gives (500 - 24 - 40 - 20) / 12 ≈ 34.7. Stacked counts only 4 bars and no group gaps, giving
  * (500 - 8 - 20) / 4 = 118. A width under one pixel is reported as too small, and an empty series
  * collection makes iter.next() throw NoSuchElementException.
  */
 static float barWidth(
  Appearance.VertBarChart app,
  Collection<DataSeries.Set<XYpoint.Float>> allSeries, 
  ChartPanel panel) throws Chart.Xcp {
  float width = 0.0f;
  final Iterator<DataSeries.Set<XYpoint.Float>> iter = allSeries.iterator();
  int barsPerSeries = iter.next().size();
  int totalBars = allSeries.size() * barsPerSeries;
  float setSpaces = barsPerSeries * app.dataSeriesSpacing();
  final boolean stacked = 
   app.type().equals(Appearance.VertBarChart.Type.STACKED) ||
   app.type().equals(Appearance.VertBarChart.Type.STACKEDWITHUNCER);
  if (stacked) {
   totalBars = barsPerSeries;
   setSpaces = 0.0f;
  }
  float barSpaces = totalBars * app.barSpacing();
  float panelWidth = panel.innerBoundary().width();
  width = (panelWidth - barSpaces - setSpaces - (2.0f * leftRightOffset(panel))) / totalBars;
  if (width < 1.0f) {
   final MAppMsg msg = ChartMsgs.get(ChartMsgs.BARS_WIDTH_TOO_SMALL);
   Chart.throwError(msg.format());
  }
  return width;
 } // barWidth()
 /**
  * Stacks each series on the previous ones as StackedBarDrawer.draw does: x restarts per series,
  * and a column's stored top becomes the next bar's base.
  */
 static void drawStacked(
  Chart chart,
  ChartPanel panel, 
  float barWidth, 
  Collection<DataSeries.Set<XYpoint.Float>> allSeries, 
  Graphics2D g2) {
  final Appearance.VertBarChart app = (Appearance.VertBarChart)chart.appearance();
  final ChartPanel.Rectangle boundary = panel.innerBoundary();
  final XYpoint.Float aPoint = new XYpoint.Float(0); // y value of 0
  final float bottom = panel.yPos(aPoint);
  float[] barTops = null;
  float[] barBottoms = new float[0];
  final Appearance.Axis axis = app.yAxis();
  int setNum = 0;
  for (DataSeries.Set<XYpoint.Float> series : allSeries) {
   setNum++;
    final XYpoint.Float[] points = new XYpoint.Float[series.size()];
    int i = 0;
     for (Iterator<XYpoint.Float> iter = series.iterator(); iter.hasNext();) {
      points[i++] = iter.next();
    }
    float x = boundary.x() + leftRightOffset(panel);
    if (barTops == null) {
     barTops = new float[points.length];
     barBottoms = new float[points.length];
     for (i = 0; i < barTops.length; i++) {
      barTops[i] = 0.0f;
      barBottoms[i] = bottom;
     }
    }
    // After bars for first Set these hold tops of first Set of bars
    // This is what allows the new Set to stack on prior Set
    for (i = 0; i < points.length; i++) {
     if (barTops[i] > 0.0f) { barBottoms[i] = barTops[i]; }
     final XYpoint.Float point = points[i];
     final float barHeight = bottom - panel.yPos(point);
     final float y = barBottoms[i] - barHeight;
     final Rectangle2D bar = new Rectangle2D.Float(x,y,barWidth,barHeight);
     final StdColor color = point.stdColor();
     g2.setPaint(color);
     g2.fill(bar);
     // For the uncertainty chart type, bars of the second and later series get a line in the
     // uncertainty colour. It runs across the middle when the point's weight is positive,
     // otherwise along the bar's lower edge.
     if (app.type().equals(Appearance.VertBarChart.Type.STACKEDWITHUNCER) && setNum > 1) {
      g2.setPaint(app.uncerColor());
      g2.setStroke(new BasicStroke(app.boundaryWidth()));
      if (point.weight() > 0.0) {
       final Point2D left = new Point2D.Float(x,y + barHeight / 2.0f);
       final Point2D right = new Point2D.Float(x + barWidth,y + barHeight / 2.0f);
       final Line2D line = new Line2D.Float(left, right);
       g2.draw(line);
      } else {
       final Point2D left = new Point2D.Float(x,y + barHeight);
       final Point2D right = new Point2D.Float(x + barWidth,y + barHeight);
       final Line2D line = new Line2D.Float(left, right);
       g2.draw(line);
      }
     }
     // Hover text here carries no point label, unlike the other draw methods.
     point.setHover(series.name() + HOVERLABELSEP + axis.format((float)point.y())); // annotation for JToolTip, etc.
     panel.hoverMgr().add(series.name(), point.hover(), bar);
     x += barWidth + app.barSpacing();
     // Stored so that the next series' bar in this column starts from this top.
     barTops[i] = y;
    } // All points III
  } // All data sets I
 } // drawStacked()
 protected UnstackedBarDrawer() {}
}
