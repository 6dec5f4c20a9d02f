/*
 * Keeps a set of inclusive integer ranges, such as characters, in parallel starts and ends arrays,
 * with count entries in use. setRange either adds a range, merging it with any range it overlaps,
 * or cuts a span out, trimming, removing or splitting the ranges it touches. Ranges are not kept
 * sorted. removeAt shifts later entries down a slot.
 */
package unnamed;

import org.apache.regexp.RECompiler;

public final class RangeSet
{

	public int count;
	public int starts[];
	public int ends[];
	private int capacity;

	public RangeSet(RECompiler owner)
	{
		capacity = 16;
		starts = new int[capacity];
		ends = new int[capacity];
		count = 0;
	}

	/**
	 * Later ranges move down one slot, so the order of the rest is kept but every index after i
	 * drops by one.
	 */
	private void removeAt(int i)
	{
		if(count == 0 || i >= count)
			return;
		for(int j = i + 1; j < count; j++)
		{
			if(j - 1 < 0)
				continue;
			starts[j - 1] = starts[j];
			ends[j - 1] = ends[j];
		}

		count--;
	}

	public final void setRange(int i, int j, boolean include)
	{
		if(!include)
		{
			int k = 0;
			do
			{
				if(k >= count)
					break;
				// Every range that the span overlaps is trimmed or removed: removal shifts the next
				// range into k, and a trimmed range no longer overlaps, so k moves on.
				if(starts[k] >= i && ends[k] <= j)
				{
					removeAt(k);
					continue;
				}
				// The span lies inside one range. For example, removing 5–6 from 1–9 deletes 1–9
				// and adds back 1–4 and 7–9.
				if(i >= starts[k] && j <= ends[k])
				{
					int rangeStart = starts[k];
					int rangeEnd = ends[k];
					removeAt(k);
					if(rangeStart < i)
						addRange(rangeStart, i - 1);
					if(j < rangeEnd)
						addRange(j + 1, rangeEnd);
					break;
				}
				if(starts[k] >= i && starts[k] <= j)
				{
					starts[k] = j + 1;
					continue;
				}
				if(ends[k] >= i && ends[k] <= j)
				{
					ends[k] = i - 1;
					continue;
				}
				k++;
			} while(true);
		} else
		{
			addRange(i, j);
		}
	}

	/**
	 * Merges i..j with each range it overlaps and restarts the scan after each removal, because
	 * merging can widen the new range. For example, adding 3–8 to {1–4, 7–10} first widens it to
	 * 1–8, then to 1–10, and stores 1–10. Ranges that only touch, such as 1–4 and 5–6, stay
	 * separate.
	 */
	private void addRange(int i, int j)
	{
		int k = 0;
		do
		{
			if(k >= count)
				break;
			if(i >= starts[k] && j <= ends[k])
				return;
			if(i <= starts[k] && j >= ends[k])
			{
				removeAt(k);
				k = 0;
				continue;
			}
			if(i >= starts[k] && i <= ends[k])
			{
				i = starts[k];
				removeAt(k);
				k = 0;
				continue;
			}
			if(j >= starts[k] && j <= ends[k])
			{
				j = ends[k];
				removeAt(k);
				k = 0;
				continue;
			}
			k++;
		} while(true);
		// The arrays double when full, for example from 16 to 32 entries, and only the count
		// entries in use are copied.
		if(count >= capacity)
		{
			capacity <<= 1;
			int newStarts[] = new int[capacity];
			int newEnds[] = new int[capacity];
			System.arraycopy(starts, 0, newStarts, 0, count);
			System.arraycopy(ends, 0, newEnds, 0, count);
			starts = newStarts;
			ends = newEnds;
		}
		starts[count] = i;
		ends[count] = j;
		count++;
	}

	public final void setChar(char c, boolean include)
	{
		setRange(c, c, include);
	}
}
