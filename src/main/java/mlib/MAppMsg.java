package mlib;

import java.util.TreeMap;

/** An application message found by its key; its text holds %1 where an argument goes. */
public class MAppMsg
{
	private String iKey = null;
	private String iText = null;
	private String iFormatted = null;
	private boolean iIsError = false;

	/** Messages by key. */
	public static class Database
	{
		private TreeMap<String, MAppMsg> iMsgs = new TreeMap<String, MAppMsg>();

		public void add(MAppMsg msg) {iMsgs.put(msg.iKey, msg);}

		public MAppMsg get(String key) {return iMsgs.get(key);}
	}

	/** An exception carrying an application message. */
	@SuppressWarnings("serial")
	public static class Xcp extends Exception {public Xcp(String msg) {super(msg);}}

	public MAppMsg(String key, String text, boolean isError)
		{iKey = key; iText = text; iFormatted = text; iIsError = isError;}

	/** @return The text, which is remembered as the last formatted. */
	public String format() {iFormatted = iText; return iFormatted;}

	/** @return The text with its %1 filled by the argument, which is remembered as the last formatted. */
	public String format(String arg) {iFormatted = iText.replace("%1", arg); return iFormatted;}

	public String formatted() {return iFormatted;}

	public boolean isError() {return iIsError;}
}
