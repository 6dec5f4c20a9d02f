package unnamed;

import com.quateren.aid.lib.AIDException;

public abstract class Task2
{
	/**
	 * Package-private constructor: only classes in this package can extend Task2.
	 */
	Task2()
	{
	}

	abstract public Object execute()
		throws AIDException;
}
