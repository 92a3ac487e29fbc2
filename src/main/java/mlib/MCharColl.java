package mlib;

import java.util.ArrayDeque;

/** Collections of characters. */
public abstract class MCharColl
{
	/** A queue of a text's characters, first character at the head. */
	@SuppressWarnings("serial")
	public static class Queue extends ArrayDeque<Character>
	{
		/** @param removeWhitespace If true the white space characters are left out. */
		public Queue(MString text, boolean removeWhitespace)
		{
			for (char chr : text.toCharArray())
				if (!removeWhitespace || !Character.isWhitespace(chr)) add(chr);
		}
	}

	private MCharColl() {}
}
