/*
 * Draws a two-axis chart for a Chart object inside a Swing panel. Each repaint runs in a fixed
 * order: the chart's Drawer checks the data and, on the first successful pass only, supplies the x
 * and y scale limits. drawBoundary then works out the margins and the outer and inner plot
 * rectangles. The later label, tick, legend, series and reference-line steps all position
 * themselves from those rectangles and scale limits. The Drawer subclasses use xPos, yPos and the
 * hover manager to place data points and register hover areas.
 */
package chart;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;

import math.DataSeries;
import math.XYpoint;

import mlib.MAppMsg;
import mlib.MString;

import swing.ColorPanel;
import swing.HoverMgr;

import briretec.Utility;

/**
 * Panel that lays out and paints one Chart, keeping the computed layout in fields between the
 * steps of a paint.
 */
public class ChartPanel extends ColorPanel {

	/**
	 * Starts at 0, so the constructor's reuse check rejects any chart whose id() is 0.
	 */
	private int iChartId = 0;
	private Chart iChart = null;
	private Appearance iApp = null;
	private int iLeftMargin = 0;
	private int iRightMargin = 0;
	/**
	 * Both boundary rectangles are null until the first paint reaches drawBoundary;
	 * innerBoundary() returns null before that.
	 */
	private Rectangle iOuterBoundary = null; // incl boundary thickness
	private Rectangle iInnerBoundary = null; // excl boundary thickness
	/**
	 * Initial extremes give an empty range (min greater than max) until setScales replaces them
	 * with data limits.
	 */
	private float iMinScaleY = Float.MAX_VALUE;
	private float iMaxScaleY = -Float.MAX_VALUE;
	private float iMinScaleX = Float.MAX_VALUE;
	private float iMaxScaleX = -Float.MAX_VALUE;
	private HoverMgr iHoverMgr = null;
	/**
	 * Cleared only after a paint completes without an exception, so a failed paint recomputes the
	 * scales on the next repaint.
	 */
	private boolean iDoScale = true;
	
	private static final String LINESGROUP = "lines";
	/**
	 * Half the thickness in pixels of the hover band around horizontal and vertical reference
	 * lines, giving a 10-pixel band.
	 */
	private static final int HOVERHALFWIDTH = 5;
	/**
	 * An axis with a computed tick count below this draws no ticks.
	 */
	private static final int MINTICKS = 3;
	/**
	 * calcXTicks and calcYTicks return 0 ticks when their spacing measure falls below this value.
	 */
	private static final int MINTICKSPACING = 100;
	
	/**
	 * Rejects a null chart and a chart whose id equals the initial iChartId of 0, reporting each
	 * through Chart.throwError with its own message.
	 */
	public ChartPanel(Chart chart) throws Chart.Xcp {
		if (chart == null) {
			MAppMsg msg = ChartMsgs.get(ChartMsgs.NULL_CHART);
			Chart.throwError(msg.format());
		} else if (chart.id() == iChartId) {
			MAppMsg msg = ChartMsgs.get(ChartMsgs.NO_PANEL_REUSE);
			Chart.throwError(msg.format());
		}
		iChart = chart;
		iApp = chart.appearance();
		iChartId = chart.id();
		iHoverMgr = new HoverMgr(this);
	}
	
	Chart chart() {return iChart;}
	Appearance appearance() {return iApp;}
	HoverMgr hoverMgr() {return iHoverMgr;}
	/**
	 * Package-level helpers that let Drawer subclasses map a data point to pixel coordinates.
	 */
	float xPos(XYpoint.Float point) {return xPos((float)point.x());}
	float yPos(XYpoint.Float point) {return yPos((float)point.y());}
	Rectangle innerBoundary() {return iInnerBoundary;}
	
