package unnamed;

/**
 * One database operation of DbStore.
 */
public interface AccountTask
{
	Object execute();
}
