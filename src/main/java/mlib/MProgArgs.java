package mlib;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/** A program's switches: each is written -name followed by its values. */
public class MProgArgs
{
	private LinkedHashMap<String, Arg> iArgs = new LinkedHashMap<String, Arg>();

	private static class Arg
	{
		private String iDescription = null;
		private String iDefault = null;
		private boolean iRequired = false;
		private int iMinValues = 0;
		private int iMaxValues = 0;
		private LinkedList<String> iValues = null; // null until supplied
	}

	/** Declares a switch.
	 * @param name The switch, written after a dash.
	 * @param description What it is for.
	 * @param defaultValue The value taken when the switch is given with no value; null for none.
	 * @param required If true the switch must be given.
	 * @param minValues Fewest values it takes.
	 * @param maxValues Most values it takes. */
	public void addArg(String name, String description, String defaultValue, boolean required, int minValues, int maxValues)
	{
		Arg arg = new Arg();
		arg.iDescription = description; arg.iDefault = defaultValue; arg.iRequired = required;
		arg.iMinValues = minValues; arg.iMaxValues = maxValues;
		iArgs.put(name, arg);
	}

	/** Reads the program arguments.
	 * @throws Exception On an unknown switch, a missing required switch or a wrong number of values. */
	public void parse(String[] args) throws Exception
	{
		Arg arg = null;
		for (String token : args)
		{
			if (token.startsWith("-"))
			{
				arg = iArgs.get(token.substring(1));
				if (arg == null) throw new Exception("Unknown option: " + token + usage());
				if (arg.iValues == null) arg.iValues = new LinkedList<String>();
			}
			else if (arg == null) throw new Exception("Value without an option: " + token + usage());
			else arg.iValues.add(token);
		}

		for (String name : iArgs.keySet())
		{
			arg = iArgs.get(name);
			if (arg.iValues == null)
				{if (arg.iRequired) throw new Exception("Missing option: -" + name + usage());}
			else
			{
				if (arg.iValues.isEmpty() && arg.iDefault != null) arg.iValues.add(arg.iDefault);
				if (arg.iValues.size() < arg.iMinValues || arg.iValues.size() > arg.iMaxValues)
					throw new Exception("Wrong number of values for option: -" + name + usage());
			}
		}
	}

	/** @return True if the switch was given on the command line. */
	public boolean argSupplied(String name)
	{
		Arg arg = iArgs.get(name);
		return arg != null && arg.iValues != null;
	}

	/** @return The switch's value at the index, null if there is none. */
	public String argValue(String name, int index)
	{
		Arg arg = iArgs.get(name);
		return argSupplied(name) && index < arg.iValues.size() ? arg.iValues.get(index) : null;
	}

	/** @return A line for each switch with its description. */
	private String usage()
	{
		MString usage = new MString();
		for (String name : iArgs.keySet())
			usage.concat(System.lineSeparator() + "   -" + name + "  " + iArgs.get(name).iDescription);
		return usage.toString();
	}
}
