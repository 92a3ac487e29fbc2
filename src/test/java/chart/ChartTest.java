/*
 * Tests the chart package through its public calls: charts and appearances written to files and
 * read back, each kind of chart painted into an off-screen image, hover tooltips, the rules each
 * drawer checks on its data, and export. Most tests take their charts from ChartExample.charts(),
 * and the indices they use rely on its order: scatter, bars, stacked bars, bars with uncertainty,
 * overlap. Drawer errors are found by capturing what the panel prints while it paints, since a
 * failing panel prints its message rather than throwing.
 */
package chart;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import math.DataSeries;
import math.XYpoint;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evnovia.StdColor;

class ChartTest
{
	/**
	 * JUnit gives each test a fresh temporary folder, so files written by one test never reach
	 * another.
	 */
	@TempDir
	File iDir;

	/** Paints the chart into an image; what the panel printed, its error messages, goes in printed[0]. */
	static BufferedImage paint(ChartPanel panel, String[] printed)
	{
		// The panel is never shown in a window, so its size is set here to match the image it is
		// painted into.
		panel.setSize(900, 600);
		BufferedImage image = new BufferedImage(900, 600, BufferedImage.TYPE_INT_RGB);
		// System.out is swapped for a buffer while painting and restored in the finally block,
		// even if paint throws, so later output is not swallowed.
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {panel.paint(image.createGraphics());}
		finally {System.setOut(out);}
		// Trimming makes a silent paint compare equal to "" and a single message compare without
		// its line separator.
		printed[0] = bytes.toString().trim();
		return image;
	}

	/**
	 * Lets a test compare an assertThrows result by its text inside one expression.
	 */
	static String message(Exception xcp) {return xcp.getMessage();}

	@Test
	void chartWrittenAndReadBack() throws Exception
	{
		Chart scatter = ChartExample.charts()[0];
		File file = new File(iDir, "scatter" + Chart.CHARTEXT);
		scatter.write(file);
		Chart read = Chart.read(file);

		assertEquals("Scatter", read.appearance().title().text());
		assertSame(ScatterDrawer.singleton(), read.appearance().drawer());
		// Only the measured series had setConnectPoints called on it, so it alone is listed.
		assertEquals("[measured]", read.connectedSeries().toString());
		assertEquals(1, ((Appearance.ScatterChart)read.appearance()).fitLines().size());
		// The first point of estimated was made at x 1, y 5 with label "e" + "1", given
		// uncertainty 0.8 before it was added, and coloured red by addDataSeries, so each of these
		// must survive the file.
		DataSeries.Set<XYpoint.Float> estimated = read.dataSeries("estimated");
		XYpoint.Float first = estimated.iterator().next();
		assertEquals(5.0, first.y());
		assertEquals(0.8, first.yUncer(), 1e-6);
		assertEquals("e1", first.label());
		assertEquals(StdColor.RED, first.stdColor());
		assertEquals(7, read.dataSeries("measured").size());
	}

	@Test
	void eachKindOfChartReadsBackWithItsDrawer() throws Exception
	{
		// Listed in the order charts() returns its charts, so drawers[i] is the drawer of
		// charts[i]; assertSame requires the shared singleton back, not an equal copy.
		ChartPanel.Drawer[] drawers = {ScatterDrawer.singleton(), UnstackedBarDrawer.singleton(), StackedBarDrawer.singleton(),
				UncerVertBarDrawer.singleton(), HorzOverlapDrawer.singleton()};
		Chart[] charts = ChartExample.charts();
		for (int i = 0; i < charts.length; i++)
		{
			File file = new File(iDir, i + Chart.CHARTEXT);
			charts[i].write(file);
			assertSame(drawers[i], Chart.read(file).appearance().drawer());
		}
	}

