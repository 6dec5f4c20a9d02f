package unnamed;

import com.quateren.aid.lib.AIDException;

public abstract class Task
{
	/**
	 * Package-private constructor: only classes in this package can extend Task.
	 */
	Task()
	{
	}

	abstract public Object execute()
		throws AIDException;
}
