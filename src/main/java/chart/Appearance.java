package chart;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import evnovia.StdColor;

import briretec.Utility;

/**
* The <code>Appearance</code> class provides methods for 
* manipulating the display characteristics of a <code>Chart</code> 
* object. In most cases users will use the methods provided by 
* <code>Appearance</code> to modify the default chart appearance 
* values.
*/ 
public abstract class Appearance implements Serializable {
	
    /**
     * The class 
     * <code>Appearance.ScatterChart</code> is a subclass of 
     * <code>Appearance</code> that is used to identify 
     * <code>Scattergrams</code> and related chart styles. Objects 
     * of this type determine the chart drawer, marker type and 
     * size, and the connecting line color and 
     * width to be associated with <code>Scattergrams</code>. This 
     * class also provides public 
     * methods for retreiving and setting the properties that are 
     * unique to this chart style. 
     */ 
    public static class ScatterChart extends Appearance {
    
        /**
         * The class <code>Appearance.ScatterChart.Marker</code> 
         * provides a number of fixed objects that can be used to 
         * specify the type of marker used to indicate data points 
         * in instances of <code>Scattergrams</code>. Plot symbols 
         * available include solid and open squares and circles.
         */ 
        public static class Marker 
            implements Comparable<Marker>,Serializable {
            
            private String iName = null;
            /**
             * This default is assigned directly and skips the rounding in setSize, so a new marker
             * has the odd size 9. setSize(9) would store 10.
             */
            private Integer iSize = DEFAULTSIZE;
            private Boolean iShowCenterDot = false;
	    
            static final int DEFAULTSIZE = 9;
	
            /**
             * This fixed object represents square shaped 
             * markers.
             */ 
            public static final Marker SOLIDSQUARE 
                = new Marker("SolidSquare");
            /**
             * This fixed object represents hollow square shaped 
             * plot symbols.
             */ 
            public static final Marker OPENSQUARE 
                = new Marker("OpenSquare");
	    /**
             * This fixed object represents circular shaped 
             * marks.
             */ 
            public static final Marker SOLIDCIRCLE 
                = new Marker("SolidCircle");
	    /**
             * This fixed object represents hollow circular shaped plot 
             * symbols.
             */
            public static final Marker OPENCIRCLE 
                = new Marker("OpenCircle");  
	    
            public String name() { return iName; }
            /**
	     * Returns an integer reflecting the symbol size that 
             * will be used for the marker.
             * @return Marker size (in pixels). 
	     */  
            public int size() { return iSize; }     
	    
            /**
             * Returns a boolean value indicating whether or not a dot will
             * be plotted at the marker center
             * @return true if a centering dot will be drawn; otherwise 
             * returns false.
             */ 
            public boolean showCenterDot() { return iShowCenterDot; }
            
            /**
             * Identity gives 0, null gives -1, and anything else is ordered by name. A chart's
             * copied marker therefore compares equal to the constant it was copied from.
             */
            public int compareTo(Marker marker) {
                int result = 0;
		if (marker!= this) {
                    result = -1;
                    if (marker != null){
			result = iName.compareTo(marker.iName);
                    }
                }
                return result;
            }
	    
            public boolean equals(Marker marker) {
                if (compareTo(marker) == 0)
                    return true;
                return false;
	    
            }
	    
            public int hashCode() { return iName.toLowerCase().hashCode(); }
            
            /**
             * Sets the symbol size that will be used for the 
             * marker.
             * @param size Marker size (in pixels). If this 
             * value is set to zero the marker will not be 
             * drawn.
             */ 
            public void setSize(int size) { 
        	// Zero is kept as is, and a zero-size marker is not drawn.
        	if(size == 0)
        	    iSize = size;
        	else {
                    // Odd sizes are raised by one, for example 7 becomes 8 and 9 becomes 10. Even
                    // sizes are stored as given.
                    int rem = size % 2; // round marker size up to even number
                    if(rem > 0)
                    	size++;
		    
                    iSize = size;
        	}
            }    
            
            /**
             * Determines whether a dot will be drawn at the center of the marker
             * @param show if true a dot will be drawn in the center of the marker
             */ 
            public void setShowCenterDot(Boolean show) {
                iShowCenterDot = show;
            }
            
            private Marker(String name) { iName = name; }
            private Marker(Marker marker) { iName = marker.iName; iSize = marker.iSize; iShowCenterDot = marker.iShowCenterDot; } // a chart's own copy
        }
        
    
        /**
         * The chart keeps its own copy of the marker, so setSize or setShowCenterDot on it never
         * alters the shared SOLIDCIRCLE constant.
         */
        private Marker iMarker = new Marker(Marker.SOLIDCIRCLE);
        private StdColor iConnectionColor = DEFAULTLINECOLOR;
        /**
         * The default is assigned directly and is not rounded, so it stays 1 until
         * setConnectionWidth is called.
         */
        private int iConnectionWidth = 1;
	
