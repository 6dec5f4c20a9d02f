/*
 * Keeps ArAnswerType entries in insertion order in a Vector, and exposes a public flag
 * isFYPInitiated that starts false and is read or set directly.
 */
package com.quateren.aid.flow.model;

import java.util.Vector;

public class ArAnswerListType
{
	private Vector answers;
	public boolean isFYPInitiated;

	public ArAnswerListType()
	{
		isFYPInitiated = false;
		answers = new Vector();
	}

	public void add(ArAnswerType answertype)
	{
		answers.addElement(answertype);
	}

	public ArAnswerType get(int index)
	{
		return (ArAnswerType)answers.elementAt(index);
	}

	public int size()
	{
		return answers.size();
	}
}
