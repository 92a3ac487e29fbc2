/*
 * Command-line viewer for serialized objects. main builds the app, parses the arguments and runs
 * process. process reads a Showable from the path given by the f switch and calls one of its show
 * methods, picked by the first switch supplied in the order h, i, s, d, o; with none of these it
 * shows the id. readObj first tries plain Java deserialization and, on StreamCorruptedException,
 * reopens the file as gzip-compressed data. A NullPointerException prints a stack trace, and any
 * other exception prints a message through Utility.xcpMsg.
 */
package briretec;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.zip.GZIPInputStream;

import mlib.MConsoleApp;

/**
 * Showable file display application.
 */
public class Show extends MConsoleApp {

    private static final String FILEARG = "f";
    private static final String SUMMARYARG = "s";
    private static final String DETAILSARG = "d";
    private static final String IDARG = "i";
    private static final String OTHERARG = "o";
    private static final String HELPARG = "h";
    private static final String PROGNAME = "Show File";
    private static final String VERSION = "19-Mar-2023";
    private static final String PROGTITLE = PROGNAME + " version " +
                                            VERSION;
    public static final String UNKNOWNOPTION = "Unknown option: ";

    //========================================================================

    /**
     * Application starts here.
     * @param args program arguments.
     */
    public static void main(String[] args) {
        try {
            Show  program = new Show();
            program.parseArgs(args);
            program.process();
        } catch (NullPointerException xcp) { // NOPMD
            xcp.printStackTrace();
        } catch (Exception xcp) {
            System.out.println(Utility.xcpMsg(xcp));
        }
    }

    /**
     * Read object from file.
     * @param path path to show.
     * @return showable object.
     * @throws Exception on error.
     */
    private static Showable readObj(String path) throws Exception {
        Showable  obj = null;
        ObjectInputStream  in = null;
        FileInputStream  file = new FileInputStream(path);
        try {
            in = new ObjectInputStream(file);
            // An object that is not Showable raises ClassCastException, which reaches main's
            // general handler.
            obj = (Showable)in.readObject();
        } catch (StreamCorruptedException xcp) { // not plain: gzipped
            // The first stream has already consumed header bytes, so a new FileInputStream
            // restarts at offset 0 for the GZIP reader.
            file.close();
            file = new FileInputStream(path);
            GZIPInputStream zipin = new GZIPInputStream(file);
            in = new ObjectInputStream(zipin);
            obj = (Showable)in.readObject();
        } finally {
            // in is still null if no ObjectInputStream constructor succeeded, hence the check;
            // closing it also closes the stream it wraps.
            if (in != null) in.close();
            file.close();
        }
        return obj;
    }

    //========================================================================

    /**
     * Construct from arguments.
     * @throws Exception on error.
     */
    public Show() throws Exception {
        super(PROGTITLE);

        /* Add switches */
        progArgs().addArg(FILEARG, "File path (no default)", null, true, 1, 1);
        progArgs().addArg(IDARG, "Show id", null, false, 0, 0);
        progArgs().addArg(SUMMARYARG, "Show summary", null, false, 0, 0);
        progArgs().addArg(DETAILSARG, "Show details", null, false, 0, 0);
        // process passes this switch's first value to showOther as its parameter.
        progArgs().addArg(OTHERARG, "Show other", null, false, 1, 1);
        progArgs().addArg(HELPARG, "Help", null, false, 0, 0);
    }

    /**
     * Do Show File processing.
     * @throws Exception on error.
     */
    @Override
    public void process() throws Exception {
        logger().writeln(progTitle(), false);

        /* Read object from file. */
        String path = progArgs().argValue(FILEARG, 0);
        File  file = new File(path);
        // A missing path is reported through the logger, and no deserialization is attempted.
        if (!file.exists()) {
            logger().writeln("file not found", true);
        } else {
            Showable  obj = readObj(path);

            /* Show information from object. */
            if (progArgs().argSupplied(HELPARG)) {
                logger().write("Parameters: ", false);
                obj.showHelp(logger());
            } else if (progArgs().argSupplied(IDARG)) {
                obj.showId(logger());
            } else if (progArgs().argSupplied(SUMMARYARG)) {
                obj.showSummary(logger());
            } else if (progArgs().argSupplied(DETAILSARG)) {
                obj.showDetails(logger());
            } else if (progArgs().argSupplied(OTHERARG)) {
                String  parm = progArgs().argValue(OTHERARG, 0);
                obj.showOther(parm, logger());
            } else {
                // When only the file switch is given, the output matches the i switch.
                obj.showId(logger());
            }
        }
    }
}
