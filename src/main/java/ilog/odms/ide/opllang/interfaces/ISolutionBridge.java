package ilog.odms.ide.opllang.interfaces;

/**
 * One solution of the solution pool.
 */
public interface ISolutionBridge {

	/**
	 * @return the index of the solution in the pool
	 */
	public int getPoolIndex();
}
