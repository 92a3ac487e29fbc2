package swing;

import java.net.URL;
import java.net.URLConnection;

import mlib.MEncStr;

import briretec.Utility;

/**
 * Extension adapting a swing program with version checking (using a version
 * file at the program's web location)
 */
public class VersionedProgram extends SwingProgram
// ===============================================
{
   /**
    * This is appended to the site path without a separator, so websiteUrl must end with '/'.
    */
   public static final String VERSIONFILE = "version.dat";

/************************************* Methods ****************************/

   /**
    * Constructor
    * @param title name of program
    */
   public VersionedProgram(String title)
   // -----------------------------------
   {
      super(title);
   }

   /**
    * Check for newest version of program
    * @param websiteUrl path where program is located
    * @param version latest version of program to check against
    * @return true if there is a new version; false if not
    * @throws Exception connection or parsing problem
    */
   public boolean newVersionAvail(String websiteUrl, String version)
                               throws Exception
   // ----------------------------------------------------------------
   {
      URL url = new URL(websiteUrl + VERSIONFILE);
      URLConnection conn = url.openConnection();

      // The served object must deserialize to MEncStr, otherwise a ClassCastException propagates
      // to the caller.
      MEncStr webVersion = (MEncStr)Utility.getHttpObject(conn);
      // Any difference from the given version counts as new, not only a higher one.
      boolean rtn = !webVersion.toString().equals(version);

      return rtn;
   }
}
