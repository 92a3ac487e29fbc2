/*
 * Loads chart files and shows each chart in its own tab of a maximized window. The constructor
 * registers the directory and recurse arguments and builds the window. main then parses the
 * arguments, shows the window and calls start, which loads every chart file found in the given
 * directory. The Open button creates a FileChooser whose ChooserHandler reads the chosen files.
 * Both paths end in showChart, which adds a TabPanel unless a tab already has the same title. The
 * change, close and help handlers all work on the shared tabbed pane.
 */
package chart;

import filedialog.FileChooser;
import filedialog.FileChooserFilter;
import filedialog.FilePopupObject;

import help.HelpPrefs;
import help.HelpWindow;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mlib.MWildcard;

import evnovia.Preferences;

import swing.ColorButton;
import swing.ColorPanel;
import swing.StatusBox;
import swing.SwingProgram;

import briretec.Utility;

/**
 * Reads and displays one chart or multiple charts. Displays charts selected
 * with a file chooser or all charts in a directory.
 */

public class Viewer extends SwingProgram {
    /**
     * Each tab's title is its chart's title, which showChart compares to skip duplicates. Only
     * TabPanel components are ever added, which makes the casts in the handlers hold.
     */
    private JTabbedPane iTabbedPane = new JTabbedPane();

    private FileChooser iChooser = null;

    /**
     * showChart appends each new TabPanel here, in the order the charts were opened.
     */
    private LinkedList<TabPanel> iPanels = new LinkedList<TabPanel>();

    /**
     * Assigned as the last step of the constructor, so singleton() returns null until a Viewer has
     * been fully built.
     */
    private static Viewer Singleton = null;

    /**
     * @return Singular instance of the running viewer
     */
    public static Viewer singleton() {
        return Singleton;
    }
    public static final String PROGNAME = "Chart Viewer Program";

    public static final String VERSION = "21-May-2026";

    private static final String PROGTITLE = PROGNAME + " version " + VERSION;

    // Program argument symbols
    private static final String DIRARG = "d", RECURSEARG = "r";

    /**
     * Used as the chooser's filter list; start builds its directory wildcard from the same
     * extension.
     */
    private static final String[] CHARTEXTS = new String[] {
            Chart.CHARTEXT
        };

    private class WindowHandler extends WindowAdapter {
        @Override
        public void windowClosing(WindowEvent wevt) {
            // Closing the window ends the whole JVM, not only this frame.
            System.exit(0);
        }
    }

    /**
     * Handles when chart tab has been selected. Causes tab to be reset which
     * re-layouts components.
     */
    private class TabbedHandler implements ChangeListener {
        @Override
        public void stateChanged(ChangeEvent cevt) {
            // Swing returns null here when the pane has no tabs, for example after the last chart
            // has been closed.
            TabPanel tabPanel =
                (TabPanel) iTabbedPane.getSelectedComponent();
            if (tabPanel != null)
                tabPanel.reset();
        }
    }

