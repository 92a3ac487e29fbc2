/*
 * Runs the chart Viewer through its main method against a temporary folder of chart files and
 * clicks its Open, Close and Help buttons, checking the tab titles and the status lines each step
 * leaves. Before each test the folder gets a scatter chart and an overlap chart at its top, a bars
 * chart in a sub-folder, and the same bars chart under a .txt name; after each test every window
 * is disposed so window searches find only the current test's windows. The status box shows its
 * newest line first, at index 0.
 */
package chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import filedialog.FileChooser;

import help.HelpWindow;

import swing.StatusBox;

class ViewerTest
{
	@TempDir
	File iDir;

	@BeforeEach
	void writeCharts() throws Exception
	{
		Chart[] charts = ChartExample.charts();
		File sub = new File(iDir, "sub");
		sub.mkdir();
		charts[0].write(new File(iDir, "b.cht")); // Scatter
		charts[4].write(new File(iDir, "a.cht")); // Overlap
		charts[1].write(new File(sub, "c.cht")); // Bars
		// This file never appears as a tab, so only the .cht files are opened.
		charts[1].write(new File(iDir, "bars.txt"));
	}

	@AfterEach
	void closeWindows() {for (Window window : Window.getWindows()) window.dispose();}

	static String tabs(Viewer viewer)
	{
		// Tab titles joined by commas, in tab order.
		JTabbedPane pane = find(viewer, JTabbedPane.class, null);
		String titles = "";
		for (int i = 0; i < pane.getTabCount(); i++) titles += (i > 0 ? "," : "") + pane.getTitleAt(i);
		return titles;
	}

	/** @return The first component of the type, and with the text if one is given. */
	static <T> T find(Container container, Class<T> type, String text)
	{
		for (Component comp : container.getComponents())
		{
			// Depth-first over the component tree; the text, when given, is compared with a
			// button's trimmed text, so a text is only passed with a button type.
			if (type.isInstance(comp) && (text == null || text.equals(((AbstractButton)comp).getText().trim()))) return type.cast(comp);
			T found = comp instanceof Container ? find((Container)comp, type, text) : null;
			if (found != null) return found;
		}
		return null;
	}

	@Test
	void startOpensEachChartOfTheFolderSortedByTitle() throws Exception
	{
		Viewer.main(new String[] {"-d", iDir.getPath()});
		assertEquals("Overlap,Scatter", tabs(Viewer.singleton()));
		// A second start replaces the tabs rather than adding to them: the result is sorted again,
		// with Bars from the sub-folder first.
		Viewer.main(new String[] {"-d", iDir.getPath(), "-r"});
		assertEquals("Bars,Overlap,Scatter", tabs(Viewer.singleton()));
		assertEquals(" Opened chart: Scatter", StatusBox.obj().getItemAt(0));
	}

	@Test
	void openAddsChosenChartsOnceAndCloseRemovesTheTab() throws Exception
	{
		Viewer.main(new String[] {"-d", iDir.getPath()});
		Viewer viewer = Viewer.singleton();
		// Buttons are clicked on the Swing event thread, and invokeAndWait holds the test until
		// the click has run.
		SwingUtilities.invokeAndWait(() -> find(viewer, AbstractButton.class, "Open").doClick());
		FileChooser chooser = null;
		for (Window window : Window.getWindows()) if (window instanceof FileChooser && window.isShowing()) chooser = (FileChooser)window;
		JFileChooser files = find(chooser, JFileChooser.class, null);
		SwingUtilities.invokeAndWait(() -> {
			// The two files are chosen and approved as if the user pressed the chooser's approve
			// button; Bars is handled first, so its line sits below the newer one.
			files.setSelectedFiles(new File[] {new File(iDir, "sub/c.cht"), new File(iDir, "b.cht")});
			files.approveSelection();
		});
		// The new chart is added after the existing tabs and the already opened Scatter is not
		// added again.
		assertEquals("Overlap,Scatter,Bars", tabs(viewer));
		assertEquals(" Chart already opened: Scatter", StatusBox.obj().getItemAt(0));
		assertEquals(" Opened chart: Bars", StatusBox.obj().getItemAt(1));

		// Close acts on the first tab, Overlap.
		SwingUtilities.invokeAndWait(() -> find(viewer, AbstractButton.class, "Close").doClick());
		assertEquals("Scatter,Bars", tabs(viewer));
		assertEquals(" Closed chart: Overlap", StatusBox.obj().getItemAt(0));
	}

	@Test
	void helpShowsTheViewersHelp() throws Exception
	{
		Viewer.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> find(Viewer.singleton(), AbstractButton.class, "Help").doClick());
		HelpWindow help = null;
		for (Window window : Window.getWindows()) if (window instanceof HelpWindow && window.isShowing()) help = (HelpWindow)window;
		assertEquals("Chart Viewer Help", help.getTitle());
		assertTrue(find(help, JTextPane.class, null).getText().contains("-r          searches the sub-folders of FOLDER too."));
	}
}
