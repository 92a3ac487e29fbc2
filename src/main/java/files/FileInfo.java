package files;

import java.io.File;
import java.io.Serializable;

/** Information on a file. */
public abstract class FileInfo implements Serializable
{
	static final long serialVersionUID = 5310462189043817722L;

	/** A file on this machine's file system. */
	public static class Local extends FileInfo
	{
		private File iFile = null;

		static final long serialVersionUID = -2077313440862455043L;

		public Local(File file) {iFile = file;}

		/** @param fs The file system the file is on. */
		public Local(Filesystem fs, File file) {this(file);}

		@Override
		public String name() {return iFile.getName();}

		@Override
		public String toString() {return iFile.getAbsolutePath();}
	}

	/** @return The file's name, without its folder. */
	public abstract String name();

	/** @return The name's extension with its dot; empty if it has none. */
	public String extension()
	{
		int index = name().lastIndexOf('.');
		return index < 0 ? "" : name().substring(index);
	}
}