    private class CloseHandler implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent aevt) {
            TabPanel tabPanel =
                (TabPanel) iTabbedPane.getSelectedComponent();
            if (tabPanel != null) {
                // The status message reads the title from the removed panel's own chart, so
                // removing the tab first does not lose it.
                iTabbedPane.remove(tabPanel);
                StatusBox.obj().showMsg(
                    "Closed chart: " + tabPanel.chartTitle(), false);
            }
        }
    }

    private class HelpHandler implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent aevt) {
            try {
                // Any failure while building or showing the help window ends in a status message
                // instead of an exception on the event thread.
                HelpWindow win =
                    new HelpWindow("Chart Viewer Help", "help.txt", null,
                            new HelpPrefs());
                win.centerRel(0.7, 0.6);
                win.setVisible(true);
            } catch (Exception xcp) {
                StatusBox.obj().showMsg("Unable to display help", true);
            }
        }
    }

    /**
     * Handles request for file open from button press. Creates and pops up
     * file chooser.
     */
    private class FileHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent aevt) {
            FileChooserFilter filter =
                new FileChooserFilter(CHARTEXTS, false, true, "chart files");
            Preferences pref = new Preferences();
            // A new chooser with its own listener is built on every press, and the field is
            // overwritten each time.
            iChooser =
                new FileChooser(pref, filter, false, false, true,
                        Viewer.this, false);
            iChooser.center(0.7, 0.7);
            iChooser.setFont(pref.menuFont());
            iChooser.addListener(new ChooserHandler());
            iChooser.setTitle("Select chart");
            iChooser.setVisible(true);
        }

    }

    /**
     * Handles message and selection events from the file chooser popup box.
     */
    private class ChooserHandler implements FileChooser.Listener {

        /**
         * Handles chart file selections from FileChooser.
         * 
         * @param fevt
         *        Event passed from file chooser
         */
        @Override
        public void selected(FileChooser.Event fevt) {
            LinkedList<FilePopupObject> selections = fevt.selections();
            if (selections != null && selections.size() > 0) {
                for (FilePopupObject obj : selections) {
                    try {
                        // Each selection's name is used as a file path. A failed read only posts
                        // the exception text to the status box, so the loop goes on with the
                        // remaining selections.
                        Chart chart = Chart.read(new File(obj.getName()));
                        showChart(chart);
                    } catch (Exception xcp) {
                        StatusBox.obj().showMsg(xcp.toString(), true);
                    }
                }
            }
        }

        /**
         * Event from FileChooser status box to display to status box.
         * 
         * @param fevt
         *        Event passed from file chooser
         */
        @Override
        public void message(FileChooser.Event fevt) {
            StatusBox.obj().showMsg(fevt.msg(), false);
        }
    }

    /**
     * Panel holding a chart.
     */
    private class TabPanel extends ColorPanel {

        private ChartPanel iChartPanel = null;

        /**
         * The chart panel is kept in a field so that reset can put it back in place after clearing
         * the panel.
         */
        TabPanel(ChartPanel chartPanel) {
            iChartPanel = chartPanel;
            setLayout(new BorderLayout());
            add(chartPanel, BorderLayout.CENTER);
        }

        String chartTitle() {
            return iChartPanel.appearance().title().text();
        }

        /**
         * Empties panel and then places chart panel in it. Used to change
         * manner of component layout upon selecting tab.
         */
        void reset() {
            // Clearing and then re-adding the same chart panel, then validating, makes the
            // container lay it out again for the current tab size.
            removeAll();
            add(iChartPanel, BorderLayout.CENTER);
            iChartPanel.repaint();
            validate();
        }
    }

    /**
     * Starts viewer application.
     * 
     * @param args
     *        Program arguments
     */
    public static void main(String[] args) {
        try {
            // The constructor must run first because it registers the arguments that parse reads.
            // The window is shown before start, so charts appear while the directory is still
            // being loaded.
            Viewer viewer = new Viewer();
            viewer.progArgs().parse(args);
            viewer.setVisible(true);
            viewer.start();
        } catch (NullPointerException xcp) {
            xcp.printStackTrace();
        } catch (Exception xcp) {
            System.out.println(Utility.xcpMsg(xcp));
        }
    }

    /**
     * Returns main panel holding all GUI components.
     * 
     * @return Main panel
     */
    private ColorPanel mainPanel() {
        // The tabbed pane fills the centre. Above it sits a horizontal bar holding, from left to
        // right, Open, Close, Help and the shared status box.
        ColorPanel main = new ColorPanel();
        main.setLayout(new BorderLayout());
        main.add(iTabbedPane, BorderLayout.CENTER);

        ColorPanel top = new ColorPanel();
        top.setLayout(new BoxLayout(top, BoxLayout.X_AXIS));
        ColorButton openButton = new ColorButton("Open");
        openButton.setToolTipText("Open a chart or charts");
        openButton.addActionListener(new FileHandler());
        top.add(openButton);

        ColorButton closeButton = new ColorButton("Close");
        closeButton.setToolTipText("Close the current chart");
        closeButton.addActionListener(new CloseHandler());
        top.add(closeButton);

        ColorButton helpButton = new ColorButton("Help");
        helpButton.setToolTipText("Show help");
        helpButton.addActionListener(new HelpHandler());
        top.add(helpButton);

        top.add(StatusBox.obj());
        top.setBorder(SwingProgram.STDBORDER);
        main.add(top, BorderLayout.NORTH);
        return main;
    }

    /**
     * Read and display charts specified in dir arg.
     * 
     * @throws Exception
     */
    private void start() throws Exception {
        // Directory loading happens only when the arguments report d as supplied; its first value,
        // trimmed, is the directory.
        if (progArgs().argSupplied(DIRARG)) {
            File dir =
                new File(progArgs().argValue(DIRARG, 0).trim());
            LinkedList<File> files = new LinkedList<File>();
            boolean recurse = progArgs().argSupplied(RECURSEARG);
            Utility.obtainFiles(files, new MWildcard("*" + Chart.CHARTEXT), dir, recurse);
            // Keying by chart title opens the tabs in title order and keeps only the last file
            // read for any repeated title. For example, files titled "Beta" and "Alpha" open as
            // Alpha, then Beta.
            TreeMap<String, Chart> ordered = new TreeMap<String, Chart>();
            for (File file : files) {
                // An exception from any read leaves start at once, so the remaining charts are not
                // shown and the change listener below is not registered.
                Chart chart = Chart.read(file);
                ordered.put(chart.appearance().title().text(), chart);
            }
            Iterator<Map.Entry<String, Chart>> iter = ordered.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Chart> entry = iter.next();
                Chart chart = entry.getValue();
                showChart(chart);
            }
        }
        // Registered only after the startup tabs have been added, so adding them does not trigger
        // a reset through this listener.
        iTabbedPane.addChangeListener(new TabbedHandler());
    }

    /**
     * Adds tab for chart unless chart is already loaded.
     * 
     * @param chart
     *        Chart to spawn tab for
     * 
     * @throws Exception
     */
    private void showChart(Chart chart) throws Exception {
        String chartTitle = chart.appearance().title().text();
        int numTabs = iTabbedPane.getTabCount();
        boolean tabExists = false;
        int tabNum = 0;
        // The scan stops at the first exact, case-sensitive title match. With tabs "A" and "B" and
        // a chart titled "B", it checks index 0, matches at index 1 and stops.
        while (tabNum < numTabs && !tabExists) {
            String title = iTabbedPane.getTitleAt(tabNum);
            tabExists = chartTitle.equals(title);
            tabNum++;
        }
        if (!tabExists) {
            // The chart panel is wrapped in a TabPanel so that TabbedHandler can re-layout it
            // whenever its tab is selected.
            ChartPanel chartPanel = new ChartPanel(chart);
            TabPanel tabPanel = new TabPanel(chartPanel);
            iTabbedPane.addTab(chart.appearance().title().text(), null,
                    tabPanel, null);
            iPanels.add(tabPanel);
            chartPanel.repaint();
            StatusBox.obj().showMsg(
                "Opened chart: " + chartTitle,
                false);
        } else {
            StatusBox.obj().showMsg("Chart already opened: " + chartTitle,
                    false);
        }
    }

    /**
     * Creates viewer program.
     * 
     * @throws Exception
     *         Unable to create viewer
     */
    private Viewer() throws Exception {
        super(PROGTITLE);
        setTitle(PROGNAME);
        addWindowListener(new WindowHandler());
        setExtendedState(Frame.MAXIMIZED_BOTH);

        StatusBox.obj().showMsg(PROGTITLE, false);

        // The current working directory serves as the default value for the directory argument.
        String curDir = System.getProperty("user.dir");

        // Add program input arguments
        progArgs()
                .addArg(DIRARG, "Directory of charts to open at startup",
                        curDir, false, 1, 1);
        progArgs().addArg(RECURSEARG, "Recurse to child directories",
                "default", false, 1, 1);

        // Built after the arguments are registered; the buttons' handlers use the tabbed pane
        // field, which is set up before this constructor body runs.
        getContentPane().add(mainPanel());

        Singleton = this;
    }
}
