package mlib;

import java.util.TreeMap;

/** A table of text values in named columns; toString() gives it as lines of tab-separated cells under a title. */
public class MTextDataTable
{
	private String iTitle = null;
	private TreeMap<Integer, Field> iFields = new TreeMap<Integer, Field>(); // by column

	/** A named column. */
	public static class Field
	{
		private String iName = null;
		private int iColumn = 0;
		private String[] iValues = new String[0];

		/** @param column The column, counted from 1. */
		public Field(String name, int column) {iName = name; iColumn = column;}
	}

	public MTextDataTable(String title) {iTitle = title;}

	public void add(Field field) {iFields.put(field.iColumn, field);}

	/** Puts the values in the named field's column.
	 * @throws Exception There is no such field. */
	public void putColumn(String fieldName, String[] values) throws Exception
	{
		for (Field field : iFields.values())
			if (field.iName.equals(fieldName)) {field.iValues = values; return;}
		throw new Exception("No such field: " + fieldName);
	}

	@Override
	public String toString()
	{
		MString str = new MString(iTitle).concat(System.lineSeparator());
		int numRows = 0;
		for (int col = 1; iFields.size() > 0 && col <= iFields.lastKey(); col++)
		{
			Field field = iFields.get(col);
			if (col > 1) str.concat('\t');
			if (field != null) {str.concat(field.iName); numRows = Math.max(numRows, field.iValues.length);}
		}
		for (int row = 0; row < numRows; row++)
		{
			str.concat(System.lineSeparator());
			for (int col = 1; col <= iFields.lastKey(); col++)
			{
				Field field = iFields.get(col);
				if (col > 1) str.concat('\t');
				if (field != null && row < field.iValues.length) str.concat(field.iValues[row]);
			}
		}
		return str.toString();
	}
}
