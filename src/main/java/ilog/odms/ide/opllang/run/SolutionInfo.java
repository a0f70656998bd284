package ilog.odms.ide.opllang.run;

/**
 * A solution a run makes available.
 */
public class SolutionInfo {

	private final boolean _poolSolution;

	/**
	 * @param poolSolution whether the solution was chosen from the solution pool
	 */
	public SolutionInfo(boolean poolSolution) {
		_poolSolution = poolSolution;
	}

	/**
	 * @return whether the solution was chosen from the solution pool
	 */
	public boolean isPoolSolution() {
		return _poolSolution;
	}
}
