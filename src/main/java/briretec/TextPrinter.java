package briretec;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;

import swing.StatusBox;

/**
 * Text printer.
 */
public class TextPrinter implements Printable, Runnable {
    private String[]                  iLines = null;
    private PageFormat                iPageFormat = null;
    private HashPrintRequestAttributeSet  iAttrs =
                    new HashPrintRequestAttributeSet();
    private int         iStartIndex = 0;
    private int         iEndIndex = 0;
    private int         iBaseline = 0;

    /* Constants. */
    private static final int TOPMARGINPOINTS     = 25;
    private static final int HEIGHTOFFSETPOINTS  = 100;
    private static final int LINESPACING         = 0;
    private static final int PRINTFONTSIZE       = 10;
    private static final int PRINTINC            = PRINTFONTSIZE +
                                                   LINESPACING;
    private static final int NUMHEADERLINES      = 3;
    private static final Font PRINTFONT
                    = new Font("Monospaced", Font.PLAIN, PRINTFONTSIZE);

    /**
     * Construct text printer.
     * @param lines lines to print.
     */
    public TextPrinter(String[] lines) {
        iLines = lines;
    }

    /**
     * Run the print process.
     */
    @Override
    public void run() {

        /* Setup printer. */
        PrinterJob  job = PrinterJob.getPrinterJob();
        setupPage(job);
        job.setPrintable(this, iPageFormat);
        // Printing only starts if the user confirms the dialog; cancelling does nothing.
        if (job.printDialog(iAttrs)) {
            try {

                /* Print document. */
                StatusBox.obj().showMsg("Print started", false);
                job.print();
            } catch (PrinterException xcp) {
                StatusBox.obj().showMsg("Unable to print", true);
            }
        }
    }

    /**
     * Setup page for printing.
     * @param job printer driver object.
     */
    private void setupPage(PrinterJob job) {

        /* Set printable area. */
        iPageFormat = job.defaultPage();
        // Portrait is forced, whatever the default page format says.
        iPageFormat.setOrientation(PageFormat.PORTRAIT);
        Paper paper = iPageFormat.getPaper();
        double x = paper.getImageableX();
        // The imageable area is moved up by 25 points and made 100 points taller, so more lines
        // fit on each page.
        double y = paper.getImageableY() - TOPMARGINPOINTS;
        double width = paper.getImageableWidth();
        double height = paper.getImageableHeight() + HEIGHTOFFSETPOINTS;
        paper.setImageableArea(x, y, width, height);
        iPageFormat.setPaper(paper);
    }

    /**
     * Print callback.
     * @param g graphics.
     * @param format page format.
     * @param page page number.
     * @return NO_SUCH_PAGE or PAGE_EXISTS.
     */
    @Override
    public int print(Graphics g, PageFormat format, int page) {
        // Returning NO_SUCH_PAGE tells the print system the document has ended.
        int status = Printable.NO_SUCH_PAGE;

        /* Initialize page context. */
        Graphics2D g2 = (Graphics2D)g;
        g2.setPaint(Color.black);
        g2.setFont(PRINTFONT);
        g2.translate(format.getImageableX(), format.getImageableY());
        // Indexes are recomputed from the page number on every call, so repeated calls for the
        // same page print the same lines.
        calcPageIndexes(format, page);

        /* Print text on page if start not after end of document. */
        if (iStartIndex < iLines.length) {
            // The first baseline is one line step below the top of the imageable area.
            iBaseline = PRINTINC;

            /* Print text on page. */
            for(int i = iStartIndex; i<=iEndIndex && i<iLines.length; i++) {
                if(i == iStartIndex) printHeader(g2, format, page);
                g2.drawString(iLines[i], 0, iBaseline);
                iBaseline += PRINTINC;
            }
            status = Printable.PAGE_EXISTS;
        }

        /* End print. */
        if (status == Printable.NO_SUCH_PAGE) {
            // Shown once the print system asks for a page past the last line.
            StatusBox.obj().showMsg("Print done", false);
        }
        return status;
    }

    /**
     * Print page header.
     * @param g2 graphics.
     * @param format page format.
     * @param page page number.
     */
    private void printHeader(Graphics2D g2, PageFormat format, int page) {
        String pageNum = "Page " + (page + 1);

        /* Work out where to print and do so. */
        FontRenderContext context = g2.getFontRenderContext();
        Rectangle2D bounds = PRINTFONT.getStringBounds(pageNum, context);
        double strX = format.getImageableWidth() - bounds.getWidth();
        g2.drawString(pageNum, (int)strX, iBaseline);
        // The header uses 3 line steps: half a step to the rule, half a step more, then 2 more.
        // The first text baseline is therefore at 40 points.
        iBaseline += PRINTINC / 2;

        /* Draw a line. */
        Line2D horzLine = new Line2D.Double(0, iBaseline,
                                    format.getImageableWidth(), iBaseline);
        g2.draw(horzLine);
        iBaseline += PRINTINC / 2;
        g2.drawString(" ", 0, iBaseline);
        iBaseline += PRINTINC * 2;
    }

    /**
     * Calculate indexes for the current print page.
     * @param format page format.
     * @param page page number.
     */
    private void calcPageIndexes(PageFormat format, int page) {
        double pageHeight = format.getImageableHeight();
        // Each line is counted as 11 points, one more than PRINTINC, and 3 lines are reserved for
        // the header. For example, an imageable height of 720 gives 65 - 3 = 62 lines, so page 1
        // covers indexes 62 to 123.
        int pageLines = (int)(pageHeight / (PRINTINC + 1));
        pageLines -= NUMHEADERLINES;
        iStartIndex = page * pageLines;
        iEndIndex = iStartIndex + pageLines - 1;
    }
}
