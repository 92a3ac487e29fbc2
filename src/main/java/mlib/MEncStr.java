package mlib;

import java.io.Serializable;

/** A string kept encoded, so it is not plain in a saved file; toString() gives the plain text back. */
public class MEncStr implements Serializable
{
	private char[] iCode = null; // null for no text

	static final long serialVersionUID = 3104922618450172851L;
	private static final char KEY = 0x5A3C;

	public MEncStr() {this("");}

	public MEncStr(String text)
	{
		if (text != null)
		{
			iCode = text.toCharArray();
			for (int i = 0; i < iCode.length; i++) iCode[i] ^= KEY + i;
		}
	}

	@Override
	public String toString()
	{
		if (iCode == null) return null;
		char[] text = iCode.clone();
		for (int i = 0; i < text.length; i++) text[i] ^= KEY + i;
		return new String(text);
	}

	@Override
	public int hashCode() {return iCode == null ? 0 : toString().hashCode();}
}
