package mlib;

import java.util.Collection;
import java.util.LinkedList;

/** A text report: its title, then the lines added. */
public class MReport
{
	private LinkedList<String> iLines = new LinkedList<String>();

	public MReport(String title) {iLines.add(title);}

	public void addLine(String line) {iLines.add(line);}

	public Collection<String> lines() {return iLines;}
}