    	// ScatterChart Constructor 
        public ScatterChart() { setDrawer(ScatterDrawer.singleton()); }  
        
        /**
         * Returns the <code>Marker</code> object 
         * that will be used to represent the <code>Scattergram</code> 
         * data points.
         * @see Appearance.ScatterChart.Marker
         */ 
        public Marker marker() { return iMarker; }     
        public StdColor connectionColor() { return iConnectionColor; }
        public int connectionWidth() { return iConnectionWidth; }
        /**
         * The marker passed in is copied. Later changes to the caller's object do not reach this
         * chart, while changes made through marker() do. A null argument throws
         * NullPointerException in the copy constructor.
         */
        public void setMarker(Marker marker) { iMarker = new Marker(marker); }
    
        /**
         * Sets the line color used to connect successive points 
         * in a scattergram.
         * @param color One of the pre-defined colors from 
         * StdColor
         * @see StdColor
         */ 
        public void setConnectionColor(StdColor color) {     
            iConnectionColor = color;
        } 
        
        /**
         * Sets the line width used to connect successive points 
         * in an instance of <code>Scattergram</code>.
         * @param width Connecting line width (in pixels).
         */ 
        public void setConnectionWidth(int width) {     
            // Same rounding as the line widths: 1 becomes 2 and 3 becomes 4.
            int rem = width % 2; // round line width up to even number
            if(rem >0)
        	width++;
	    
            iConnectionWidth = width;
        }  
    
    } // End of ScatterChart class 
    
    /**
     * The class <code>Appearance.VertBarChart</code> is 
     * a subclass of <code>Appearance</code> that is used to
     * identify charts specific to the display of bar chart data.
     * Objects of this class determine the 
     * <code>ChartPanel.Drawer</code> object that will be used to 
     * draw the bars based on the bar fill style specifier.
     */
    public static class VertBarChart extends Appearance {
	
        /**
         * The class <code>Appearance.VertBarChart.Type</code> 
         * provides a number of objects that can be used to specify 
         * the bar fill style.
         */
        public static class Type implements Comparable<Type>,Serializable {
            private String iName = null;
	    
            /** 
             * This case indicates that all bars will be filled 
             * to their respective ordinate values.  No special 
             * logic is required to fill the bars when using 
             * this fill style.
             */ 
            public static final Type NOTSTACKED
            = new Type("NotStacked");
	    /** 
             * This case indicates that all bars in the chart
             * will be stacked.  A complete data series will appear 
             * as a single chart bar -- consisting of segments sized 
             * to represent the contribution of each value from the 
             * DataSeries.
             */ 
            public static final Type STACKED
            = new Type("Stacked");
	    
            /**
             * Selects UncerVertBarDrawer in setType and selectDrawer.
             */
            public static final Type STACKEDWITHUNCER
            = new Type("StackedWithUncer");
	    
            public String name() { return iName; }
	    
            /**
             * Same rules as Marker.compareTo: identity gives 0, null gives -1, otherwise names
             * decide. A deserialized Type compares equal to its constant.
             */
            public int compareTo(Type type) {
                int result = 0;
                if (type!= this) {
                    result = -1;
                    if (type != null){
                    	result = iName.compareTo(type.iName);
                    }
                }
                return result;
            }
	    
            // Returns true if this algorithm is identical to specified alg,
            // false otherwise
            public boolean equals(Type type) {
                if (compareTo(type) == 0)
                    return true;
                return false;
            }
	    
            public int hashCode() { return iName.toLowerCase().hashCode(); }
	    
            private Type(String name) { iName = name; }
        }
	
        /**
         * The VertBarChart constructor still calls setType, because only setType installs the
         * matching drawer.
         */
        private Type iType = Type.NOTSTACKED;
        private Integer iBarSpacing = 5;
        private Integer iDataSeriesSpacing = 25;
	
