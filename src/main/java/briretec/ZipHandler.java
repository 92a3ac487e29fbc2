package briretec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import mlib.MLogger;
import mlib.MLogging;
import mlib.MString;

/** This class handles ZIP file manipulations. */
public class ZipHandler {

  public static void main(String[] args) {
    try {
      ZipFile zipFile = new ZipFile("c:\\java\\eclipse\\bpm\\bpm-prog.zip");
      File toFolder = new File("c:\\misc\\x");
      // With an empty skip list every existing target is extracted again.
      String[] toSkip = new String[0];
      int count = extract(zipFile, toFolder, toSkip, new MLogger.System());
      zipFile.close();
      System.out.println(count);

      LinkedList<String> paths = new LinkedList<String>();
      paths.add("c:\\misc\\harper-map.jpg");
      paths.add("c:\\misc\\books\\midwestbook.lwp");
      File zip = new File("c:\\misc\\x\\out.zip");
      write(zip, paths);
    } catch (Exception xcp) {
      // Failures are only printed, not rethrown.
      System.out.println(xcp);
    }
  }

  /**
   * Reads a list of file paths and writes them to a ZIP file.
   *
   * @param zip
   *          The handle to the zip file
   * @param filePaths
   *          The list of file paths; duplicates are written only once
   * @return The number of files written
   * @throws Exception
   *           On any exception encountered writing to the ZIP file
   */
  public static int write(File zip, LinkedList<String> filePaths)
      throws Exception {
    ZipOutputStream out = null;
    InputStream fis = null;

    try {

      // Set for non-duplication purposes
      //
      TreeSet<String> written = new TreeSet<String>();
      out = new ZipOutputStream(new FileOutputStream(zip));
      byte[] buf = new byte[1024];
      long len;
      long left;
      ZipEntry zipEntry;
      int count = 0;
      File file;

      for (String path : filePaths) {
        // Duplicates are matched by exact string, so two spellings of the same file are both
        // written.
        if (written.contains(path))
          continue;

        file = new File(path);
        fis = new FileInputStream(file);
        // The entry name is the path exactly as given, drive letter and separators included.
        zipEntry = new ZipEntry(path);
        out.putNextEntry(zipEntry);

        // Read bytes until nothing's left
        left = file.length();
        while (left > 0) {
          len = buf.length;
          // The last chunk is trimmed to what is left, e.g. a 2500 byte file goes as 1024, 1024
          // and 452.
          if (left < len)
            len = left;
          fis.read(buf, 0, (int) len);
          out.write(buf, 0, (int) len);
          left -= len;
        }
        fis.close();
        written.add(path);
        count++;
      }
      return count;
    } finally {
      // Whichever stream is still open after a failure is closed here.
      if (out != null)
        out.close();
      if (fis != null)
        fis.close();
    }
  }

  /**
   * This method extracts a zip file into a folder. Unless the filesToSkip is
   * specified to contain one or more items, one cannot tell how many files and
   * directories are extracted. This is because there are directories embedded
   * in all zip files present, and one cannot tell if a directory is present
   * until after they are extracted. The filesToSkip are reliably checked and
   * not extracted. It's suggested to pass in 1 filter (an unlikely file name)
   * and keep up with the files that are skipped based on that file name.
   * After the first run, subsequnt runs will not extract directories that are
   * already present.
   *
   * @param from
   *          Specify the zip file to extract from
   * @param toFolder
   *          Specify the target folder
   * @param filesToSkip
   *          Specify the file names to skip... a complete list is ideal unless
   *          one enteres only 1 name (an unlikely file). Then the count of
   *          extracted files will be one less than expected.
   * @param logger
   *          The logger to echo extraction messages to as they are extracted
   * @return The number of files ACTUALLY extracted from the zip file, unless
   *         only one filesToSkip is specified to help with debugging
   * @throws Exception
   *           On any file related exception type
   */
  public static int extract(ZipFile from, File toFolder, String[] filesToSkip,
      MLogging logger) throws Exception {

    Enumeration<? extends ZipEntry> enumer;
    ZipEntry entry;
    InputStream ins = null;
    OutputStream outs = null;
    String path;
    File file;
    int count = 0;

    try {
      // The canonical form is taken once so every entry is compared against the same resolved
      // base.
      File baseFolder = toFolder.getCanonicalFile();
      byte[] buf = new byte[2048];
      long len;
      boolean isOnce;
      LinkedList<MString> tokens;
      enumer = from.entries();

      // While there are entries left...
      while (enumer.hasMoreElements()) {

        // Get the next entry
        entry = enumer.nextElement();

        // Check whether the target already exists
        path = toFolder.getAbsolutePath() + File.separator + entry.getName();
        file = new File(path);
        // Both paths are canonical, so ".." parts and links are resolved before the prefix test;
        // an entry that would land outside the target folder throws before anything is written for
        // it.
        if (!file.getCanonicalFile().toPath().startsWith(baseFolder.toPath()))
          throw new IOException("Entry is outside the target folder: "
              + entry.getName());
        boolean extract = !file.exists();

        // An existing target is extracted again unless it is to be skipped
        if (!extract) {
          // Only an exact, case-sensitive name match skips an entry, and only when its target
          // already exists; a missing target is always extracted.
          isOnce = false;
          for (int i = 0; i < filesToSkip.length && !isOnce; i++)
            isOnce = entry.getName().equals(filesToSkip[i]);
          extract = !isOnce;
        }

        // If the target does not exist or is not skipped, then extract it
        if (!extract)
          logger.writeln("Skipped one-time file " + entry.getName());
        else {

          // Break up the file name into tokens separated by the delimitor
          // '/'. Each but the last is a folder name, and so is the last of a
          // folder entry: a folder that is missing is created.
          //
          MString name = new MString(entry.getName());
          tokens = name.tokenize("/", false);
          path = toFolder.getAbsolutePath();
          for (MString token : tokens) {
            // Every token but the last is a folder, as is the last of a directory entry. mkdir
            // only returns false on an existing folder, so rerunning over existing folders is
            // harmless.
            if (token != tokens.getLast() || entry.isDirectory()) {
              path += File.separator + token.toString();
              File dir = new File(path);
              dir.mkdir();
            }
          }

          // Copy from the input stream to the output stream
          if (!entry.isDirectory()) {
          ins = new BufferedInputStream(from.getInputStream(entry));
          file.createNewFile();
          outs = new BufferedOutputStream(new FileOutputStream(file));
          while (ins.available() > 0) {
            len = ins.available();
            if (len > buf.length)
              len = buf.length;
            len = ins.read(buf, 0, (int) len);
            outs.write(buf, 0, (int) len);
          }
          outs.close();
          ins.close();
          }

          // Bump the count and log the copy event
          count++;
          logger.writeln("Extracted file " + entry.getName());
        }
      }
    } finally {
      if (ins != null)
        ins.close();
      if (outs != null)
        outs.close();
    }
    // The ZipFile is closed here only when no exception escaped the loop.
    from.close();
    return count;
  }
}
