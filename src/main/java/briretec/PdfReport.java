/*
 * Turns an MReport's lines into a PDF. make walks the lines and opens a new page when the line
 * count passes 55. Each line is written in 9-point Courier with 12-point leading. Before the next
 * page begins, endPage stamps a right-aligned page number, ends the text block and closes that
 * page's stream. A non-null password adds 128-bit protection that withholds printing before the
 * file is saved. main builds a test report and writes test.pdf to the working directory.
 */
package briretec;

import java.io.File;
import java.util.Collection;

import mlib.MReport;
import mlib.MString;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

public class PdfReport {

    /**
     * Test PdfReport.
     * @param args not used.
     */
    public static void main(String[] args) {
        try {
            MReport report = new MReport("Test Report");
            // Each test line is 95 characters (40 + 40 + 15), the same width as MAXLINELEN, so the
            // footer can be checked against full-width text.
            for (int i=0; i<100; i++)
                report.addLine(
                        "0123456789012345678901234567890123456789" +
                                "0123456789012345678901234567890123456789" +
                                "012345678901234");
            String path = System.getProperty("user.dir") + File.separator +
                            "test.pdf";
            // A null password leaves the saved file unprotected.
            PdfReport.make(report, path, null);
            System.out.println("Wrote " + path);
        } catch (Exception xcp) {
            System.out.println(xcp);
        }
    }

    /**
     * Make pdf from report.
     * @param report text report.
     * @param path output path.
     * @param password document password (optional).
     * @throws Exception on error.
     */
    public static void make(MReport report, String path,
            String password) throws Exception {
        Collection<String>  lines = report.lines();
        PDDocument document = new PDDocument();
        int numLines = Integer.MAX_VALUE;
        int pageNum = 1;
        PDPageContentStream contents = null;
        try {

            /* Create output page. */
            for(String line : lines) {
                if(numLines > 55) {
                    numLines = 0;
                    // This runs only after the first page: the previous page gets its footer and
                    // its stream is closed before the page number advances.
                    if (contents != null) {
                        endPage(contents, pageNum);
                        pageNum++;
                    }
                    PDPage page = new PDPage();
                    document.addPage(page);
                    if (contents != null) contents.close();
                    contents = new PDPageContentStream(document, page);
                    contents.beginText();
                    contents.setFont(PDType1Font.COURIER, 9);
                    contents.setLeading(12);
                    // Text starts 50 points from the left and 750 up from the page bottom, and
                    // each newLine moves down by the 12-point leading.
                    contents.newLineAtOffset(50, 750);
                }

                /* Add next line to page. */
                if (contents != null) {
                    contents.showText(line);
                    contents.newLine();
                    numLines++;
                }
            }
            // The loop only ends a page when the next one begins, so the last page needs its
            // footer here; with no lines, contents stays null and no page is added.
            if (contents != null) endPage(contents, pageNum);

            /* Protect document. */
            if(password != null) protectPdf(document, password);

            /* Dump report to file and close resources. */
            document.save(path);
        } finally {
            if (contents != null) contents.close();
            document.close();
        }
    }

    public static final int MAXLINELEN = 95;

    private PdfReport() {
    }

    /**
     * Protect PDF document.
     * @param document document to protect.
     * @param password user password.
     * @throws Exception on error.
     */
    private static void protectPdf(PDDocument document, String password)
            throws Exception {
        AccessPermission permission = new AccessPermission();
        permission.setCanPrint(false);
        StandardProtectionPolicy spp =
                new StandardProtectionPolicy("OWNER_PASSWORD", password, permission);
        // The user password opens the document, while the permission object withholds printing.
        spp.setEncryptionKeyLength(128);
        spp.setPermissions(permission);
        document.protect(spp);
    }

    /**
     * End page.
     * @param contents page contents.
     * @param pageNum page number.
     * @throws Exception on error.
     */
    private static void endPage(PDPageContentStream contents, int pageNum)
            throws Exception {
        String page = "Page " + pageNum;
        MString align = new MString();
        // Leading spaces pad "Page N" to MAXLINELEN characters so that, in fixed-width Courier, it
        // ends at the right edge of a full line: "Page 2" (6 characters) gets 89 spaces.
        for (int i=0; i<MAXLINELEN-page.length(); i++) align.concat(" ");
        align.concat(page);
        contents.showText(align.toString());
        contents.endText();
        // Closing here ends the page's content stream, so no more text can go on a page once its
        // footer is written.
        contents.close();
    }
}
