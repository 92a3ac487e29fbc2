/*
 * Draws vertical stacked bar charts, where each series has one value per column and its bar sits
 * on the bars of the series before it. checkData rejects missing or negative values and unequal
 * series lengths, and maxDataX and maxDataY size the axes from the column count and the tallest
 * column sum. draw paints the bars and registers hover areas. One shared instance is used, and
 * draw reads the inherited uncertainty flag that UncerVertBarDrawer sets around its call.
 */
package chart;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import math.DataSeries;
import math.XYpoint;

import mlib.MAppMsg;

import evnovia.StdColor;

class StackedBarDrawer extends ChartPanel.Drawer {
 private static StackedBarDrawer Singleton = new StackedBarDrawer();
 static StackedBarDrawer singleton() { return Singleton; }
 /**
  * The first series fixes the expected point count. A later series of another length is reported,
  * as is any point that lacks a Y value or is below zero.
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
   } // Set I
   if (numPoints == -1) { numPoints = count; }
   else if (count != numPoints) {
    final MAppMsg msg = ChartMsgs.get(ChartMsgs.SERIES_NOT_SAME_SIZE);
    Chart.throwError(msg.format());
   }
  } // All Sets II
 }
 /**
  * The column count comes from the first series, which checkData has made equal in length to all
  * the others.
  */
 @Override float maxDataX(Chart chart) {
  final Iterator<DataSeries.Set<XYpoint.Float>> iter = chart.allSeries().iterator();
  final DataSeries.Set<XYpoint.Float> series = iter.next();
  return series.size();
 }
 @Override float minDataY(Chart chart)  { return 0.0f; }
 /**
  * Returns the largest column sum: series {2, 3} and {1, 4} give sums {3, 7}, so 7. Points without
  * a Y value add nothing to their column.
  */
 @Override float maxDataY(Chart chart) {
  float max = -Float.MAX_VALUE;
  int size = -1;
  final LinkedList<XYpoint.Float[]> arrays = new LinkedList<XYpoint.Float[]>();
  for (DataSeries.Set<XYpoint.Float> series : chart.allSeries()) {
   final XYpoint.Float[] points = new XYpoint.Float[series.size()];
   int i = 0;
   for (Iterator<XYpoint.Float> iter = series.iterator(); iter.hasNext();) {
    points[i++] = iter.next();
   }
   arrays.add(points);
   size = points.length;
  } // All data sets I
  final float[] sums = new float[size];  // initialized to zero's
  for (Iterator<XYpoint.Float[]> iter = arrays.iterator(); iter.hasNext();) {
   final XYpoint.Float[] array = iter.next();
   for (int i = 0; i < sums.length; i++) {
    if (array[i].hasY()) {
     sums[i] += array[i].y(); // Running total
    }
   }
  } // All data sets (II)
  for (float y : sums) {
   if (y > max) max = y;
  }
  return max;
 } // maxDataY()
 @Override void draw(Chart chart, ChartPanel panel, Graphics2D g2) throws Chart.Xcp, Exception {
  final Appearance.VertBarChart app = (Appearance.VertBarChart)chart.appearance();
  final Collection<DataSeries.Set<XYpoint.Float>> allSeries = chart.allSeries();
  // For stacked types barWidth divides only by the points per series, which gives one bar per
  // column.
  final float barWidth = UnstackedBarDrawer.barWidth(app,allSeries, panel);
  final ChartPanel.Rectangle boundary = panel.innerBoundary();
  final XYpoint.Float aPoint = new XYpoint.Float(0); // y value of 0
  final float bottom = panel.yPos(aPoint);
  float[] barTops = null;
  float[] barBottoms = new float[0];
  final Appearance.Axis yAxis = app.yAxis();
  int seriesNum = 0;
  StdColor dataSeriesColor = null;
  for (DataSeries.Set<XYpoint.Float> series : allSeries) {
   seriesNum++;
    final XYpoint.Float[] points = new XYpoint.Float[series.size()];
    int i = 0;
     for (Iterator<XYpoint.Float> iter = series.iterator(); iter.hasNext();) {
      points[i++] = iter.next();
    }
    // x restarts for each series, so bar i of every series lands in column i.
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
     // Screen y grows downward. With bottom 400, a first value at 300 gives height 100 and top
     // 300; a second value at 350 gives height 50 from base 300, so its top is 250.
     final float barHeight = bottom - panel.yPos(point);
     final float y = barBottoms[i] - barHeight;
     final Rectangle2D bar = new Rectangle2D.Float(x,y,barWidth,barHeight);
     if (seriesNum == 1) { dataSeriesColor = point.stdColor(); }
     g2.setPaint(point.stdColor());
     g2.fill(bar);
     String hover = series.name();
     if (point.label().length() > 0) { hover += ", " + point.label(); }
     hover += HOVERLABELSEP + yAxis.format((float)point.y());
     point.setHover(hover); // annotation for JToolTip, etc.
     panel.hoverMgr().add(series.name(), point.hover(), bar);
     x += barWidth + app.barSpacing();
     barTops[i] = y;
     // In uncertainty mode the second series is the band, and a line across its middle, in the
     // colour last taken from the first series, marks the central value. Value 10 with uncertainty
     // 2 gives base 8 and a band from 8 to 12, so the line falls at 10.
     if (isUncer() && seriesNum == 2) {
      g2.setPaint(dataSeriesColor);
      g2.setStroke(new BasicStroke(app.boundaryWidth()));
      final Point2D left = new Point2D.Float(
       (int)bar.getX(),((int)bar.getY() + barHeight / 2.0f));
      final Point2D right = new Point2D.Float(
       (int)bar.getX() + barWidth,((int)bar.getY() + barHeight / 2.0f));
      final Line2D line = new Line2D.Float(left, right);
      g2.draw(line);
     }
    } // All points III
  } // All data sets I
 } // draw()
 /**
  * One fiftieth of the inner width, e.g. 10 for a width of 500, kept as a margin at each end of
  * the bar row.
  */
 protected static float leftRightOffset(ChartPanel panel) {
  float width = panel.innerBoundary().width();
  width /= 50.0f;
  return width;
 }
 protected StackedBarDrawer() {}
}