        /**
	 * Creates a bar chart appearance using the 
	 * <code>NOTSTACKED</code> bar fill style.
	 * @see Appearance.VertBarChart.Type
	 */ 
        public VertBarChart() {    
            // Set initial drawing type: not stacked
            setType(Type.NOTSTACKED);  
    	    
            // Don't show abcissa scale on Discrete Scale Display	        
            xAxis().setShowScale(false);    
        }
	
        /** 
         * Returns the algorithm type
         */ 
    	public Type type() { return iType; }
    	
    	public int barSpacing() { return iBarSpacing; }
    	public int dataSeriesSpacing() { return iDataSeriesSpacing; }
    	
    	/**
            * Sets the algorithm type specified by type
            * @param type Algorithm type to be specified.
            */ 
    	public void setType(Type type) {  
            iType = type;		
            // These identity checks are reliable only for the shared constants passed in by
            // callers. Any other value, including null, selects UncerVertBarDrawer. Deserialized
            // objects go through selectDrawer instead.
            if(iType == Type.NOTSTACKED)
                setDrawer(UnstackedBarDrawer.singleton());
            else if (iType == Type.STACKED)
                setDrawer(StackedBarDrawer.singleton());
            else setDrawer(UncerVertBarDrawer.singleton()); 
    		
    	} 
	
        /** 
         * Specifies spacing between bars
         * @param spacing Inter-bar spacing, in pixels.
         * @throws Exception if spacing is not positive.
         */        
        public void setBarSpacing(int spacing) throws Exception {  
    	    // If the check throws, the previous spacing is kept.
    	    Utility.isPositive(spacing, "Bar spacing must be positive");
            iBarSpacing = spacing;  
    	}
    	
    	public void setDataSeriesSpacing(int spacing) throws Exception {
    	    Utility.isPositive(spacing, "Data series spacing must be positive");
            iDataSeriesSpacing = spacing; 
    	}
        
        /**
    	 * Re-establishes appropriate drawer after object has 
    	 * been deserialized.
    	 */ 
        private void readObject(java.io.ObjectInputStream in)
    	    throws IOException, ClassNotFoundException {
            // Default field reading must finish before selectDrawer runs, because selectDrawer
            // reads iType.
            in.defaultReadObject();
            selectDrawer();
    	}
	
    } // End of VertBarChart subclass 
    
    /**
     * The drawer is set here for new objects and again by selectDrawer after reading, because the
     * field is transient.
     */
    public static class HorzOverlapChart extends Appearance {
	
        public HorzOverlapChart () {
            // Initialize drawer object
            setDrawer(HorzOverlapDrawer.singleton());
    	    
    	    // The scale on the y axis is hidden by default for this chart style.
    	    yAxis().setShowScale(false);
    	    
        }
    } // End of HorzOverlapChart subclass
    
    /**
     * Line, HorzLine, VertLine, LinearFitLine, TextItem and Axis are inner classes. Each instance
     * holds its enclosing Appearance, so it must be created as appearance.new HorzLine(...), and
     * serializing one also writes that Appearance.
     */
    public abstract class Line  implements Serializable {
	
        private StdColor iColor = DEFAULTLINECOLOR;
        private String iLabel = "";
        private int iWidth = DEFAULTLINEWIDTH;
        private float iUncer = -1;
	 	
        public Line(String label) {
            this(label, DEFAULTLINECOLOR, DEFAULTLINEWIDTH, -1);
        }
    	
        /**
         * Constructor specifies label string, line color, and width (in 
         * pixels), and absolute uncertainty of the line added to
         * a chart. 
         * @param label Chart-ready label for the line  
         * @param color One of the pre-defined colors from StdColor
         * @param width Line width (in pixels).  Default value is 1 if 
         * this parameter is omitted.
         * @param uncer The absolute uncertainty in the quantity be
         * represented by the value.
         * @see StdColor
         */
        public Line(String label, StdColor color, int width, float uncer) {
            iColor = color;
            iLabel = label;
            iUncer = uncer;
	    
            // Odd widths are raised by one. The default width of 1 passed by Line(String) and by
            // the subclass constructors is therefore stored as 2.
            int rem = width % 2; // round line width up to even number
            if(rem>0)
        	width++;
	    
            iWidth = width;
	    
        }
	    
