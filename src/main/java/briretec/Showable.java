package briretec;

import mlib.MLogging;

/**
 * Interface to give a display facility.
 */
public interface Showable {

    /* Show messages. */
    public static final String NOID = "show ID not defined";
    /**
     * Standard messages for implementations that have nothing to show for a view.
     */
    public static final String NOOTHER = "show Other not defined";
    public static final String NODETAILS = "show Details not defined";
    public static final String NOHELP = "show Help not defined";

    /**
     * Show id for this object.
     * @param logger logger to write to.
     */
    public void showId(MLogging logger);

    /**
     * Show summary for this object.
     * @param logger logger to write to.
     * @throws Exception on error.
     */
    public void showSummary(MLogging logger) throws Exception;

    /**
     * Show details for this object.
     * @param logger logger to write to.
     * @throws Exception on error.
     */
    public void showDetails(MLogging logger) throws Exception;

    /**
     * Show other text.
     * @param parm parameter.
     * @param logger logger to write to.
     * @throws Exception on error.
     */
    public void showOther(String parm, MLogging logger) throws Exception;

    /**
     * Show help text.
     * @param logger logger to write to.
     */
    public void showHelp(MLogging logger);
}
