package mlib;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedList;
import java.util.StringTokenizer;

/** A string that is changed in place. */
public class MString
{
	private StringBuilder iText = new StringBuilder();

	public MString() {}

	public MString(String text) {iText.append(text);}

	public MString(char[] chars) {iText.append(chars);}

	/** Returns the value with the given number of decimals, a point between the whole and the fraction. */
	public static MString valueOf(double value, int decimals)
		{return new MString(BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString());}

	public MString concat(String text) {iText.append(text); return this;}

	public MString concat(char chr) {iText.append(chr); return this;}

	public MString concat(MString text) {iText.append(text.iText); return this;}

	public int length() {return iText.length();}

	public char charAt(int index) {return iText.charAt(index);}

	public MString substring(int begin) {return new MString(iText.substring(begin));}

	public boolean startsWith(String prefix) {return toString().startsWith(prefix);}

	public boolean endsWith(char chr) {return iText.length() > 0 && iText.charAt(iText.length() - 1) == chr;}

	/** @return The index of the text, negative when it is absent. */
	public int indexOf(String text) {return iText.indexOf(text);}

	/** @return The index of the character, negative when it is absent. */
	public int indexOf(char chr) {return iText.indexOf(String.valueOf(chr));}

	public MString insert(String text, int index) {iText.insert(index, text); return this;}

	/** Replaces every copy of the old text with the new one. */
	public MString replace(String oldText, String newText)
	{
		String text = toString().replace(oldText, newText);
		iText.setLength(0); iText.append(text);
		return this;
	}

	/** Removes the white space at both ends. */
	public MString trimWhitespace()
	{
		while (iText.length() > 0 && Character.isWhitespace(iText.charAt(iText.length() - 1))) iText.setLength(iText.length() - 1);
		while (iText.length() > 0 && Character.isWhitespace(iText.charAt(0))) iText.deleteCharAt(0);
		return this;
	}

	/** Removes all white space. */
	public MString removeWhitespace()
	{
		for (int i = iText.length() - 1; i >= 0; i--)
			if (Character.isWhitespace(iText.charAt(i))) iText.deleteCharAt(i);
		return this;
	}

	/** Removes the trailing copies of the character. */
	public MString trimTail(char chr)
	{
		while (endsWith(chr)) iText.setLength(iText.length() - 1);
		return this;
	}

	public MString capFirstChar()
	{
		if (iText.length() > 0) iText.setCharAt(0, Character.toUpperCase(iText.charAt(0)));
		return this;
	}

	/** Pads the head with the character to the given width. */
	public MString addHead(char chr, int width)
	{
		while (iText.length() < width) iText.insert(0, chr);
		return this;
	}

	/** Splits the text at the delimiters.
	 * @param delims The delimiting characters.
	 * @param returnDelims If true the delimiters are tokens too. */
	public LinkedList<MString> tokenize(String delims, boolean returnDelims)
	{
		LinkedList<MString> tokens = new LinkedList<MString>();
		StringTokenizer tken = new StringTokenizer(toString(), delims, returnDelims);
		while (tken.hasMoreTokens()) tokens.add(new MString(tken.nextToken()));
		return tokens;
	}

	public char[] toCharArray() {return toString().toCharArray();}

	@Override
	public String toString() {return iText.toString();}
}