        public StdColor color() { return iColor; }
        public String label() { return iLabel; }
        public int width() { return iWidth; }
        public float uncer() { return iUncer; }
	     
        /**
         * Set line color
         * @param color Color to use for line (From the StdColor object)
         */
        public void setColor(StdColor color) { iColor = color; }
        
	
        /**
         * Set line width
         * @param width Width of horizontal line (in pixels)
         * @throws Exception if width is not positive.
         */
        public void setWidth(int width) throws Exception { 
            // Unlike the constructors, this setter does not round, so setWidth(3) stores 3. If the
            // check throws, the previous width stays.
            Utility.isPositive(width, "Line width must be positive");
            iWidth = width;
        }
    	
        /**
         * Set the absolute uncertainty of this line
         * @param uncer Uncertainty of the quantity represented by this line
         */
        public void setUncer(float uncer) { 
            iUncer = uncer; 
        }	
	     
        /**
         * This constructor leaves the field defaults in place, including width 1, which skips the
         * even rounding.
         */
        protected Line() {}
    }
    
    /**
     * The class <code>Appearance.HorzLine</code> is a 
     * subclass of <code>Line</code> that is used to create 
     * and manipulate horizontal reference lines added to the 
     * <code>Chart</code>. This can be used to represent 
     * constant fit functions in the <code>Chart</code>
     */
    public class HorzLine extends Line implements Serializable {
	 	
        private float iYpos = 0;

        /**
         * Constructor specifies y-value for the horizontal line added to a 
         * chart and the line label used in the legend
         * @param yPos Y value where the line will appear in the chart
         * @param label Chart-ready label for the horizontal line (for display in
         * the chart legend)
         */    	
    	 	
        public HorzLine(float yPos, String label) {
            super(label, DEFAULTLINECOLOR, DEFAULTLINEWIDTH, -1);
            iYpos = yPos;
        }
    	
        /**
         * Constructor specifies y-value for the horizontal line added to a 
         * chart, the line label, line color and width (in pixels), and absolute
         * uncertainty of horizontal line added to a chart. 
         * @param yPos Y value where the line will appear in the chart
         * @param label Chart-ready label for the horizontal line  
         * @param color One of the pre-defined colors from StdColor
         * @param width Line width (in pixels).  Default value is 1 if 
         * this parameter is omitted.
         * @param uncer The absolute uncertainty in the quantity be
         * represented by the value.
         * @throws Exception if width is not positive.
         * @see StdColor
         */
        public HorzLine(float yPos, String label, 
            StdColor color, int width, float uncer) throws Exception {
            this(yPos, label);
	    
            setColor(color);
            setUncer(uncer);
	    
            // The short constructor has already set width 2, so this value replaces it. Rounding
            // runs before validation, so 0 reaches setWidth as 0 and is rejected, while 1 becomes
            // 2.
            int rem = width % 2; // round line width up to even number
            if(rem>0)
        	width++;
	    
            setWidth(width);
        }
    	
        public float yPos() { return iYpos; } 
	    

    }
	 
    //------------------ VertLine definition --------------------------------//
    
    /**
     * The class <code>Appearance.VertLine</code> is a subclass 
     * of <code>Line</code> that is used to create 
     * and manipulate vertical reference lines added to the 
     * <code>Chart</code>. This can be used to flag vertical
     * data in the <code>Chart</code>
     */
    public class VertLine extends Line implements Serializable {
	 	
        private float iXpos = 0;

        /**
         * Constructor specifies x-value for the vertical line added to a 
         * chart and the line label used in the legend
         * @param xPos X value where the line will appear in the chart
         * @param label Chart-ready label for the vertical line
         */     		 	
        public VertLine(float xPos, String label) {
            super(label, DEFAULTLINECOLOR, DEFAULTLINEWIDTH, -1);
            iXpos = xPos;
        }
    	
        /**
         * Constructor specifies x-value for the vertical line added to a 
         * chart, the line label, line color and width (in pixels), and absolute
         * uncertainty of vertical line added to a chart. 
         * @param xPos X value where the line will appear in the chart
         * @param label Chart-ready label for the vertical line  
         * @param color One of the pre-defined colors from StdColor
         * @param width Line width (in pixels).  Default value is 1 if 
         * this parameter is omitted.
         * @param uncer The absolute uncertainty in the quantity be
         * represented by the value.
         * @throws Exception if width is not positive.
         * @see StdColor
         */
        public VertLine(float xPos, String label, 
            StdColor color, int width, float uncer) throws Exception {
            this(xPos, label);
	    
            setColor(color);
            setUncer(uncer);
	    
            // Same order as HorzLine: round first, then let setWidth validate the result.
            int rem = width % 2; // round line width up to even number
            if(rem>0)
        	width++;
	    
            setWidth(width);
        }
    	
