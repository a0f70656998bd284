package ilog.odms.ide.opllang.data.bridge;

import ilog.odms.ide.opllang.interfaces.ISolutionBridge;

/**
 * A solution known only by its index in the solution pool.
 */
public class DefaultSolution implements ISolutionBridge {

	private final int _poolIndex;

	/**
	 * @param poolIndex
	 *            the index of the solution in the pool
	 */
	public DefaultSolution(int poolIndex) {
		_poolIndex = poolIndex;
	}

	/**
	 * @see ISolutionBridge#getPoolIndex()
	 */
	@Override
	public int getPoolIndex() {
		return _poolIndex;
	}
}
