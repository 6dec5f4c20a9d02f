/*
 * Keeps ArQuestionType entries in insertion order in a Vector; get casts each element back and
 * throws for an index outside 0..size()-1.
 */
package com.quateren.aid.flow.model;

import java.util.Vector;

public class ArQuestionListType
{
	private Vector questions;

	public ArQuestionListType()
	{
		questions = new Vector();
	}

	public void add(ArQuestionType questiontype)
	{
		questions.addElement(questiontype);
	}

	public ArQuestionType get(int index)
	{
		return (ArQuestionType)questions.elementAt(index);
	}

	public int size()
	{
		return questions.size();
	}
}