        public float xPos() { return iXpos; }

    }
    
    /**
     * The class <code>Appearance.LinearFitLine</code> is a 
     * subclass of <code>Line</code> that is used to create 
     * and manipulate linear fit lines added to the <code>Chart</code>.
     * The constructor requires explicit specification of the
     * fit slope and intercept values.
     */
    public class LinearFitLine extends Line implements Serializable {
	    
        private float iInter = 0;
        private float iSlope = 0;
	    
	    
        public LinearFitLine(float slope, float intercept, String label) {
            super(label, DEFAULTLINECOLOR, DEFAULTLINEWIDTH, -1);
            iSlope = slope;
            iInter = intercept;
        }
        
        public float slope() { return iSlope; }
        public float intercept() { return iInter; }
	
    }
    
    // Utility class for specifying text items printed on the chart
    // window
    /**
     * The class <code>Appearance.TextItem</code> is used to 
     * create and manipulate 
     * miscellaneous text items printed on <code>Chart</code>
     * objects (e.g., for specifying titles, axis labels,
     * legend text, etc.).
     */
    public class TextItem implements Serializable {
	// Label components 
        private String iText = null;
        private StdColor iColor = null;
        private java.awt.Font iFont = null;
	
        public TextItem(String text) { 
            this(text, StdColor.BLUE); 
        } 
    	
        /**
         * The font family is taken from the enclosing Appearance when the item is built. A later
         * setFontFamily does not change fonts that already exist.
         */
        public TextItem(String text,  StdColor color) {
            iText = text;
            iColor = color;
            int fontSize = Utility.stdFontSize();
            iFont = new Font(fontFamily(), Font.BOLD, fontSize);
        }
	
        public String text() { return iText; }
        public StdColor color() { return iColor; }	
        public java.awt.Font font() { return iFont; }
        public void setText(String text) { iText = text; }
        public void setColor(StdColor color) { iColor = color; }
        public void setFont(java.awt.Font font) { iFont = font; }
	
    }
	
    // Utility class for exporting all axis -related parameters  
    /**
     * The class <code>Appearance.Axis</code> is 
     * used to create and manipulate axis annotation of
     * <code>Chart</code> objects.
     */
    public class Axis implements Serializable { 
	private Ticks iTicks = new Ticks();
	private TextItem iLabel = new TextItem("");
	private Boolean iShowScale = true;
	private String iScaleFormat = "0"; 
	/**
	 * This initializer reads iScaleFormat, so iScaleFormat must stay declared above it. Otherwise
	 * the pattern would still be null here.
	 */
	private DecimalFormat iFormatter = new DecimalFormat(iScaleFormat);
	
	public Axis(String label) { iLabel.setText(label); }
	public TextItem label() { return iLabel; }
	public Ticks ticks() { return iTicks; }
	public boolean showScale() { return iShowScale; }
	public void setTicks(Ticks ticks) { iTicks = ticks; }
	public String scaleFormat() { return iScaleFormat; }
	public void setShowScale(boolean show) {iShowScale = show;}
	public void setLabel(TextItem label) { iLabel = label; }
	public void setScaleFormat(String format) {
	    iScaleFormat = format;
	    iFormatter = new DecimalFormat(iScaleFormat); 
	}
	/**
	 * The float is widened to double and rounded half-even by the pattern. With "0", 3.7f gives
	 * "4" and 2.5f gives "2". With "0.00", 3.14159f gives "3.14".
	 */
	public String format(float value) { return iFormatter.format(value); }
	
	/** 
	 * The class <code>Appearance.Axis.Ticks</code> is 
	 * used to identify tick marks displayed on 
	 * <code>Axis</code> objects.
	 */ 
	public class Ticks implements Serializable {
	    private Integer iWidth = 1;
	    private Integer iLength = 9;
	    private StdColor iColor = StdColor.BLACK;
	    private Integer iCount = 4;
	    private Boolean iExtend = false;
	    private Boolean iShow = true;
	    private Boolean iAtInnerBoundary = true;
	    
