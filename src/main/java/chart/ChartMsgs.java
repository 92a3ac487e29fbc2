/*
 * Keeps the chart package's user-facing error texts in one MAppMsg.Database, built once when the
 * class loads and read through get by keyword. Chart and the drawers fetch a message by one of the
 * keyword constants, fill its %1 placeholder through format, and pass the result to
 * Chart.throwError. If create throws, the exception is only printed and Db stays null.
 */
package chart;

import mlib.MAppMsg;

class ChartMsgs
{
	/**
	 * Filled only by the static initializer and never reassigned afterwards, so every caller
	 * shares the same message objects.
	 */
	private static MAppMsg.Database Db = null;

	// Keywords for messages
	
	static final String BARS_WIDTH_TOO_SMALL = "bars-width-too-small";
	static final String CHART_WIDTH_TOO_LARGE = "chart-width-too-large";
	static final String EMPTY_DATASERIES = "empty-dataseries";
	static final String DUPLICATE_DATASERIES = "duplicate-dataseries";
	static final String ONLY_ONE_SERIES = "only-one-set";
	static final String SERIES_NOT_SAME_SIZE = "sets-not-same-size";
	static final String NOT_POSITIVE_VALUE = "not-positive-value";
	static final String NOT_ENOUGH_SPACE = "not-enough-space";
	static final String VALUE_REQUIRED = "value-required";
	static final String UNABLE_TO_DRAW = "unable-to-draw";
	static final String NO_UNCERTAINTY = "no-uncertainty";
	static final String LINE_OUTSIDE_RANGE = "line-outside-range";
	static final String NULL_APPEARANCE = "null-appearance";
	static final String NULL_CHART = "null-chart";
	static final String FILE_NOT_FOUND = "file-not-found";
	static final String NO_PANEL_REUSE = "no-panel-reuse";
	static final String NO_SUCH_MARKER = "no-such-marker";

	static
	{
		try {Db = create();}
		catch (Exception xcp) {System.out.println(xcp);}
	}
	
	/** Returns the requested message. */
	public static MAppMsg get(String name) {return Db.get(name);}
	
	private ChartMsgs() {} // prevent instantiation

	/**
	 * Each keyword constant is paired here with its text, and get finds a message by that exact
	 * string, so a new keyword needs both a constant and an add line. A %1 in the text is replaced
	 * by the argument given to format; for example, Chart.read fills FILE_NOT_FOUND with the
	 * file's absolute path.
	 */
	private static MAppMsg.Database create() throws Exception
	{
		MAppMsg.Database db = new MAppMsg.Database();
		
		db.add(new MAppMsg(BARS_WIDTH_TOO_SMALL, "Width of bars is less than 1", true));
		db.add(new MAppMsg(CHART_WIDTH_TOO_LARGE, "Chart width too large for display", true));
		db.add(new MAppMsg(EMPTY_DATASERIES, "Data series is empty: %1", true));
		db.add(new MAppMsg(DUPLICATE_DATASERIES, "Duplicate data series: %1", true));
		db.add(new MAppMsg(ONLY_ONE_SERIES, "Only one data series permitted for %1", true));
		db.add(new MAppMsg(SERIES_NOT_SAME_SIZE, "Data series must have same number of points", true));
		db.add(new MAppMsg(NOT_POSITIVE_VALUE, "y values must be positive", true));
		db.add(new MAppMsg(NOT_ENOUGH_SPACE, "Not enough space for bars", true));
		db.add(new MAppMsg(VALUE_REQUIRED, "Datapoint %1 value required", true));
		db.add(new MAppMsg(UNABLE_TO_DRAW, "Unable to draw chart: %1", true));
		db.add(new MAppMsg(NO_UNCERTAINTY, "Datapoints must have a positive yUncer value", true));
		db.add(new MAppMsg(LINE_OUTSIDE_RANGE, "Line is outside chart range: %1", true));
		db.add(new MAppMsg(NULL_APPEARANCE, "Appearance is null", true));
		db.add(new MAppMsg(NULL_CHART, "Chart is null", true));
		db.add(new MAppMsg(FILE_NOT_FOUND, "File not found: %1", true));
		db.add(new MAppMsg(NO_PANEL_REUSE, "Each chart must have its own chart panel", true));
		db.add(new MAppMsg(NO_SUCH_MARKER, "Marker does not exist: %1", true));

		return db;
	}
}
