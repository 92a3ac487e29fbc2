package mlib;

/** A program run from the console: it reads its switches, then does its processing. */
public abstract class MConsoleApp
{
	private String iProgTitle = null;
	private MProgArgs iProgArgs = new MProgArgs();
	private MLogging iLogger = new MLogger.System();

	public MConsoleApp(String progTitle) {iProgTitle = progTitle;}

	/** Reads the program arguments.
	 * @throws Exception With the message saying what is wrong, which stops the program. */
	public void parseArgs(String[] args) throws Exception {iProgArgs.parse(args);}

	public MProgArgs progArgs() {return iProgArgs;}

	/** @return The console logger. */
	public MLogging logger() {return iLogger;}

	public String progTitle() {return iProgTitle;}

	/** Does the program's work. */
	public abstract void process() throws Exception;
}