	    public boolean show() { return iShow; }
	    public int width() { return iWidth; } 
	    public int length() { return iLength; }
	    public StdColor color() { return iColor; }
	    public int count() { return iCount; }
	    public boolean extend() { return iExtend; }	
	    public boolean atInnerBoundary() { return iAtInnerBoundary; }
	    public void setShow(boolean show) { iShow = show; }	
	    public void setColor(StdColor color) { iColor = color; }
	    
	    /**
	     * Sets the axis width specifier.
	     * @param width Axis width (pixels). The default is 1.
	     * @throws Exception if width is not positive.
	     */ 
	    public void setWidth(int width) throws Exception {  
		Utility.isPositive(width, "Axis width must be positive");
		iWidth = width;
	    }
	    
	    /**
	     * Sets the length of every axis tick.
	     * @param length Axis tick length (pixels). The 
	     * default is 9.
	     */ 
	    public void setLength(int length) throws Exception {  
		// If the check throws, the previous length is kept.
		Utility.isPositive(length, "Tick length must be positive");
		iLength = length;
	    }
	    
	    /**
	     * Sets the number of segments on each axis.
	     * @param count Number of segments along the axis. 
	     * The default is 4.
	     */
	    public void setCount(int count) throws Exception {
		// If the check throws, the previous count is kept.
		Utility.isPositive(count, "Tick count must be positive");
		iCount = count;
	    }
	    
	    /**
             * Indicates whether or not ticks on an axis are to 
             * be drawn to coincide with tick positions on the 
             * opposite axis. The x and y axes can use the tick 
             * spacing scheme of the other axis to improve the 
             * appearance of the <code>Chart</code>.  The default 
             * is to not enforce paired tick spacing.
             * @param extend Determines whether or not the scales 
             * of opposing axes are forced to use the same tick 
             * intervals. The default is false.
             */ 
    	    public void setExtend(boolean extend) { iExtend = extend; }
    	    
    	    public void setAtInnerBoundary(boolean atInner) { iAtInnerBoundary = atInner;} 
    	    
	}
    }

    //================= Members of Appearance class =========================//
    private Appearance.TextItem iTitle = null;
    private Appearance.Axis iXAxis = null;
    private Appearance.Axis iYAxis = null;
    private java.awt.Font iLegendFont = null;
    private StdColor iPageColor = StdColor.WHITE;
    private StdColor iChartColor = StdColor.VERYPALEYELLOW;
    private StdColor iBoundaryColor = DEFAULTLINECOLOR;
    private Integer iBoundaryWidth = 1;
    private Integer iChartInset = 5;
    private StdColor iUncerColor = StdColor.LIGHTGRAY;
    
    private Integer iLeftMargin = 75;
    private Integer iRightMargin = 75;
    private Integer iVertMargin = 50;
    private String iFontFamily = "Dialog";
    private LinkedList<TextItem> iLegendItems = 
        new LinkedList<TextItem>();
    private LinkedList<HorzLine> iHorzLines = 
        new LinkedList<HorzLine>();
    private LinkedList<VertLine> iVertLines = 
        new LinkedList<VertLine>();
    private LinkedList<LinearFitLine> iFitLines = 
        new LinkedList<LinearFitLine>();
    // Drawing method
    transient private ChartPanel.Drawer iDrawer = null;
    static final StdColor DEFAULTLINECOLOR = StdColor.BLACK;
    
    static final int DEFAULTLINEWIDTH = 1;
    /**
     * Files written by write() carry this value. Changing it makes previously saved appearances
     * unreadable. The nested serializable classes declare no serialVersionUID, so theirs is
     * computed from their structure, and editing their fields or methods has the same effect on
     * old files.
     */
    static final long serialVersionUID = 8447332229828418060L;

