package unnamed;

import com.quateren.aid.lib.AIDException;

public abstract class ApiTask
{
	/**
	 * Package-private constructor: only classes in this package can extend ApiTask.
	 */
	ApiTask()
	{
	}

	abstract public Object execute()
		throws AIDException;
}