	@Override
	public void paintComponent(Graphics g) {
		// Order matters: drawBoundary must run before every later step, because they read
		// iOuterBoundary, iInnerBoundary and the margins it sets.
		Graphics2D g2 = (Graphics2D) g;
		super.paintComponent(g2);   
		setBackground(iApp.pageColor());
		// With no series the panel shows only the page background.
		if (iChart.allSeries().size() > 0) {
			// Hover areas are rebuilt on every paint, so the previous paint's areas are removed
			// first.
			iHoverMgr.clear();
			g2.setRenderingHint(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			try {
				Drawer drawer = iChart.appearance().drawer();
				drawer.checkData(iChart);
				// Scales are taken from the data once, so repaints after a resize keep the same
				// value range.
				if (iDoScale) setScales(drawer);
				drawBoundary(g2);
				drawXScales(g2);
				drawXLabel(g2);
				drawYLabel(g2);
				drawTitle(g2);
				drawLegend(g2);
				drawYTicks(g2);
				drawXTicks(g2);
				drawer.draw(iChart,this,g2);				
				drawLines(g2);
				iDoScale = false;
			} catch (Chart.Xcp xcp) {
				System.out.println(xcp.getMessage());
			} catch (Exception xcp) {
				MAppMsg msg = ChartMsgs.get(ChartMsgs.UNABLE_TO_DRAW);
				msg.format(Utility.xcpMsg(xcp));
				System.out.println(msg.formatted());
			}
		}
	}
	
	/**
	 * Reads the x and y data extents from the drawer; x comes from the shared scan in Drawer, and
	 * y from the subclass.
	 */
	private void setScales(Drawer drawer) throws Chart.Xcp {
		iMinScaleX = drawer.minDataX(iChart);
		iMaxScaleX = drawer.maxDataX(iChart);
		iMaxScaleY = drawer.maxDataY(iChart);
		iMinScaleY = drawer.minDataY(iChart);
	}
	
	private void drawBoundary(Graphics2D g2) {

		float width = getSize().width;  // panel size
		float height = getSize().height;
		
		// Compute the minimum allowed top margin
		// check title
		Font font = iApp.title().font();
		FontRenderContext context = g2.getFontRenderContext();
		Rectangle2D bounds 
		= font.getStringBounds(iApp.title().text(),context);
		int vertMargin = iApp.vertMargin();
		int minVertMargin = (int) (2 * (bounds.getHeight()));
		if (vertMargin < minVertMargin) vertMargin = minVertMargin;

		// Get the left margin
		String topVertLabel = iApp.yAxis().format(iMaxScaleY);
		String botVertLabel = iApp.yAxis().format(iMinScaleY);
		g2.setPaint(iApp.boundaryColor());
		float boundaryWidth = iApp.boundaryWidth();
		float halfBoundary = 0.5f * boundaryWidth;
		iLeftMargin = leftMargin(g2,topVertLabel,botVertLabel);
		iRightMargin = rightMarginForLegend(g2);
		if (iRightMargin < iApp.rightMargin()) iRightMargin = iApp.rightMargin();

		// Get the height and width
		width = width - iLeftMargin - iRightMargin;
		// The bottom margin is the configured vertical margin; the top uses the adjusted value.
		// For example, with a panel of 800x600, margins of 60 on the left, 80 on the right and 40
		// top and bottom, the boundary is drawn at (60,40) with size 660x520.
		height = height - iApp.vertMargin() - vertMargin;

		// Draw the boundary
		Rectangle2D boundary = new Rectangle2D.Float(iLeftMargin,vertMargin,width,height);
		g2.setStroke(new BasicStroke(boundaryWidth));
		g2.draw(boundary);
		// Stroke is centred on the rectangle edge, so with width 2 the outer box is
		// (59,39,662,522) for the example above.
		iOuterBoundary 
		= new Rectangle(  // outer boundary includes boundary thickness
				iLeftMargin-halfBoundary,
				vertMargin-halfBoundary,
				width+boundaryWidth,
				height+boundaryWidth);
		// Inner box excludes the stroke and the inset; with inset 0 the example gives
		// (61,41,658,518).
		width = width - boundaryWidth;
		height = height - boundaryWidth;
		iInnerBoundary 
		= new Rectangle(
				iLeftMargin+halfBoundary+iApp.chartInset(),
				vertMargin+halfBoundary+iApp.chartInset(),
				width-2*iApp.chartInset(),
				height-2*iApp.chartInset());

		// Color the inside
		g2.setPaint(iApp.chartColor());
		g2.fill(iInnerBoundary.rect());    

		// The y scale labels are drawn here because the strings measured for the margin are
		// already at hand.
		if (iApp.yAxis().showScale()) 
			drawYScales(g2,topVertLabel,botVertLabel);
	}

	/**
	 * Returns the larger of the configured left margin and the width of each y scale label plus
	 * half the boundary stroke and a label gap, rounded to the nearest pixel.
	 */
	private int leftMargin(Graphics2D g2, 
			String topVertLabel, String botVertLabel) {
		float boundaryWidth = iApp.boundaryWidth();
		float halfBoundary = 0.5f * boundaryWidth;
		int margin = iApp.leftMargin();
		Font font = iApp.yAxis().label().font();
		FontRenderContext context = g2.getFontRenderContext();
		Rectangle2D bounds = font.getStringBounds(topVertLabel,context);
		float aMargin = halfBoundary + (float) bounds.getWidth() + labelGap();
		if (aMargin > margin) margin = (int) (aMargin + 0.5);
		bounds = font.getStringBounds(botVertLabel,context);
		aMargin = (float) bounds.getWidth() + halfBoundary + labelGap();
		if (aMargin > margin) margin = (int) (aMargin + 0.5);
		return margin;
	}

	/**
	 * Starts from half the configured left margin and widens it to the widest legend text plus a
	 * gap on each side; drawBoundary then raises it to the configured right margin if smaller.
	 */
	private int rightMarginForLegend(Graphics2D g2) {
		int margin = iApp.leftMargin()/2;
		if (iApp.legendItems().size() > 0) {
			Collection<Appearance.TextItem> items = iApp.legendItems();
			if (items.size() > 0) {
				float maxSize = 0f;
				Font font = iApp.legendFont();
				FontRenderContext context = g2.getFontRenderContext();
				for (Appearance.TextItem item : items) {
					Rectangle2D bounds = font.getStringBounds(item.text(),context);
					if ((float)bounds.getWidth() > maxSize) maxSize = (float) bounds.getWidth();
				}
				maxSize = maxSize + 2*labelGap();
				if (maxSize > margin) margin = (int) (maxSize + 0.5);
			}
		}
		return margin;
	}

	/**
	 * Centres the title over the inner box, with its baseline three descents above the outer top
	 * edge.
	 */
	private void drawTitle(Graphics2D g2) {

		String title = iApp.title().text();
		if (title.length() > 0) {
			// Get font parameters
			Font font = iApp.title().font();
			g2.setFont(font);
			FontRenderContext context = g2.getFontRenderContext();
			float descent = font.getLineMetrics(title,context).getDescent();

			// Find the bounds of the string
			Rectangle2D bounds 
			= font.getStringBounds(title,context);

			// Find the position for the title
			float y = iOuterBoundary.y() - 3*descent;
			float x = iInnerBoundary.x() + (iInnerBoundary.width() - (float) bounds.getWidth())/2f;

			// Draw the title
			g2.setPaint(iApp.title().color());
			g2.drawString(title,(int)x,(int)y);

		}
	}

	/**
	 * Centres the x-axis label under the inner box, one text height plus half a label gap below
	 * the outer bottom edge.
	 */
	private void drawXLabel(Graphics2D g2) {

		String label = iApp.xAxis().label().text();
		if (label.length() > 0) {

			// Get font parameters
			Font font = iApp.xAxis().label().font();
			g2.setFont(font);
			FontRenderContext context = g2.getFontRenderContext();

			// Find the bounds of the string
			Rectangle2D bounds = font.getStringBounds(label,context);

			// Find the position for the label
			float x = iInnerBoundary.x() + (iInnerBoundary.width() - (float) bounds.getWidth())/2f;
			float y = iOuterBoundary.y() + iOuterBoundary.height() + (float) bounds.getHeight() + 
					labelGap()*0.5f;

			// Draw the label
			g2.setPaint(iApp.xAxis().label().color());
			g2.drawString(label,(int)x,(int)y);

		}
	}

	/**
	 * Draws the y-axis label running bottom to top, centred on the panel height.
	 */
	private void drawYLabel(Graphics2D g2) {

		String label = iApp.yAxis().label().text();
		if (label.length() > 0) {
			float height = getSize().height;  // panel size

			// Get font parameters
			Font font = iApp.yAxis().label().font();
			g2.setFont(font);
			FontRenderContext context = g2.getFontRenderContext();

			// Find the bounds of the string
			Rectangle2D bounds = font.getStringBounds(label,context);

			// Find the position for the label
			float y = iOuterBoundary.x() - 2*labelGap();
			// For example, a panel height of 600 and a label width of 100 give x = -350, so the
			// text spans screen y from 350 up to 250.
			float x = -1f*(height/2 + (float) bounds.getWidth()/2);

			// Transform the text and draw
			AffineTransform save = g2.getTransform();
			AffineTransform at = new AffineTransform();
			at.setToRotation( - Math.PI / 2.0, 0.0, 0.0 );
			g2.transform(at);
			g2.setPaint(iApp.yAxis().label().color());
			g2.drawString(label,(int)x,(int)y);
			// Restores the saved transform so the rest of the paint is not rotated.
			g2.setTransform(save);

		}
	}

	/**
	 * Draws count-1 interior x ticks spaced width/count apart. For example, a width of 600 and a
	 * count of 4 give ticks at offsets 150, 300 and 450; the tick at the right edge is excluded by
	 * xMax.
	 */
	private void drawXTicks(Graphics2D g2) {

		// Get data
		Appearance.Axis.Ticks ticks = iApp.xAxis().ticks();
		int numTicks = calcXTicks(ticks);
		if (!ticks.show() || numTicks < MINTICKS) return;
		Rectangle boundary = iInnerBoundary;
		// Ticks sit on the inner box unless configured to sit on the outer box.
		if (!ticks.atInnerBoundary()) boundary = iOuterBoundary;
		g2.setStroke(new BasicStroke(ticks.width()));
		g2.setPaint(ticks.color());

		float xGap = boundary.width()/numTicks;
		float x = boundary.x() + xGap;
		float xMax = boundary.x() + boundary.width() - iApp.boundaryWidth();
		while (x < xMax) {

			// start point
			if (!ticks.extend()) {
				float y = boundary.y() + boundary.height() - iApp.boundaryWidth() - 1f;
				Point2D bottom = new Point2D.Float(x,y);
				Point2D top = new Point2D.Float(x,y-ticks.length());
				Line2D line = new Line2D.Float(bottom,top);
				g2.draw(line);

				// end points
				y = boundary.y() + iApp.boundaryWidth() + 1f;
				top = new Point2D.Float(x,y);
				bottom = new Point2D.Float(x,y+ticks.length());
				line = new Line2D.Float(top,bottom);
				g2.draw(line);
			} else {
				// Extended ticks run the full height as grid lines.
				float y = boundary.y() + boundary.height();
				Point2D bottom = new Point2D.Float(x,y);
				Point2D top = new Point2D.Float(x,boundary.y() + ticks.width()/2);
				Line2D line = new Line2D.Float(bottom,top);
				g2.draw(line);
			}
			x = x + xGap;
		} 
	}

	/**
	 * Returns the configured count, or 0 when a third of the inner width multiplied by pixels per
	 * x unit is below MINTICKSPACING. For example, a width of 600 over an x range of 10 gives
	 * 200*60 = 12000 and keeps the count, while a range of 10000 gives 200*0.06 = 12 and
	 * suppresses the ticks.
	 */
	private int calcXTicks(Appearance.Axis.Ticks ticks) {
		int numTicks = ticks.count();
		float xGap = iInnerBoundary.width()/3f;
		int numPixels = (int) (xGap * pixelsPerX());
		if (numPixels < MINTICKSPACING) numTicks = 0;
		return numTicks;
	}

	private void drawYTicks(Graphics2D g2) {

		// Get data
		Appearance.Axis.Ticks ticks = iApp.yAxis().ticks();
		int numTicks = calcYTicks(ticks);
		if (!ticks.show() || numTicks < MINTICKS) return;
		Rectangle boundary = iInnerBoundary;
		if (!ticks.atInnerBoundary()) boundary = iOuterBoundary;
		g2.setStroke(new BasicStroke(ticks.width()));
		g2.setPaint(ticks.color());

		// Unlike x, the y gap divides by count+1. A height of 500 and a count of 4 give ticks at
		// offsets 100, 200, 300 and 400.
		float yGap = boundary.height()/(ticks.count()+1);
		float y = boundary.y() + yGap;
		float yMax = boundary.y() + boundary.height() - iApp.boundaryWidth();
		while (y < yMax) {

			// start point
			if (!ticks.extend()) {
				float x = boundary.x() + iApp.boundaryWidth();
				Point2D left = new Point2D.Float(x,y);
				Point2D right = new Point2D.Float(x+ticks.length(),y);
				Line2D line = new Line2D.Float(left,right);
				g2.draw(line);

				// end points
				x = boundary.x() + boundary.width() - iApp.boundaryWidth(); 
				left = new Point2D.Float(x,y);
				right = new Point2D.Float(x-ticks.length(),y);
				line = new Line2D.Float(left,right);
				g2.draw(line);
			} else {
				float x = boundary.x();
				Point2D left = new Point2D.Float(x,y);
				Point2D right = new Point2D.Float(x + boundary.width() - ticks.length(),y);
				Line2D line = new Line2D.Float(left,right);
				g2.draw(line);
			}

			y = y + yGap;

		}

	}

	/**
	 * Same suppression rule as calcXTicks, applied to the inner height and pixels per y unit.
	 */
	private int calcYTicks(Appearance.Axis.Ticks ticks) {
		int numTicks = ticks.count();
		float yGap = iInnerBoundary.height()/3f;
		int numPixels = (int) (yGap * pixelsPerY());
		if (numPixels < MINTICKSPACING) numTicks = 0;
		return numTicks;
	}

	/**
	 * Writes the minimum and maximum x values centred under the left and right boundary stroke
	 * centres, at the same baseline formula as the x-axis label.
	 */
	private void drawXScales(Graphics2D g2) {

		// Check if we're supposed to show scales
		Appearance.Axis axis = iApp.xAxis();
		if (axis.showScale()) {

			// Get the scale values
			float halfBoundary = iApp.boundaryWidth()/2;
			String leftLabel = axis.format(iMinScaleX);
			String rightLabel = axis.format(iMaxScaleX);

			// Get font parameters
			Font font = axis.label().font();
			g2.setFont(font);
			g2.setPaint(axis.label().color());
			FontRenderContext context = g2.getFontRenderContext();

			// Find the bounds of the left label and draw the label
			Rectangle2D bounds = font.getStringBounds(leftLabel,context);
			float x = iOuterBoundary.x() - (float) bounds.getWidth()/2f + halfBoundary;
			float y = iOuterBoundary.y() + iOuterBoundary.height() + (float) bounds.getHeight()
					+ labelGap()/2;
			g2.drawString(leftLabel,(int)x,(int)y);

			// Find the bounds of the right label and draw the label
			bounds = font.getStringBounds(rightLabel,context);
			x = (float) (iOuterBoundary.x() + iOuterBoundary.width() - halfBoundary 
					- bounds.getWidth()/2.0);
			g2.drawString(rightLabel,(int)x,(int)y);

		}
	}

	/**
	 * Right-aligns the two y labels a label gap left of the outer box, with baselines one descent
	 * below the top and bottom stroke centres.
	 */
	private void drawYScales(Graphics2D g2,String topLabel,String botLabel) {

		// Check if we're supposed to show scales
		Appearance.Axis axis = iApp.yAxis();
		if (axis.showScale()) {

			// Get the scale values
			float halfBoundary = iApp.boundaryWidth()/2;

			// Get font parameters
			Font font = axis.label().font();
			g2.setFont(font);
			g2.setPaint(axis.label().color());
			FontRenderContext context = g2.getFontRenderContext();

			// Find the bounds of the top label and draw the label
			Rectangle2D bounds = font.getStringBounds(topLabel,context);
			float descent = font.getLineMetrics(topLabel,context).getDescent();
			float x = (float) (iOuterBoundary.x() - bounds.getWidth() - labelGap());
			float y = iOuterBoundary.y() + halfBoundary + descent;
			g2.drawString(topLabel,(int)x,(int)y);

			// Find the bounds of the bottom label and draw the label
			bounds = font.getStringBounds(botLabel,context);
			descent = font.getLineMetrics(botLabel,context).getDescent();
			x = iOuterBoundary.x() - (float) bounds.getWidth() - labelGap();
			y = iOuterBoundary.y() + iOuterBoundary.height() - halfBoundary + descent;
			g2.drawString(botLabel,(int)x,(int)y);

		}
	}

	/**
	 * Each configured line is checked against the current scale range before it is drawn.
	 * Horizontal lines are tested on y and vertical lines on x. Fit lines are tested by their y at
	 * the minimum x. A line out of range is reported through Chart.throwError with
	 * LINE_OUTSIDE_RANGE.
	 */
	private void drawLines(Graphics2D g2) throws Chart.Xcp, Exception {

		// Check the positions of the lines
		Collection<Appearance.HorzLine> horzLines = iApp.horzLines();
		for (Appearance.HorzLine line : horzLines) {
			if (line.yPos() >= iMinScaleY && line.yPos() <= iMaxScaleY)
				drawHorzLine(line,g2);
			else {
				MAppMsg msg = ChartMsgs.get(ChartMsgs.LINE_OUTSIDE_RANGE);
				Chart.throwError(msg.format("y value"));
			}
		}
		Collection<Appearance.VertLine> vertLines = iApp.vertLines();
		for (Appearance.VertLine line : vertLines) {
			if (line.xPos() >= iMinScaleX && line.xPos() <= iMaxScaleX)
				drawVertLine(line,g2);
			else {
				MAppMsg msg = ChartMsgs.get(ChartMsgs.LINE_OUTSIDE_RANGE);
				Chart.throwError(msg.format("x value"));
			}
		}
		Collection<Appearance.LinearFitLine> fitLines = iApp.fitLines();
		for (Appearance.LinearFitLine line : fitLines) {
			float y = line.slope() * iMinScaleX + line.intercept();
			if (y >= iMinScaleY && y <= iMaxScaleY)
				drawLinearFitLine(line,g2);
			else {
				MAppMsg msg = ChartMsgs.get(ChartMsgs.LINE_OUTSIDE_RANGE);
				Chart.throwError(msg.format("x value"));
			}
		}	
	}

	/**
	 * Draws the fit line across the whole x scale range.
	 */
	private void drawLinearFitLine(Appearance.LinearFitLine line, Graphics2D g2) {

		// Get left and right extents
		float yLeft = line.slope() * iMinScaleX + line.intercept();
		float xLeft = iMinScaleX;
		float yRight = line.slope() * iMaxScaleX + line.intercept();
		float xRight = iMaxScaleX;

		// Inset the right end so the line fits within boundary
		float offset = (line.width()-1)/pixelsPerX();
		xRight = xRight - offset;

		// Draw the line
		Point2D left = new Point2D.Float(xPos(xLeft),yPos(yLeft));
		Point2D right = new Point2D.Float(xPos(xRight),yPos(yRight));
		Line2D line2d = new Line2D.Float(left,right); 
		g2.setPaint(line.color());
		g2.setStroke(new BasicStroke(line.width()));
		g2.draw(line2d);

	}

	/**
	 * Draws the line across the x range, registers a hover band for its label and, when an
	 * uncertainty is set, adds dashed lines at y minus and plus that amount.
	 */
	private void drawHorzLine(Appearance.HorzLine line, Graphics2D g2) {

		// Draw the line
		float xLeft = xPos(iMinScaleX);
		float y = yPos(line.yPos());
		Point2D left = new Point2D.Float(xLeft,y);
		// Pulls the right end in by the stroke width minus one pixel so a thick line stays inside
		// the plot.
		float offset = (line.width()-1)/pixelsPerX();
		float xRight = xPos(iMaxScaleX - offset);
		Point2D right = new Point2D.Float(xRight,y);
		Line2D line2d = new Line2D.Float(left,right);
		g2.setPaint(line.color());
		g2.setStroke(new BasicStroke(line.width()));
		g2.draw( line2d );

		// Set up hover
		Rectangle2D rect 
		= new Rectangle2D.Float(
				(float)left.getX(),
				(float) (left.getY() - HOVERHALFWIDTH + 1.0),
				(float)(line2d.getX2() - line2d.getX1()),
				2*HOVERHALFWIDTH);
		hoverMgr().add(LINESGROUP,line.label(),rect);

		// Plot the uncertainty lines
		if (line.uncer() != -1.0f) {
			y = yPos(line.yPos() - line.uncer());
			left = new Point2D.Float(xLeft,y);
			right = new Point2D.Float(xRight,y);
			line2d = new Line2D.Float(left,right);
			g2.setStroke(Utility.dashedStroke(1f));
			g2.draw(line2d);			
			y = yPos(line.yPos() + line.uncer());
			left = new Point2D.Float(xLeft,y);
			right = new Point2D.Float(xRight,y);
			line2d = new Line2D.Float(left,right);
			g2.draw(line2d);
		}

	}

	/**
	 * Draws the line across the y range, registers a 10-pixel-wide hover band for its label and,
	 * when an uncertainty is set, adds dashed lines at x minus and plus that amount.
	 */
	private void drawVertLine(Appearance.VertLine line, Graphics2D g2) {

		// Draw the line
		float x = xPos(line.xPos());
		float yMin = yPos(iMinScaleY);
		// Moves the top end down one pixel's worth of data units.
		float offset = 1f /pixelsPerY();
		float yMax = yPos(iMaxScaleY - offset);
		g2.setStroke(new BasicStroke(line.width()));
		g2.setPaint(line.color());
		Point2D bottom = new Point2D.Float(x,yMin);
		Point2D top = new Point2D.Float(x,yMax);
		Line2D line2d = new Line2D.Float(bottom,top);
		g2.draw( line2d );

		// Set up hover
		Rectangle2D rect 
		= new Rectangle2D.Float(
				(float) (top.getX() - HOVERHALFWIDTH - 1f),
				(float) top.getY(),
				2*HOVERHALFWIDTH,
				(float)(line2d.getY1() - line2d.getY2()));
		hoverMgr().add(LINESGROUP,line.label(),rect);
		
		// Draw the uncertainty line
		if (line.uncer() != -1.0f) {
			float xLeft = xPos(line.xPos() - line.uncer());
			g2.setStroke(Utility.dashedStroke(1f));
			bottom = new Point2D.Float(xLeft,yMin);
			top = new Point2D.Float(xLeft,yMax);
			line2d = new Line2D.Float(bottom,top);
			g2.draw(line2d);			
			float xRight = xPos(line.xPos() + line.uncer());
			bottom = new Point2D.Float(xRight,yMin);
			top = new Point2D.Float(xRight,yMax);
			line2d = new Line2D.Float(bottom,top);
			g2.draw(line2d);	
		}
	}

	/**
	 * Stacks the legend items in the right margin, each centred horizontally, with its first
	 * character capitalised.
	 */
	private void drawLegend(Graphics2D g2) {
		Collection<Appearance.TextItem> items = iApp.legendItems();
		if (items.size() > 0) {

			// Get font parameters
			Font font = iApp.legendFont();
			g2.setFont(font);
			FontRenderContext context = g2.getFontRenderContext();

			// Find the location to begin drawing the text
			Iterator<Appearance.TextItem> iter = items.iterator();
			Rectangle2D bounds = font.getStringBounds(iter.next().text(),context);
			// The block height is (items+1) times two line heights, measured on the first item.
			// For example, 3 items of height 15 give 120; in a 500-pixel box the first baseline is
			// 15 + 190 below the top.
			float height = (float)(items.size()+1)*(float)bounds.getHeight()*2f;
			float y = iOuterBoundary.y() + (float)bounds.getHeight()
					+ (iOuterBoundary.height() - height)/2f;
			float xLeft = iOuterBoundary.x() + iOuterBoundary.width();

			// Draw the text
			for (Appearance.TextItem item : items) {
				g2.setPaint(item.color());
				bounds = font.getStringBounds(item.text(),context);
				float x = xLeft + ((float) iRightMargin - (float)bounds.getWidth())/2f;
				MString text = new MString(item.text());
				text.capFirstChar();
				g2.drawString(text.toString(),(int)x,(int)y);
				y = (float) (y + bounds.getHeight());
				// Each item advances two line heights, leaving a blank line between entries.
				g2.drawString("",(int)x,(int)y);
				y = (float) (y + bounds.getHeight());
			}
		}
	}
	
	/**
	 * Pixels per data unit along x; float division, so a zero x range gives infinity or NaN rather
	 * than an exception.
	 */
	float pixelsPerX() {
		float width = iInnerBoundary.width();
		float factor = width/(iMaxScaleX - iMinScaleX);
		return factor;
	}
	
	float pixelsPerY() {
		float height = iInnerBoundary.height();
		float factor = height/(iMaxScaleY - iMinScaleY);
		return factor;
	}

	/**
	 * Maps a data x linearly onto the inner box. For example, with x = 60, a width of 600 and a
	 * range of 0 to 10, the value 2.5 maps to 60 + 150 = 210.
	 */
	private float xPos(float x) {
		double width = iInnerBoundary.width();
		double factor = (x - iMinScaleX)/(iMaxScaleX - iMinScaleX);
		double pos = iInnerBoundary.x() + width*factor;
		return (float) pos;
	}

	/**
	 * Same mapping for y but inverted, because screen y grows downward: the minimum maps to the
	 * bottom edge and the maximum to the top.
	 */
	private float yPos(float y) {
		double height = iInnerBoundary.height();
		double factor = (y - iMinScaleY)/(iMaxScaleY - iMinScaleY);
		double pos = iInnerBoundary.y() + height - height*factor;
		return (float) pos;
	}

	/**
	 * One percent of the screen width, rounded (1920 gives 19). It is read from the toolkit on
	 * every call, so gaps scale with the screen rather than the panel.
	 */
	private static int labelGap() {
		Toolkit tKit = Toolkit.getDefaultToolkit();
		Dimension screen = tKit.getScreenSize();
		int gap = (int) (0.5 + screen.width*0.01);
		return gap;
	}

	/**
	 * Float rectangle with float getters; rect() returns the backing object itself, so changes to
	 * it alter this rectangle.
	 */
	static class Rectangle {

		private Rectangle2D.Float iRect = null;

		public Rectangle(float x,float y,float width,float height) {
			iRect = new Rectangle2D.Float(x,y,width,height);
		}

		public float x() {return (float) iRect.getX();}
		public float y() {return (float) iRect.getY();}
		public float width() {return (float) iRect.getWidth();}
		public float height() {return (float) iRect.getHeight();}
		public Rectangle2D.Float rect() {return iRect;}
	}

	/**
	 * Base for per-chart-type painters. Subclasses validate the data, report the y extents and
	 * draw the series. The x extents and the uncertainty flag are shared here.
	 */
	static abstract class Drawer {

		private boolean iIsUncer = false;
		// Hover strings
		static final String HOVERLABELSEP = ": ";
		static final String HOVERXYSEP = " , ";

		void setIsUncer(boolean isUncer) {iIsUncer = isUncer;}
		boolean isUncer() {return iIsUncer;}
		abstract void checkData(Chart chart) throws Chart.Xcp;

		/**
		 * Smallest x over every series, skipping points without an x; with no such points it
		 * returns Float.MAX_VALUE, leaving min above max.
		 */
		float minDataX(Chart chart) {
			float min = Float.MAX_VALUE;
			for (DataSeries.Set<XYpoint.Float> series : chart.allSeries()) {
				Iterator<XYpoint.Float> iter = series.iterator();
				while (iter.hasNext()) {
					XYpoint.Float point = iter.next();
					if (point.hasX()) {
						float value = (float) point.x();
						if (value < min) min = value;
					}
				}
			}
			return min;
		}

		/**
		 * Largest x over every series, skipping points without an x; with no such points it
		 * returns -Float.MAX_VALUE.
		 */
		float maxDataX(Chart chart) {
			float max = -Float.MAX_VALUE;
			for (DataSeries.Set<XYpoint.Float> series : chart.allSeries()) {
				Iterator<XYpoint.Float> iter = series.iterator();
				while (iter.hasNext()) {
					XYpoint.Float point = iter.next();
					if (point.hasX()) {
						float value = (float) point.x();
						if (value > max) max = value;
					}
				}
			}
			return max;
		}


		abstract float minDataY(Chart chart);
		abstract float maxDataY(Chart chart);

		/**
		 * Called after the boundary, labels, legend and ticks, and before the reference lines, so
		 * lines paint over the series.
		 */
		abstract void draw(Chart chart, ChartPanel panel, Graphics2D g2) throws Exception;
	}

}
