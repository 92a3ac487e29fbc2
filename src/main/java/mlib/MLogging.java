package mlib;

/** Writes lines of text somewhere; the prefix goes before each line written. */
public interface MLogging
{
	/** Writes text without ending the line. */
	void write(String text, boolean isError);

	void writeln(String text);

	void writeln(String text, boolean isError);

	String prefix();

	void setPrefix(String prefix);
}
