package mlib;

import java.util.regex.Pattern;

/** A file name pattern: * stands for any characters, ? for one. */
public class MWildcard
{
	private Pattern iPattern = null;

	public MWildcard(String pattern)
	{
		MString regex = new MString();
		for (char chr : pattern.toCharArray())
		{
			if (chr == '*') regex.concat(".*");
			else if (chr == '?') regex.concat('.');
			else regex.concat(Pattern.quote(String.valueOf(chr)));
		}
		iPattern = Pattern.compile(regex.toString());
	}

	/** @return True if the whole name fits the pattern. */
	public boolean matchesAny(String fileName) {return iPattern.matcher(fileName).matches();}
}
