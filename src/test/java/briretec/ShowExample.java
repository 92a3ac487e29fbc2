package briretec;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.zip.GZIPOutputStream;

import mlib.MLogging;

/**
 * Example of a Showable object, as a program that uses Show saves it: a
 * shopping list written once plain and once gzipped.
 */
public class ShowExample implements Showable, Serializable {
    /**
     * A fixed serialVersionUID keeps the saved files readable after the class is recompiled.
     */
    private static final long serialVersionUID = 1L;
    private String iName = "groceries";
    private String[] iItems = {"bread", "milk", "apples"};

    /**
     * Save the example to the two files named.
     * @param args plain file path, gzipped file path.
     * @throws Exception on error.
     */
    public static void main(String[] args) throws Exception {
        // save closes each stream when done.
        save(new FileOutputStream(args[0]));
        // Closing the object stream closes the gzip stream too, which writes the gzip trailer.
        save(new GZIPOutputStream(new FileOutputStream(args[1])));
    }

    private static void save(OutputStream stream) throws Exception {
        try (ObjectOutputStream out = new ObjectOutputStream(stream)) {
            out.writeObject(new ShowExample());
        }
    }

    public void showId(MLogging logger) {
        logger.writeln("list " + iName, false);
    }

    public void showSummary(MLogging logger) {
        logger.writeln(iName + ": " + iItems.length + " items", false);
    }

    public void showDetails(MLogging logger) {
        for (String item : iItems) logger.writeln("  " + item, false);
    }

    public void showOther(String parm, MLogging logger) {
        // Matches any part of the joined list: "app" and "k,app" count as on it, as well as
        // "milk".
        logger.writeln(parm + " is " + (String.join(",", iItems).contains(parm) ? "" : "not ") + "on the list", false);
    }

    public void showHelp(MLogging logger) {
        logger.writeln("an item name for -o", false);
    }
}
