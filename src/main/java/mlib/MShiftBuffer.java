package mlib;

import java.util.LinkedList;

/** Holds the most recent objects up to its capacity; the oldest shifts out when it is full. */
public class MShiftBuffer
{
	private int iCapacity = 0;
	private LinkedList<Object> iObjs = new LinkedList<Object>(); // newest first

	public MShiftBuffer(int capacity) {iCapacity = capacity;}

	/** @return The capacity; 0 means nothing is held. */
	public int size() {return iCapacity;}

	public int numObjs() {return iObjs.size();}

	/** Adds the object as the newest, removing an equal one held already. */
	public void addUnique(Object obj)
	{
		iObjs.remove(obj);
		iObjs.addFirst(obj);
		if (iObjs.size() > iCapacity) iObjs.removeLast();
	}

	/** @return Up to the given number of objects, newest first. */
	public Object[] mostRecentObjs(int num) {return iObjs.subList(0, Math.min(num, iObjs.size())).toArray();}
}