	@Test
	void appearanceWrittenReadAndDrawn() throws Exception
	{
		Appearance.ScatterChart app = new Appearance.ScatterChart();
		app.title().setText("From file");
		File file = new File(iDir, "look" + Chart.APPEXT);
		app.write(file);
		Appearance read = Appearance.read(file);
		assertSame(ScatterDrawer.singleton(), read.drawer());

		Chart chart = new Chart(read);
		chart.addDataSeries(ChartExample.series("points", 1f, 3f, 2f), StdColor.RED);
		String[] printed = new String[1];
		BufferedImage image = paint(new ChartPanel(chart), printed);
		assertEquals("", printed[0]);
		assertTrue(hasColor(image, StdColor.RED));

		Appearance.ScatterChart other = new Appearance.ScatterChart();
		other.marker().setSize(4); // changes that chart's marker alone
		assertEquals(Appearance.ScatterChart.Marker.DEFAULTSIZE, app.marker().size());

		// A missing file gives a Chart.Xcp whose message holds the absolute path.
		assertEquals("*** File not found: " + new File(iDir, "none").getAbsolutePath(),
				message(assertThrows(Chart.Xcp.class, () -> Appearance.read(new File(iDir, "none")))));
	}

	@Test
	void eachDrawerPaintsItsChartWithHovers() throws Exception
	{
		for (Chart chart : ChartExample.charts())
		{
			ChartPanel panel = new ChartPanel(chart);
			String[] printed = new String[1];
			BufferedImage image = paint(panel, printed);
			String title = chart.appearance().title().text();
			// The chart title is the failure message, so a failing loop pass names its chart.
			assertEquals("", printed[0], title);
			// The first point of the first series carries the colour it is drawn in, so finding
			// that colour shows the series was drawn.
			DataSeries.Set<XYpoint.Float> series = chart.allSeries().iterator().next();
			assertTrue(hasColor(image, series.iterator().next().stdColor()), title);
			assertTrue(hasColor(image, StdColor.BLUE), title); // title and axis labels
		}

		// A scatter point's hover gives its series, label and values
		Chart scatter = ChartExample.charts()[0];
		ChartPanel panel = new ChartPanel(scatter);
		paint(panel, new String[1]);
		XYpoint.Float point = scatter.dataSeries("measured").iterator().next();
		// xPos and yPos give the pixel the point is drawn at, so a mouse move there must give that
		// point's hover.
		int x = (int)panel.xPos(point), y = (int)panel.yPos(point);
		MouseEvent move = new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false);
		panel.hoverMgr().mouseMoved(move);
		// The text is series, label, then x and y: the measured series' first point is labelled m1
		// at x 1, y 4.
		assertEquals("measured, m1: 1 , 4", panel.getToolTipText());
	}

	/**
	 * Finds the pixel column for x from xPos of a point at that x; String.valueOf turns a missing
	 * tooltip into "null" so callers can use startsWith without a null check.
	 */
	static String hover(ChartPanel panel, float x, int y)
	{
		int at = (int)panel.xPos(new XYpoint.Float(x, 0f));
		panel.hoverMgr().mouseMoved(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, at, y, 0, false));
		return String.valueOf(panel.getToolTipText());
	}

	@Test
	void chartIsDrawnWhereItsPanelIsAndOverlapSeriesShareTheirRows() throws Exception
	{
		ChartPanel panel = new ChartPanel(ChartExample.charts()[0]);
		// The first paint is discarded so that both images below come from a panel that has
		// already painted once.
		paint(panel, new String[1]);
		BufferedImage alone = paint(panel, new String[1]);
		BufferedImage within = new BufferedImage(1000, 700, BufferedImage.TYPE_INT_RGB); // the panel 50, 60 into its window
		Graphics2D g = within.createGraphics();
		// Moving the origin to 50, 60 stands for the panel sitting inside a larger window; its
		// pixels there must equal those it drew at 0, 0.
		g.translate(50, 60);
		panel.paint(g);
		assertArrayEquals(alone.getRGB(0, 0, 900, 600, null, 0, 900), within.getRGB(50, 60, 900, 600, null, 0, 900));

		Chart overlap = ChartExample.overlap();
		// The later series holds one bar from x 6 for length 2, so 6 to 8; plan spans 1 to 5,
		// build 3 to 9 and test 8 to 10.
		DataSeries.Set<XYpoint.Float> later = new DataSeries.Set<XYpoint.Float>("later", new XYpoint.Float.OrderAdded());
		later.add(new XYpoint.Float(6f, 2f, "late"));
		overlap.addDataSeries(later, StdColor.RED);
		panel = new ChartPanel(overlap);
		paint(panel, new String[1]);
		int row = 0; // the first task's bar
		while (row < 600 && !hover(panel, 2f, row).startsWith("plan")) row++;
		// At x 7 in plan's row only late's bar can be hit, so late being found shows the second
		// series drawn in the first series' first row.
		assertTrue(hover(panel, 7f, row).startsWith("late"));
	}

	@Test
	void uncertaintyChartDrawsItsOwnBarsEveryTimeAndKeepsItsPoints() throws Exception
	{
		// Index 3 is the bars with uncertainty chart, which holds a single series.
		Chart first = ChartExample.charts()[3];
		// The other chart shares the first chart's appearance object, so both are drawn by the
		// same drawer.
		Chart other = new Chart(first.appearance());
		DataSeries.Set<XYpoint.Float> left = ChartExample.series("left", 20f, 30f, 5f); // 5 is below twice its uncertainty
		for (XYpoint.Float point : left.objects()) point.setYUncer(4);
		other.addDataSeries(left);
		// Exports are taken before any painting so that a change painting makes to either chart's
		// data would show below.
		String firstExport = first.export().toString(), otherExport = other.export().toString();

		ChartPanel firstPanel = new ChartPanel(first); // one panel a tab, as in the Viewer
		paint(firstPanel, new String[1]); // the panel takes its page colour in its first paint
		BufferedImage drawn = paint(firstPanel, new String[1]);
		// Painting the other chart between the two paints of the first must leave the first's
		// image, data and series count unchanged.
		paint(new ChartPanel(other), new String[1]);
		BufferedImage again = paint(firstPanel, new String[1]);

		assertArrayEquals(drawn.getRGB(0, 0, 900, 600, null, 0, 900), again.getRGB(0, 0, 900, 600, null, 0, 900));
		assertEquals(firstExport, first.export().toString());
		assertEquals(otherExport, other.export().toString());
		assertEquals(1, first.allSeries().size());
		for (XYpoint.Float point : left.objects()) assertEquals(4.0, point.yUncer(), 1e-6);
	}

	@Test
	void drawnLinesAndLegend() throws Exception
	{
		Chart scatter = ChartExample.charts()[0];
		BufferedImage image = paint(new ChartPanel(scatter), new String[1]);
		assertTrue(hasColor(image, StdColor.GREEN)); // the horizontal line

		Appearance.ScatterChart app = (Appearance.ScatterChart)scatter.appearance();
		// The line's y of 100 is well above the highest point, 9.
		app.addHorzLine(app.new HorzLine(100f, "too high"));
		String[] printed = new String[1];
		paint(new ChartPanel(scatter), printed);
		assertEquals("*** Line is outside chart range: y value", printed[0]);
	}

	@Test
	void dataBreakingADrawersRuleGivesItsMessage() throws Exception
	{
		// addDataSeries rejects an empty series and, as "A" shows against "a", a name that differs
		// only in case.
		Chart scatter = new Chart(new Appearance.ScatterChart());
		scatter.addDataSeries(ChartExample.series("a", 1f));
		assertEquals("*** Data series is empty: b", message(assertThrows(Chart.Xcp.class,
				() -> scatter.addDataSeries(ChartExample.series("b")))));
		assertEquals("*** Duplicate data series: A", message(assertThrows(Chart.Xcp.class,
				() -> scatter.addDataSeries(ChartExample.series("A", 2f)))));
		assertEquals("*** Appearance is null", message(assertThrows(Chart.Xcp.class, () -> new Chart(null))));

		// The bars chart already holds two series of four points each, so one more of a single
		// point breaks both bar drawers' rule.
		Chart bars = ChartExample.bars("b", Appearance.VertBarChart.Type.NOTSTACKED);
		bars.addDataSeries(ChartExample.series("short", 1f));
		assertEquals("*** Data series must have same number of points",
				message(assertThrows(Chart.Xcp.class, () -> UnstackedBarDrawer.singleton().checkData(bars))));
		assertEquals("*** Data series must have same number of points",
				message(assertThrows(Chart.Xcp.class, () -> StackedBarDrawer.singleton().checkData(bars))));

		Chart negative = new Chart(new Appearance.VertBarChart());
		negative.addDataSeries(ChartExample.series("n", 3f, -1f));
		// With every uncertainty set to 1 the uncertainty rule holds, so each of the three drawers
		// reports the -1.
		for (XYpoint.Float point : negative.allSeries().iterator().next().objects()) point.setYUncer(1);
		for (ChartPanel.Drawer drawer : new ChartPanel.Drawer[] {UnstackedBarDrawer.singleton(), StackedBarDrawer.singleton(),
				UncerVertBarDrawer.singleton()})
			assertEquals("*** Y values must be positive", message(assertThrows(Chart.Xcp.class, () -> drawer.checkData(negative))));

		Chart noUncer = new Chart(new Appearance.VertBarChart());
		noUncer.addDataSeries(ChartExample.series("u", 3f, 1f));
		assertEquals("*** Datapoints must have a positive yUncer value",
				message(assertThrows(Chart.Xcp.class, () -> UncerVertBarDrawer.singleton().checkData(noUncer))));

		Chart overlap = new Chart(new Appearance.HorzOverlapChart());
		DataSeries.Set<XYpoint.Float> noX = new DataSeries.Set<XYpoint.Float>("x", new XYpoint.Float.OrderAdded());
		// A point made from one value, which the overlap drawer rejects for lacking the x its bar
		// starts from.
		noX.add(new XYpoint.Float(2f));
		overlap.addDataSeries(noX);
		assertEquals("*** Datapoint x value required",
				message(assertThrows(Chart.Xcp.class, () -> HorzOverlapDrawer.singleton().checkData(overlap))));

		// A panel prints the message instead of drawing
		String[] printed = new String[1];
		paint(new ChartPanel(negative), printed);
		assertEquals("*** Y values must be positive", printed[0]);
	}

	@Test
	void exportGivesEachSeriesThenEachColour() throws Exception
	{
		// Series a holds (1, 1.5) and (2, 2) with no colour given, b holds (1, 3) coloured red.
		Chart chart = new Chart(new Appearance.ScatterChart());
		chart.appearance().title().setText("Export");
		chart.addDataSeries(ChartExample.series("a", 1.5f, 2f));
		DataSeries.Set<XYpoint.Float> b = ChartExample.series("b", 3f);
		b.iterator().next().setColor(StdColor.RED);
		chart.addDataSeries(b);
		String n = System.lineSeparator();
		// Series columns are named by position and show three decimals; colour columns group
		// points by colour in whole numbers, so a's 1.5 shows as 2 under BLUE; the second row
		// leaves b's and RED's fields empty as each has one point.
		assertEquals("Export" + n + "x-set1\ty-set1\tx-set2\ty-set2\tx-BLUE\ty-BLUE\tx-RED\ty-RED"
				+ n + "1.000\t1.500\t1.000\t3.000\t1\t2\t1\t3"
				+ n + "2.000\t2.000\t\t\t2\t2\t\t", chart.export().toString());
	}

	/**
	 * Needs an exact RGB match on some pixel, so only a colour drawn solidly somewhere counts.
	 */
	static boolean hasColor(BufferedImage image, Color color)
	{
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == color.getRGB()) return true;
		return false;
	}
}
