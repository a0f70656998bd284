package ilog.odms.ide.opllang.run;

/**
 * Progress of a save of the run's results.
 */
public class SaveSolutionInfo {

	private final boolean _finished;

	/**
	 * @param finished whether the save is complete
	 */
	public SaveSolutionInfo(boolean finished) {
		_finished = finished;
	}

	/**
	 * @return whether the save is complete
	 */
	public boolean isFinished() {
		return _finished;
	}
}
