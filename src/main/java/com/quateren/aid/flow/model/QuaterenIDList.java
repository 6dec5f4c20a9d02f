/*
 * Keeps QuaterenIDType entries in insertion order in a Vector, duplicates included. removeAll
 * empties the same instance so it can be refilled, after which size returns zero.
 */
package com.quateren.aid.flow.model;

import java.util.Vector;

/**
 * Ordered QuaterenID list. An index outside 0..size()-1 in get throws ArrayIndexOutOfBoundsException.
 */
public class QuaterenIDList
{
	private Vector quaterenIDs;

	public QuaterenIDList()
	{
		quaterenIDs = new Vector();
	}

	public void add(QuaterenIDType quaterenIDType)
	{
		quaterenIDs.addElement(quaterenIDType);
	}

	public QuaterenIDType get(int index)
	{
		return (QuaterenIDType)quaterenIDs.elementAt(index);
	}

	public void removeAll()
	{
		quaterenIDs.removeAllElements();
	}

	public int size()
	{
		return quaterenIDs.size();
	}

	
}
