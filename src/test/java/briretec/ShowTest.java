/*
 * Drives the Show command-line program through its main method against a shopping list saved by
 * ShowExample, once plain and once gzipped. show() captures everything Show prints, so each test
 * compares whole outputs. The tests cover one view per switch, identical output from the gzipped
 * file, a message for a missing file, and refusals of bad switches. The last test parses switches
 * with MProgArgs to check how defaults apply.
 */
package briretec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mlib.MProgArgs;

class ShowTest {
    /**
     * It is static, so one folder lasts through all tests and holds the two files save() writes
     * once.
     */
    @TempDir
    static File Dir;
    static String Plain, Zipped;

    @BeforeAll
    static void save() throws Exception {
        Plain = new File(Dir, "list.dat").getPath();
        Zipped = new File(Dir, "list.dat.gz").getPath();
        ShowExample.main(new String[] {Plain, Zipped});
    }

    /** Runs Show and returns what it printed, errors included. */
    static String show(String... args) {
        // The real streams are kept so that finally can restore them even if main throws.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush is on, so every write lands in the buffer as it is made.
        PrintStream capture = new PrintStream(bytes, true);
        System.setOut(capture);
        System.setErr(capture);
        try {
            Show.main(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // Line separators become \n, so the expected strings are the same on every platform.
        return bytes.toString().replace(System.lineSeparator(), "\n");
    }

    @Test
    void eachSwitchPrintsItsView() {
        // Every run prints this title line before its view.
        String title = "Show File version 19-Mar-2023\n";
        assertEquals(title + "list groceries\n", show("-f", Plain, "-i"));
        // With no view switch, Show prints the id view, just as -i does.
        assertEquals(title + "list groceries\n", show("-f", Plain));
        assertEquals(title + "groceries: 3 items\n", show("-f", Plain, "-s"));
        assertEquals(title + "  bread\n  milk\n  apples\n", show("-f", Plain, "-d"));
        assertEquals(title + "milk is on the list\n", show("-f", Plain, "-o", "milk"));
        // -h prints the object's help text after the word Parameters.
        assertEquals(title + "Parameters: an item name for -o\n", show("-f", Plain, "-h"));
    }

    @Test
    void gzippedFileReadsAsThePlainOne() {
        // -o is left out because it needs a value; each of the other views must match between the
        // two files.
        for (String view : new String[] {"-i", "-s", "-d", "-h"})
            assertEquals(show("-f", Plain, view), show("-f", Zipped, view));
    }

    @Test
    void missingFileIsSaid() {
        assertTrue(show("-f", new File(Dir, "none.dat").getPath()).endsWith("file not found\n"));
    }

    @Test
    void badSwitchesAreRefused() {
        // Errors go to the captured output as well, so only the start of what was printed is
        // checked.
        assertTrue(show("-f", Plain, "-x").startsWith(Show.UNKNOWNOPTION + "-x\n"));
        assertTrue(show("-s").startsWith("Missing option: -f"));
        assertTrue(show("-f").startsWith("Wrong number of values for option: -f"));
        assertTrue(show("-f", Plain, "-s", "extra").startsWith("Wrong number of values for option: -s"));
        assertTrue(show(Plain).startsWith("Value without an option: " + Plain));
    }

    @Test
    void switchGivenWithoutValueTakesItsDefault() throws Exception {
        // A bare -d takes its default, here, and a bare -r still counts as supplied.
        MProgArgs args = viewerArgs("-d", "-r");
        assertEquals("here", args.argValue("d", 0));
        assertTrue(args.argSupplied("r"));
        assertEquals("there", viewerArgs("-d", "there").argValue("d", 0));
        assertEquals(false, viewerArgs("-d", "there").argSupplied("r"));
    }

    /** Parses the arguments with the switches the Viewer declares. */
    static MProgArgs viewerArgs(String... argv) throws Exception {
        MProgArgs args = new MProgArgs();
        // The third argument is the default that a switch given without a value takes.
        args.addArg("d", "Directory", "here", false, 1, 1);
        args.addArg("r", "Recurse", "default", false, 1, 1);
        args.parse(argv);
        return args;
    }
}
