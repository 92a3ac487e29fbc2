package mlib;

/** A logger; its subclasses say where the text goes. */
public abstract class MLogger implements MLogging
{
	private String iPrefix = "";
	private boolean iLineStart = true;

	/** Writes lines to the console: errors to the error stream. */
	public static class System extends MLogger
	{
		@Override
		protected void put(String text, boolean isError)
			{(isError ? java.lang.System.err : java.lang.System.out).print(text);}
	}

	/** Collects what is written in memory. */
	public static class MString extends MLogger
	{
		private mlib.MString iText = new mlib.MString();

		@Override
		protected void put(String text, boolean isError) {iText.concat(text);}

		/** @return The text collected. */
		public mlib.MString string() {return iText;}

		public void clear() {iText = new mlib.MString();}
	}

	/** Puts the text where this logger writes. */
	protected abstract void put(String text, boolean isError);

	@Override
	public void write(String text, boolean isError)
	{
		if (iLineStart) put(iPrefix, isError);
		put(text, isError);
		iLineStart = false;
	}

	@Override
	public void writeln(String text) {writeln(text, false);}

	@Override
	public void writeln(String text, boolean isError)
	{
		write(text, isError);
		put(java.lang.System.lineSeparator(), isError);
		iLineStart = true;
	}

	@Override
	public String prefix() {return iPrefix;}

	@Override
	public void setPrefix(String prefix) {iPrefix = prefix;}
}
