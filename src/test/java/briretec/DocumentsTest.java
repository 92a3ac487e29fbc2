/*
 * Tests the PDF report writer, the page printer and the clipboard blanker through what they leave
 * behind: the pages and text of a PDF, the pixels of a printed page, and what the system clipboard
 * reads back.
 */
package briretec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mlib.MReport;

import swing.StatusBox;

class DocumentsTest {
    @TempDir
    File iDir;

    /**
     * Extracts one page's text, counted from 1, trimmed so that line breaks at either end do not
     * upset the startsWith and endsWith checks.
     */
    static String page(PDDocument document, int page) throws Exception {
        PDFTextStripper stripper = new PDFTextStripper();
        stripper.setStartPage(page);
        stripper.setEndPage(page);
        return stripper.getText(document).trim();
    }

    @Test
    void pdfReportHasNumberedPagesOfItsLines() throws Exception {
        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", iDir.getPath()); // main writes test.pdf there
        try {
            PdfReport.main(new String[0]);
        } finally {
            // Restoring the property keeps the changed working folder from reaching later tests.
            System.setProperty("user.dir", userDir);
        }
        try (PDDocument document = PDDocument.load(new File(iDir, "test.pdf"))) {
            assertEquals(2, document.getNumberOfPages());
            String first = page(document, 1);
            assertTrue(first.startsWith("Test Report\n0123456789"));
            assertTrue(first.endsWith("Page 1"));
            assertEquals(56 + 1, first.split("\n").length); // 56 lines and the page number
            assertTrue(page(document, 2).endsWith("Page 2"));
            // The second page holds 45 lines plus its number, giving 101 lines over both pages,
            // counting the title.
            assertEquals(45 + 1, page(document, 2).split("\n").length);
        }
    }

    @Test
    void passwordIsNeededAndPrintingForbidden() throws Exception {
        MReport report = new MReport("Secret");
        report.addLine("line");
        File file = new File(iDir, "secret.pdf");
        PdfReport.make(report, file.getPath(), "pass");
        // Loading without the password fails, so the file needs a password just to be opened.
        assertThrows(InvalidPasswordException.class, () -> PDDocument.load(file));
        try (PDDocument document = PDDocument.load(file, "pass")) {
            assertTrue(document.isEncrypted());
            assertFalse(document.getCurrentAccessPermission().canPrint());
            assertTrue(page(document, 1).startsWith("Secret\nline"));
        }
    }

    @Test
    void textPrinterLaysOutPagesWithAHeader() {
        String[] lines = new String[120];
        for (int i = 0; i < lines.length; i++) lines[i] = "line " + i;
        TextPrinter printer = new TextPrinter(lines);
        PageFormat format = new PageFormat(); // Letter: 55 lines a page below the header
        BufferedImage image = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        // 120 lines at 55 a page need three pages, since two pages hold only 110, so page 3 must
        // not exist.
        for (int page = 0; page < 3; page++)
            assertEquals(Printable.PAGE_EXISTS, printer.print(image.createGraphics(), format, page));
        assertEquals(Printable.NO_SUCH_PAGE, printer.print(image.createGraphics(), format, 3));
        assertEquals(" Print done", StatusBox.obj().getItemAt(0));

        // The page number at the right above a line across the page, then 55 lines
        BufferedImage first = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        // A new image's graphics paint in white by default, so the page starts white and only what
        // the printer draws counts as dark.
        first.createGraphics().fillRect(0, 0, 612, 792);
        printer.print(first.createGraphics(), format, 0);
        assertEquals(0, dark(first, 0, 480, 70, 86));
        assertTrue(dark(first, 480, 612, 70, 86) > 20);
        // Rows 87 to 88 should be dark nearly across the page, give or take one pixel.
        assertEquals(468, dark(first, 0, 612, 87, 88), 1);
        assertTrue(dark(first, 72, 120, 640, 650) > 20); // line 54
        assertEquals(0, dark(first, 0, 612, 655, 792));
    }

    /**
     * Counts the pixels in the half-open box [x0,x1)×[y0,y1) whose lowest byte, the blue channel,
     * is under 128, so dark ink counts and white paper does not.
     */
    static int dark(BufferedImage image, int x0, int x1, int y0, int y1) {
        int count = 0;
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++)
                if ((image.getRGB(x, y) & 0xff) < 128) count++;
        return count;
    }

    @Test
    void printDisablerBlanksTheClipboard() throws Exception {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(new StringSelection("secret"), null);
        PrintDisabler disabler = new PrintDisabler();
        disabler.start();
        Thread.sleep(500);
        // The disabler should blank the clipboard within half a second, and the next check shows
        // it blanks text copied later too.
        assertEquals("", clipboard.getData(DataFlavor.stringFlavor));
        clipboard.setContents(new StringSelection("copied again"), null);
        Thread.sleep(1500);
        assertEquals("", clipboard.getData(DataFlavor.stringFlavor));
        // Interrupting and joining for 100 ms at a time, for up to five seconds, stops the thread
        // even when an interrupt is lost.
        for (long end = System.currentTimeMillis() + 5000; disabler.isAlive() && System.currentTimeMillis() < end; disabler.join(100))
            disabler.interrupt(); // AWT swallows an interrupt that comes while it sets the clipboard
        assertFalse(disabler.isAlive());
    }
}
