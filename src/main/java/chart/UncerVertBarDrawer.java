/*
 * Draws one series as bars with an uncertainty band by turning it into two derived series and
 * handing them to the stacked bar drawer. maxDataY builds the derived pair into the instance
 * fields and returns their highest top. draw rebuilds that pair, swaps it into the chart for the
 * stacked draw, and then restores the chart's own series. The shared instance keeps these fields,
 * so each draw recomputes them before using them.
 */
package chart;

import java.awt.Graphics2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import math.DataSeries;
import math.XYpoint;

import mlib.MAppMsg;

class UncerVertBarDrawer extends ChartPanel.Drawer {
 private DataSeries.Set<XYpoint.Float> iYvalues = null;
 private DataSeries.Set<XYpoint.Float> iUncerValues = null;
 private static UncerVertBarDrawer Singleton = new UncerVertBarDrawer();
 static UncerVertBarDrawer singleton() { return Singleton; }
 /**
  * Only the first series is checked. x and y must not be negative, and each point needs a Y value
  * and a non-negative uncertainty.
  */
 @Override void checkData(Chart chart) throws Chart.Xcp {
  final Collection<DataSeries.Set<XYpoint.Float>> allSeries = chart.allSeries();
  final Iterator<DataSeries.Set<XYpoint.Float>> seriesIter = allSeries.iterator();
  final DataSeries.Set<XYpoint.Float> series = seriesIter.next(); 
  for (Iterator<XYpoint.Float> iter = series.iterator(); iter.hasNext();) {
   final XYpoint.Float point = iter.next();
   if(point.y() < 0.0 || point.x() < 0.0) {
    final MAppMsg msg = ChartMsgs.get(ChartMsgs.NOT_POSITIVE_VALUE);
    Chart.throwError(msg.format());
   }
   if (!point.hasY() || point.yUncer() < 0.0) {
    final MAppMsg msg = ChartMsgs.get(ChartMsgs.NO_UNCERTAINTY);
    Chart.throwError(msg.format());
   }
  } // Set
 }
 @Override float minDataY(Chart chart)  { return 0.0f; }
 @Override float maxDataY(Chart chart) {
  final Iterator<DataSeries.Set<XYpoint.Float>> allSeries = chart.allSeries().iterator();
  final DataSeries.Set<XYpoint.Float> series = allSeries.next();
  iYvalues = new DataSeries.Set<XYpoint.Float>(series.name(), new XYpoint.Float.OrderAdded());
  iUncerValues = new  DataSeries.Set<XYpoint.Float>("uncer", new XYpoint.Float.OrderAdded());
  final Appearance.VertBarChart app = (Appearance.VertBarChart)chart.appearance();
  float max = 0.0f;
  for (Iterator<XYpoint.Float> points = series.iterator(); points.hasNext();) {
    final XYpoint.Float point = (XYpoint.Float)points.next().clone();
    // offset is the value minus twice its uncertainty. When it is negative, the base is clipped to
    // 0 and the uncertainty becomes the original value: y 3 with uncertainty 2 gives offset -1,
    // base 0 and a band of 2 × 3 = 6.
    float offset = (float)(point.y() - 2 * point.yUncer());
    if (offset < 0.0f) {
     point.setY(0.0f);
     final float uncer = (float)(2.0 * point.yUncer()) + offset;
     point.setYUncer(uncer);
    }
    final XYpoint.Float y = (XYpoint.Float)point.clone();
    float uncer = (float)point.yUncer();
    float yTop = 0.0f;
    // When offset is positive, the base drops by one uncertainty: y 10 with uncertainty 2 gives
    // base 8 and band 4, reaching 12.
    if (offset > 0.0f) { 
     yTop = (float)(y.y() - uncer);
     y.setY(yTop);
    }
    y.setColor(point.stdColor());
    iYvalues.add(y);
    final XYpoint.Float yUncer = (XYpoint.Float)point.clone();
    yUncer.setY((float)(2.0 * point.yUncer()));
    yUncer.setColor(app.uncerColor());
    iUncerValues.add(yUncer);
    final float top = (float)(y.y() + yUncer.y());
    if (top > max) { max = top; }
  }
  return max;
 } // maxDataY()
 @Override void draw(Chart chart, ChartPanel panel, Graphics2D g2) throws Chart.Xcp, Exception {
  final Collection<DataSeries.Set<XYpoint.Float>> own = new LinkedList<DataSeries.Set<XYpoint.Float>>(chart.allSeries());
  maxDataY(chart); // derive the bars and bands of the chart being drawn
  // The stacked drawer reads chart.allSeries(), so the derived pair must be in place and the flag
  // on only during that call. Afterwards the saved list refills the chart.
  chart.clearDataSeries();
  chart.addDataSeries(iYvalues);
  chart.addDataSeries(iUncerValues);
  final ChartPanel.Drawer drawer = StackedBarDrawer.singleton();
  drawer.setIsUncer(true);
  drawer.draw(chart, panel, g2);
  drawer.setIsUncer(false);
  chart.clearDataSeries();
  chart.allSeries().addAll(own);
 }
 private UncerVertBarDrawer() {}
}
