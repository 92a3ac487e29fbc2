package filedialog;

import java.io.File;

/** A file offered by the file chooser. */
public class FilePopupObject
{
	private File iFile = null;

	/**
	 * The file is kept as given; getName throws NullPointerException if it is null.
	 */
	public FilePopupObject(File file) {iFile = file;}

	/** @return The file's full path. */
	public String getName() {return iFile.getAbsolutePath();}
}
