package briretec;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * Disables clipboard screen captures by setting the clipboard to blank
 * every second.
 */
public class PrintDisabler extends Thread {

    /**
     * Run prevent print loop.
     */
    @Override
    public void run() {
        // Blanking the clipboard every second keeps captured screen images from staying on it.
        try {

            /* Loop indefinitely blanking the clipboard. */
            StringSelection str = new StringSelection("");
            while (true) {
                Toolkit tkit = Toolkit.getDefaultToolkit();
                try {
                    // The clipboard may be held by another program; that attempt is skipped and
                    // tried again on the next pass.
                    tkit.getSystemClipboard().setContents(str, null);
                } catch (IllegalStateException xcp) { // NOPMD  held by another program: try again
                }
                // The loop ends only when the thread is interrupted, because the outer catch takes
                // the InterruptedException.
                Thread.sleep(1000);
            }
        } catch (Exception xcp) {   // NOPMD
        }
    }
}
