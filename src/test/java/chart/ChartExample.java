package chart;

import java.io.File;

import math.DataSeries;
import math.XYpoint;

import evnovia.StdColor;

/** Example of the chart library: builds a chart of each kind and writes each as a .cht file into the folder named on
 * the command line. */
public class ChartExample
{
	public static void main(String[] args) throws Exception
	{
		// The folder is "charts" when no argument is given.
		File dir = new File(args.length > 0 ? args[0] : "charts");
		dir.mkdirs();
		// Each file is named by its chart's title, so the titles must differ and be usable as file
		// names.
		for (Chart chart : charts()) chart.write(new File(dir, chart.appearance().title().text() + Chart.CHARTEXT));
		System.out.println("Wrote charts to " + dir.getAbsolutePath());
	}

	/** @return A scatter chart, a vertical bar chart of each type and a horizontal overlap chart. */
	static Chart[] charts() throws Exception
	{
		// Scatter chart: a connected series, a series with y uncertainties, lines and a legend
		Appearance.ScatterChart scatterApp = new Appearance.ScatterChart();
		scatterApp.title().setText("Scatter");
		scatterApp.xAxis().label().setText("hour");
		scatterApp.yAxis().label().setText("temperature");
		scatterApp.addHorzLine(scatterApp.new HorzLine(6f, "mean", StdColor.GREEN, 2, 0.5f));
		scatterApp.addVertLine(scatterApp.new VertLine(4.5f, "noon"));
		scatterApp.addFitLine(scatterApp.new LinearFitLine(0.5f, 4f, "fit"));
		scatterApp.addLegendItem(scatterApp.new TextItem("measured", StdColor.BLUE));
		scatterApp.addLegendItem(scatterApp.new TextItem("estimated", StdColor.RED));
		Chart scatter = new Chart(scatterApp);
		DataSeries.Set<XYpoint.Float> measured = series("measured", 4f, 5f, 7f, 6f, 8f, 9f, 7.5f);
		scatter.addDataSeries(measured);
		scatter.setConnectPoints(measured.name());
		DataSeries.Set<XYpoint.Float> estimated = series("estimated", 5f, 5.5f, 6f, 6.5f, 7f, 7.5f, 8f);
		// Every point of the estimated series gets a y uncertainty of 0.8.
		for (XYpoint.Float point : estimated.objects()) point.setYUncer(0.8);
		scatter.addDataSeries(estimated, StdColor.RED);

		// The tests pick charts by position: 0 is the scatter chart, 1 to 3 are the bar types in
		// this order, and 4 is the overlap chart.
		return new Chart[] {scatter, bars("Bars", Appearance.VertBarChart.Type.NOTSTACKED),
				bars("Stacked bars", Appearance.VertBarChart.Type.STACKED),
				bars("Bars with uncertainty", Appearance.VertBarChart.Type.STACKEDWITHUNCER), overlap()};
	}

	/** @return A vertical bar chart of the type with two series of four bars, the first with y uncertainties; a chart with
	 * uncertainties has only the first, as its drawer draws only that one. */
	static Chart bars(String title, Appearance.VertBarChart.Type type) throws Exception
	{
		boolean uncer = type == Appearance.VertBarChart.Type.STACKEDWITHUNCER;
		Appearance.VertBarChart app = new Appearance.VertBarChart();
		app.setType(type);
		app.title().setText(title);
		app.addLegendItem(app.new TextItem("2025", StdColor.SLATEBLUE));
		if (!uncer) app.addLegendItem(app.new TextItem("2026", StdColor.GOLDENROD));
		Chart chart = new Chart(app);
		DataSeries.Set<XYpoint.Float> first = series("2025", 10f, 14f, 9f, 12f);
		for (XYpoint.Float point : first.objects()) point.setYUncer(1.5);
		chart.addDataSeries(first, StdColor.SLATEBLUE);
		if (!uncer) chart.addDataSeries(series("2026", 11f, 13f, 12f, 15f), StdColor.GOLDENROD);
		return chart;
	}

	/** @return A horizontal overlap chart: each bar spans from its x for the length of its y. */
	static Chart overlap() throws Exception
	{
		Appearance.HorzOverlapChart app = new Appearance.HorzOverlapChart();
		app.title().setText("Overlap");
		Chart chart = new Chart(app);
		// The overlap series is built here instead of with series(), because its points need their
		// own x values.
		DataSeries.Set<XYpoint.Float> tasks = new DataSeries.Set<XYpoint.Float>("tasks", new XYpoint.Float.OrderAdded());
		tasks.add(new XYpoint.Float(1f, 4f, "plan"));
		tasks.add(new XYpoint.Float(3f, 6f, "build"));
		// A bar spans from x for the length of y, so this one covers 8 to 10.
		tasks.add(new XYpoint.Float(8f, 2f, "test"));
		chart.addDataSeries(tasks, StdColor.FORESTGREEN);
		return chart;
	}

	/** @return A series of the y values in the order added, at x = 1, 2, ... */
	static DataSeries.Set<XYpoint.Float> series(String name, float... ys)
	{
		DataSeries.Set<XYpoint.Float> series = new DataSeries.Set<XYpoint.Float>(name, new XYpoint.Float.OrderAdded());
		// x counts from 1, and each label is the name's first letter plus that count, e.g. "m1"
		// for the first point of "measured".
		for (int i = 0; i < ys.length; i++) series.add(new XYpoint.Float(i + 1, ys[i], name.charAt(0) + "" + (i + 1)));
		return series;
	}
}