    /**
     * A missing file is reported through Chart.throwError before any stream is opened.
     */
    public static Appearance read(File f) throws Exception {
        if (!f.exists())
            Chart.throwError(ChartMsgs.get(ChartMsgs.FILE_NOT_FOUND)
                .format(f.getAbsolutePath()));

        Appearance nextLook;
        try (FileInputStream filein = new FileInputStream(f)) {
            GZIPInputStream gzin = new GZIPInputStream(filein);
            ObjectInputStream in = new ObjectInputStream(gzin);
            // The filter has to be installed before the first readObject call, because
            // ObjectInputStream refuses a new filter once reading has started. Every class reached
            // in the stream must pass Chart.CHART_CLASSES, so a new serializable field type also
            // needs that pattern to accept it.
            in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(Chart.CHART_CLASSES));
            // A file whose top object is not an Appearance fails here with ClassCastException.
            nextLook = (Appearance) in.readObject();
            // Closing the object stream also closes the GZIP stream and the file stream. The try
            // block then closes the file stream a second time, which has no effect.
            in.close();
        }
        // iDrawer is transient and is null after reading. This call restores it for every
        // subclass, including ScatterChart and HorzOverlapChart, which have no readObject of their
        // own.
        nextLook.selectDrawer();
	
        return nextLook;
    }
    
    //----------------------------------------------------------//	
    public Appearance() {
        // Create TextItem objects for title and legend	    
        iTitle = new TextItem("Title");
        int fontSize = Utility.stdFontSize();
        // The title is 1.5 times the standard size, truncated to an int: 12 gives 18, and 13 gives
        // 19.
        iTitle.setFont(new Font(fontFamily(), Font.BOLD, 
            (int)(1.5f*fontSize)));
	    
        // Construct Axis objects
        iXAxis = new Axis("X Label");
        // These axes exist before any subclass constructor runs, so subclass constructors can call
        // xAxis() and yAxis() safely.
        iYAxis = new Axis("Y Label"); 
	    
        // The legend starts with the same Font object as the x-axis label. Replacing either font
        // later does not change the other.
        iLegendFont = iXAxis.label().font();
        
    }
    
    /**
 * Returns a <code>java.lang.String</code> object
 * specifying the font family name. 
     */ 
    public String fontFamily() { return iFontFamily; }
    
    public StdColor pageColor() { return iPageColor; }
    public StdColor chartColor() { return iChartColor; }   
    public StdColor uncerColor() { return iUncerColor; }   
    public StdColor boundaryColor() { return iBoundaryColor; }	  
    public int leftMargin() { return iLeftMargin; }
    public int rightMargin() { return iRightMargin; }  
    public int vertMargin() { return iVertMargin; }  	
    public int boundaryWidth() { return iBoundaryWidth; }  	
    public int chartInset() { return iChartInset; }	  

    /**
     * Returns a <code>TextItem</code> object that contains the 
 * <code>Chart</code> title text, associated color, and font.
     */ 
    public TextItem title() { return iTitle; }
    public Axis xAxis() { return iXAxis; }
    public Axis yAxis() { return iYAxis; }
    /**
     * These accessors return the internal lists themselves, so callers that add or remove items
     * change what the chart shows.
     */
    public Collection<TextItem> legendItems() { return iLegendItems; }
    public java.awt.Font legendFont() { return iLegendFont; }
	
    public Collection<HorzLine> horzLines() { return iHorzLines; }
    public Collection<VertLine> vertLines() { return iVertLines; }
    public Collection<LinearFitLine> fitLines() { return iFitLines; }

    /**
     * Sets the name of the font family used for the 
     * <code>Chart</code> text items. The default is the font 
     * family ``Dialog''.
     * @param family The name of the font family
     * @see #fontFamily()
     */ 
    public void setFontFamily(String family) {
        // This affects only TextItems created afterwards. The title, the axis labels and the
        // legend font keep the family they were built with.
        iFontFamily = family;
    }
    
   /**
    * Set color for entire plot background (outside of data window).
    * @param color One of the predefined <code>StdColor</code> 
    * used to fill the <code>Chart</code> page area.
    * @see StdColor
    */ 
    public void setPageColor(StdColor color) {
        iPageColor = color;
    }
    
    /**
     * Set color to fill the area inside the <code>Chart</code> window. This
     * is limited to the area inside the data boundary.
     * @param color  One of the predefined <code>StdColor</code> values
     * @see StdColor
     */ 
    public void setChartColor(StdColor color) {
        iChartColor = color;
    }
    
    public void setUncerColor(StdColor color) {
        iUncerColor = color;
    }
    
    /**
     * Sets the left margin of the <code>Chart</code> object.
     * @param margin The width of the left margin of the 
     * <code>Chart</code> object in pixels.
     * @throws Exception if margin is not positive.
     */ 
    public void setLeftMargin(int margin) throws Exception {  
        // If the check throws, the previous margin is kept. The same rule applies to the other
        // margin, boundary and inset setters below.
        Utility.isPositive(margin, "Margin must be positive");
        iLeftMargin = margin;
    }
    
    /**
     * Sets the right margin of the <code>Chart</code> object.
     * @param margin The width of the right margin of the 
     * <code>Chart</code> object in pixels.
     * @throws Exception if margin is not positive.
     */ 
    public void setRightMargin(int margin) throws Exception {  
        Utility.isPositive(margin, "Margin must be positive");
        iRightMargin = margin;
    }
    
    public void setVertMargin(int margin) throws Exception {  
        Utility.isPositive(margin, "Margin must be positive");
        iVertMargin = margin;
    }
    
    public void setBoundaryWidth(int width) throws Exception {  
        Utility.isPositive(width, "Boundary width must be positive");
        iBoundaryWidth = width;
    }
    
    public void setBoundaryColor(StdColor color) {
        iBoundaryColor = color;
    }    
    
    public void setChartInset(int inset) throws Exception {  
        Utility.isPositive(inset, "Chart inset must be positive");
        iChartInset = inset;
    }
    
    /**
     * <code>TextItem</code> parameter with parameter "text" specifies
     * the text to be added to the chart legend. Parameter "color" is  
     * used to determine the style in which the string appears.
     * @param item <code>TextItem</code> to be placed in the 
     * legend
     * @see TextItem
     */
    public void addLegendItem(TextItem item) {
        // Place item in the iLegendItems list
        iLegendItems.add(item);
    }
    
    public void setLegendFont(java.awt.Font font) {
        iLegendFont = font;
    }
    
    // Specify horizontal line to add to display
    public void addHorzLine(HorzLine line) {
        iHorzLines.add(line);
    }
    
    // Specify vertical line to add to display
    public void addVertLine(VertLine line) {
        iVertLines.add(line);
    }
    
    
    /**
     * Add a <code>LinearFitLine</code> object to the 
     * <code>Chart</code> object.
     * @param line The <code>LinearFitLine</code> object to be 
     * added to the <code>Chart</code>.
     */ 
    public void addFitLine(LinearFitLine line) {
        iFitLines.add(line);
    }
	
    public void write(File file) throws Exception {
        try (FileOutputStream fileout = new FileOutputStream(file)) {
            GZIPOutputStream gzout
                = new GZIPOutputStream(fileout);
            ObjectOutputStream out = new ObjectOutputStream(gzout);
            out.writeObject(this);
            // Closing the object stream also finishes the GZIP stream and writes its trailer. The
            // try block closes only the file stream, so without this call the file would end
            // without the GZIP trailer and could not be read back.
            out.close();
        }
    }
    
    ChartPanel.Drawer drawer() { return iDrawer; }
    
    /**
     * Package-private access, so only chart classes and subclasses choose the drawer. The drawer
     * is never written by write().
     */
    void setDrawer(ChartPanel.Drawer drawer) { 
        iDrawer = drawer;	
    }
    
    /** 
     * Re-establishes appropriate drawer after object has 
     * been deserialized.
     */ 
    protected void selectDrawer(){
	
	
        // Only the exact classes match here. A further subclass of ScatterChart, HorzOverlapChart
        // or VertBarChart keeps a null drawer after deserialization unless it restores one itself.
        if (getClass() == ScatterChart.class)
            setDrawer(ScatterDrawer.singleton());
        else if (getClass() == HorzOverlapChart.class)
            setDrawer(HorzOverlapDrawer.singleton());
        else if (getClass() == VertBarChart.class){
	    VertBarChart vertApp = (VertBarChart)this;
	    // After deserialization the stored Type is a new object rather than one of the constants,
	    // so it is matched with equals, which compares names, and not with ==. Any type that is
	    // neither NOTSTACKED nor STACKED falls through to the uncertainty drawer.
	    if (vertApp.type().equals(VertBarChart.Type.NOTSTACKED))
        	setDrawer(UnstackedBarDrawer.singleton());
	    else if (vertApp.type().equals(VertBarChart.Type.STACKED))
        	setDrawer(StackedBarDrawer.singleton());
	    else
		setDrawer(UncerVertBarDrawer.singleton());
        }
    }
	  
} // End of Appearance class

// End of Appearance.java
