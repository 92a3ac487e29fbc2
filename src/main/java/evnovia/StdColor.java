package evnovia;

import java.awt.Color;
import java.io.Serializable;
import java.util.TreeMap;

/** Class that attempts to replace the Color.xyz value */
public class StdColor extends Color implements Serializable
{
    /**
     * Stored upper case; this is also the key used by forName().
     */
    private String iName = null;

    //Constants
    /** Color.black */
    public static final StdColor BLACK = new StdColor(0,0,0,"black",null);
    /** Color.blue */
    public static final StdColor BLUE = new StdColor(0,0,255,"blue",null);
    /** Color.cyan */
    public static final StdColor CYAN = new StdColor(0,255,255,"cyan",null);
    /** Color.darkGray */
    public static final StdColor DARKGRAY = new StdColor(64,64,64,"darkGray",null);
    /** a new variant of Color.darkGray */
    public static final StdColor DARKERGRAY = new StdColor(100,100,100,"darkerGray",null);
    /** Color.gray */
    public static final StdColor GRAY = new StdColor(128,128,128,"gray",null);
    /** Color.lightGray */
    public static final StdColor LIGHTGRAY = new StdColor(192,192,192,"lightGray",null);
    /** a variant of Color.gray */
    public static final StdColor PALEGRAY = new StdColor(170,170,170,"paleGray",null);
    /** Color.green */
    public static final StdColor GREEN = new StdColor(0,255,0,"green", null);
    /** Color.magenta */
    public static final StdColor MAGENTA = new StdColor(255,0,255,"magenta", null);
    /**
     * Same values as Color.orange and Color.pink.
     */
    public static final StdColor ORANGE = new StdColor(255,200,0,"orange",null);
    public static final StdColor PINK = new StdColor(255,175,175,"pink",null);
    /** Color.red */
    public static final StdColor RED = new StdColor(255,0,0,"red", null);
    /** Color.white */
    public static final StdColor WHITE = new StdColor(255,255,255,"white",null);
    /** Color.yellow */
    public static final StdColor YELLOW = new StdColor(255,255,0,"yellow",null);
    /** a variant of Color.Yellow */
    public static final StdColor PALEYELLOW = new StdColor(255,255,132,"paleYellow",null);
    /** a variant of Color.Yellow */
    public static final StdColor VERYPALEYELLOW = new StdColor(255,255,200,"veryPaleYellow",null);
    /** a new variant of Color.blue */
    public static final StdColor SLATEBLUE = new StdColor(100,130,180,"slateBlue",null);
    /** a new variant of Color.blue */
    public static final StdColor PERIWINKLE = new StdColor(204,204,255,"periwinkle",null);
    /** a new color */
    public static final StdColor SADDLEBROWN = new StdColor(139,69,19,"brown",null);
    /** a new color */
    public static final StdColor GOLDENROD = new StdColor(218,165,32,"goldenrod",null);
    /** a new color */
    public static final StdColor CHOCOLATE = new StdColor(210,105,30,"chocolate",null);
    /** a new color */
    public static final StdColor OLIVEDRAB = new StdColor(128,128,0,"olivedrab",null);
    /** new color */
    public static final StdColor MEDIUMSLATEBLUE = new StdColor(123,104,238,"mediumslateblue",null);
    /** new color */
    public static final StdColor FORESTGREEN = new StdColor(34,139,34,"forestgreen",null);
    /** new color */
    public static final StdColor LIGHTBLUE = new StdColor(50,120,180,"lightblue",null);
    /** new color */
    public static final StdColor SALMON = new StdColor(255,100,40,"salmon",null);
    /** new color */
    public static final StdColor TAN = new StdColor(210,180,140,"tan",null);

    /**
     * Must come after the constants, since static initializers run in text order and an earlier
     * array would hold nulls. A constant left out here is not found by forName() or listed by
     * names().
     */
    private static StdColor[]         StdColors =
    { BLACK, BLUE, CYAN, DARKGRAY, GRAY, LIGHTGRAY, PALEGRAY, GREEN,
    MAGENTA, ORANGE, PINK, RED, WHITE, YELLOW, PALEYELLOW, VERYPALEYELLOW, SLATEBLUE,
    PERIWINKLE, DARKERGRAY, SADDLEBROWN, GOLDENROD, CHOCOLATE, OLIVEDRAB, MEDIUMSLATEBLUE, 
    FORESTGREEN, LIGHTBLUE, SALMON, TAN } ;
    /**
     * Created after the constants, so it is still null while they are built; they must use the
     * private constructor, as the public one would throw NullPointerException here.
     */
    private static TreeMap<String,StdColor>      Colors = new TreeMap<String,StdColor>();

    private static final long serialVersionUID = 6193086967322049490L;

    static
    {
        // Keys are the upper case names, so SADDLEBROWN is found as "BROWN".
        for (StdColor color : StdColors)
            Colors.put(color.name(),color);
    }

    /** The defined names in a String[] */
    public static String[] names()
    {
        // Names come back in ascending key order because Colors is a TreeMap.
        int i = 0;
        String[]  names = new String[Colors.size()];
        for (StdColor stdColor : Colors.values())
            names[i++] = stdColor.name();
        return names;
    }

    /** The {@link StdColor} for the upper case color name (like, 'ORANGE').
     * @param name the color name
     * @return the color object
     */
    public static StdColor forName(String name)
    {
        // Case-sensitive: "orange" gives null, "ORANGE" gives the constant. Unknown names give
        // null.
        return Colors.get(name);
    }

    /** A new {@link StdColor} made up of random red, green, blue, values.
     * @return a random color
     * @throws Exception
     */
    public static StdColor random() throws Exception
    {
        // Math.random() is below 1.0, so each value is 0 to 255; 0 and 255 come up half as often
        // as the others.
        int   red = (int)(0.5 + 255.0*Math.random());
        int green = (int)(0.5 + 255.0*Math.random());
        int  blue = (int)(0.5 + 255.0*Math.random());

        // Named like "12,200,7" and registered, so every call adds to Colors; a repeated triple
        // replaces the earlier entry.
        return new StdColor(red,green,blue,""+red+","+green+","+blue);
    }

    /** Construct one of these and register it under its upper case name,
     * replacing any color previously registered under that name.
     */
    public StdColor(int red, int green, int blue, String name) throws Exception
    {
        super(red,green,blue);
        // A null name throws NullPointerException before anything is registered.
        iName = name.toUpperCase();
        Colors.put(iName,this);
    }

    /** The name of this color
     * @return the name
     */
    public String name()
    {
        return iName;
    }

    /** Show the color details
     */
    @Override
    public String toString()
    {
        // For example "RED,evnovia.StdColor[r=255,g=0,b=0]". Equality comes from Color and
        // compares RGB only, not the name.
        String text = iName+","+super.toString();
        return text;
    }

    private StdColor(int red, int green, int blue, String name, String notUsed)
    {
        super(red,green,blue);
        iName = name.toUpperCase();
    }
}
