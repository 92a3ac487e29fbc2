/*
 * Checks Utility's helpers for tokens, numbers, keys, names, errors, listings and dates, and
 * XmlNodeUtil's listing, flattening, comparing and typing of DOM nodes. Each test calls the
 * helpers with small literal inputs and compares exact results. Output written to an
 * MLogger.MString is read back through lines(), which turns the platform line separator into \n.
 * xml() parses a string into its root element for the XML test.
 */
package briretec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import mlib.MLogger;

class TextTest {
    /**
     * Normalizing the separator keeps the expected strings the same on every platform.
     */
    static String lines(MLogger.MString log) {
        return log.string().toString().replace(System.lineSeparator(), "\n");
    }

    @Test
    void tokensKeepTheirQuotedDelimiters() throws Exception {
        // Spaces around tokens are trimmed, and a quoted part keeps its delimiter but loses its
        // quotes and inner space: "b, c" gives b,c.
        assertEquals("[a, b,c, d]", Arrays.toString(Utility.parseDelimStr(" a ,\"b, c\",d", ",")));
        assertEquals("[a, b, c]", Arrays.toString(Utility.parseDelimStr("a,\"b\",c", ","))); // closed in its own token
        assertEquals("[b,c, d]", Arrays.toString(Utility.parseDelimStr("\"b, c\" ,d", ",")));
        // Unlike parseDelimStr, strTokens keeps the quotes, trims each token and drops the empty
        // token after the final ;.
        assertEquals("[a, \"b;c\", d]", Arrays.toString(Utility.strTokens("a; \"b;c\" ;d;", ';')));
        assertEquals("[x, y]", Utility.strArrayToList(Utility.arrayFromTokenizer(new StringTokenizer("x y"))).toString());
    }

    @Test
    void numbersKeysAndNames() throws Exception {
        // A comma goes in every three digits from the right, and numbers under four digits stay
        // unchanged.
        assertEquals("1,234,567", Utility.addCommas("1234567"));
        assertEquals("123,456", Utility.addCommas("123456"));
        assertEquals("12", Utility.addCommas("12"));
        assertEquals("Chart-Viewer-2026:Pv2M", Utility.makeKey("Chart Viewer Program version 21-May-2026"));
        // Text with no word left to build from throws instead of giving an empty key.
        assertEquals("Empty string for key", assertThrows(Exception.class, () -> Utility.makeKey(" - ")).getMessage());
        // The extension is kept, and a capital first letter makes no difference: file1 and File2
        // differ only in their last character.
        assertEquals("hlpj7.dat", Utility.scrambleFileName("file1.dat"));
        assertEquals("hlpj8.dat", Utility.scrambleFileName("File2.dat"));
        assertEquals("theisl", Utility.scrambleFileName("readme")); // no extension
        // Even a single word yields a full key.
        assertEquals("Viewer-Viewer-Viewer:", Utility.makeKey("Viewer"));
        assertEquals("Abc", Utility.capFirstChar("abc"));
        assertEquals("", Utility.capFirstChar(""));
        // objPrefix gives the simple class name followed by a colon and a space.
        assertEquals("TextTest: ", Utility.objPrefix(this));
        // shuffled covers 3 to 7 inclusive, each value once; sorting lets the check ignore the
        // order.
        int[] shuffled = Utility.shuffled(3, 7, new Random(1));
        Arrays.sort(shuffled);
        assertEquals("[3, 4, 5, 6, 7]", Arrays.toString(shuffled));
        // isPositive returns true for a positive value and throws the given message for zero.
        assertTrue(Utility.isPositive(2, "must be positive"));
        assertEquals("must be positive", assertThrows(Exception.class, () -> Utility.isPositive(0, "must be positive")).getMessage());
    }

    @Test
    void errorsAreMarkedCapitalisedAndLogged() {
        // throwError trims, capitalises and prefixes the message with ***, but does not add a
        // second mark.
        assertEquals("*** Bad thing", assertThrows(Exception.class, () -> Utility.throwError("  bad thing ")).getMessage());
        assertEquals("*** Already marked", assertThrows(Exception.class, () -> Utility.throwError("*** Already marked")).getMessage());
        MLogger.MString log = new MLogger.MString();
        assertThrows(Exception.class, () -> Utility.throwError("failed", new IllegalStateException("cause"), log));
        assertThrows(Exception.class, () -> Utility.throwError("failed again", null, log));
        // With a cause, the cause is logged; with null, the message itself is logged.
        assertEquals("java.lang.IllegalStateException: cause\nfailed again\n", lines(log));
        assertEquals("boom", Utility.xcpMsg(new Exception("boom")));
        // xcpMsg falls back to the simple class name when there is no message, and gives an empty
        // string for null.
        assertEquals("IllegalStateException", Utility.xcpMsg(new IllegalStateException()));
        assertEquals("", Utility.xcpMsg(null));
    }

