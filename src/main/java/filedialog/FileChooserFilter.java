package filedialog;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Lets the file chooser show the files with the given extensions. */
public class FileChooserFilter extends FileFilter
{
	private String[] iExtensions = null;
	private boolean iCaseSensitive = false;
	private boolean iShowDirs = true;
	private String iDescription = null;

	/** @param extensions The extensions shown, each with its dot.
	 * @param caseSensitive If false the extensions match in any case.
	 * @param showDirs If true the folders are shown, to move through them.
	 * @param description What the files are. */
	public FileChooserFilter(String[] extensions, boolean caseSensitive, boolean showDirs, String description)
		{iExtensions = extensions; iCaseSensitive = caseSensitive; iShowDirs = showDirs; iDescription = description;}

	@Override
	public boolean accept(File file)
	{
		if (file.isDirectory()) return iShowDirs;
		String name = iCaseSensitive ? file.getName() : file.getName().toLowerCase();
		for (String ext : iExtensions)
			if (name.endsWith(iCaseSensitive ? ext : ext.toLowerCase())) return true;
		return false;
	}

	@Override
	public String getDescription() {return iDescription;}
}
