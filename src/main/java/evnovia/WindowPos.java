package evnovia;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Utility to save/restore a window position, height and width.*/
public class WindowPos implements Serializable
{
  private Point     iLoc  = null ;
  private Dimension iSize = null ;

  public static final String WINPOSFILE = "win.pos" ;

  /** Restore a window position.
   * @param path the path for the file containing the position, width and height
   * @param window the window to move
   * @return true if the window was moved, else false
   * @throws Exception on any error
   */
  public static boolean restore(String path, Window window) throws Exception
  {
    File file = new File(path);
    // Returns false and leaves the window untouched when the file is missing.
    boolean restored = file.exists();
    if (restored)
    {
      WindowPos pos;
      try (FileInputStream filein = new FileInputStream(path))
      {
        ObjectInputStream in  = new ObjectInputStream(filein);
        // The cast fails with ClassCastException if the file holds some other object.
        pos = (WindowPos) in.readObject();
        in.close() ;
      }

      // The size is applied before the location, and validate() then lays out the contents at the
      // new size.
      window.setSize(pos.iSize) ;
      window.setLocation(pos.iLoc) ;
      window.validate() ;
    }
    return restored;
  }

  /** Ctor to capture a window position. */
  public WindowPos(Window window)
  {
    iSize = window.getSize() ;
    // getLocationOnScreen() throws IllegalComponentStateException unless the window is showing, so
    // capture it while visible.
    iLoc  = window.getLocationOnScreen() ;
  }

  /** Write the window position, width and height to disk.*/
  public void write(String path) throws IOException
  {
    ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
    out.writeObject(this) ;
    out.close() ;
  }
}