    @Test
    void collectionsAndTreesAreListedWithIndent() {
        MLogger.MString log = new MLogger.MString();
        Utility.showColl(Arrays.asList(1, 2), log);
        // The heading comes first, then each element indented by three spaces.
        assertEquals("Collection:\n   1\n   2\n", lines(log));

        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root"), x = new DefaultMutableTreeNode("x");
        root.add(x);
        x.add(new DefaultMutableTreeNode("y"));
        root.add(new DefaultMutableTreeNode("z"));
        log.clear();
        Utility.listTree(root, log);
        // The root itself is not listed, and each level below it adds three spaces.
        assertEquals("x\n   y\nz\n", lines(log));
        // listTree leaves the log prefix empty again when it is done.
        assertEquals("", log.prefix());
    }

    @Test
    void datesFromTextAndJulianDays() throws Exception {
        Calendar cal = Utility.calFromStr("12/25/21");
        // The two-digit year 21 is read as 2021.
        assertEquals(2021, cal.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, cal.get(Calendar.MONTH));
        assertEquals(25, cal.get(Calendar.DAY_OF_MONTH));
        assertEquals(1999, Utility.calFromStr("12/31/1999").get(Calendar.YEAR)); // a four-digit year stays
        // Only two parts give null rather than an exception, while a month of 13 throws.
        assertNull(Utility.calFromStr("1/2"));
        assertEquals("*** Invalid date: 13/1/2020", assertThrows(Exception.class, () -> Utility.calFromStr("13/1/2020")).getMessage());
        assertEquals(2451545.0, Utility.dateToJulian(new GregorianCalendar(2000, 0, 1, 12, 0, 0)), 1e-9);
        // Julian days begin at noon, so a calendar time at midnight ends in .5.
        assertEquals(2460654.5, Utility.dateToJulian(new GregorianCalendar(2024, 11, 10)), 1e-9);
        Calendar meta = Utility.ooMetaDateToCal("2014-02-03T14:25:40");
        // Calendar months count from 0, so month 02 in the text shows as 1.
        assertEquals("2014-1-3", meta.get(Calendar.YEAR) + "-" + meta.get(Calendar.MONTH) + "-" + meta.get(Calendar.DAY_OF_MONTH));
        assertEquals("UTC", Utility.localUTC().getTimeZone().getID());
    }

    static Node xml(String text) throws Exception {
        // Returns the root element, not the document, so the tests start at the outer tag.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
        return doc.getDocumentElement();
    }

    @Test
    void xmlNodesAreListedComparedAndTyped() throws Exception {
        Node node = xml("<a k=\"v\"><b>text</b><c/></a>");
        MLogger.MString log = new MLogger.MString();
        // With true, attributes and text are listed as children, quoted text included, each level
        // indented by one more step of the given string.
        XmlNodeUtil.listXml(xml("<r k=\"v\"><a><b/></a><c/><d>txt</d></r>"), log, true, "  ");
        assertEquals("  r,element\n    k,attribute\n      \"v\",text\n    a,element\n      b,element\n    c,element\n    d,element\n"
                + "      \"txt\",text\n", lines(log));
        assertEquals("", log.prefix());
        log.clear();
        // With false, only the given node itself is listed.
        XmlNodeUtil.listXml(node, log, false, "");
        assertEquals("a,element\n", lines(log));
        // nodeToString flattens the tree in document order, with | before each node and an
        // element's attributes in parentheses after its name.
        assertEquals("|a(k|k|v)|b|text|c", XmlNodeUtil.nodeToString(node).toString());

        XmlNodeUtil.NodeStrComparator comparator = new XmlNodeUtil.NodeStrComparator();
        assertTrue(comparator.compare(node, xml("<b/>")) < 0);
        // Comparison follows the element name: a sorts before b, and two a elements with different
        // children compare equal.
        assertEquals(0, comparator.compare(node, xml("<a><other/></a>")));
        assertEquals("element", XmlNodeUtil.nodeType(node));
        // nodeType maps both ways: a node gives its type name, and a name gives a Node constant,
        // with ANYNODETYPE giving all and an unknown name giving -1.
        assertEquals(Node.TEXT_NODE, XmlNodeUtil.nodeType("text"));
        assertEquals("all", XmlNodeUtil.nodeType(XmlNodeUtil.ANYNODETYPE));
        assertEquals(-1, XmlNodeUtil.nodeType("unknown"));
    }
}
