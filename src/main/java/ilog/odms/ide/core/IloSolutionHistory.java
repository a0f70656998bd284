package ilog.odms.ide.core;

import ilog.odms.ide.internal.core.IloSolutionRevisionImpl;

import java.io.File;
import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;

/**
 * The saved revisions of one run configuration, newest first, and the revision last selected by
 * the user (kept in memory only). Obtained from {@link IloSolutionHistoryManager}.
 */
public class IloSolutionHistory {

	private final IloOplRunConfig _runConfig;

	/**
	 * Time of the selected revision, or -1 when none is selected.
	 */
	private long _selectedTime = -1;

	/**
	 * Times of the revisions last returned by {@link #getRevisions()}, in the same order.
	 */
	private long[] _lastTimes = new long[0];

	IloSolutionHistory(IloOplRunConfig runConfig) {
		_runConfig = runConfig;
	}

	/**
	 * @return the run configuration whose history this is
	 */
	public IloOplRunConfig getRunConfig() {
		return _runConfig;
	}

	/**
	 * @return the revisions found on disk, newest first
	 * @throws CoreException if the history location cannot be computed
	 */
	public IloSolutionRevision[] getRevisions() throws CoreException {
		File folder = IloSolutionHistoryManager.getHistoryLocation(_runConfig).toFile();
		File[] children = folder.listFiles();
		if (children == null) {
			return new IloSolutionRevision[0];
		}
		long[] times = new long[children.length];
		int count = 0;
		for (File child : children) {
			long time = IloSolutionHistoryManager.parseRevisionTime(child);
			if (time >= 0) {
				times[count++] = time;
			}
		}
		times = Arrays.copyOf(times, count);
		Arrays.sort(times);
		IloSolutionRevision[] revisions = new IloSolutionRevision[count];
		long[] order = new long[count];
		for (int i = 0; i < count; i++) {
			long time = times[count - 1 - i];
			order[i] = time;
			revisions[i] = new IloSolutionRevisionImpl(_runConfig.getElementName(),
					IloSolutionHistoryManager.getRevisionLocation(_runConfig, time, false), time);
		}
		_lastTimes = order;
		return revisions;
	}

	/**
	 * @return whether no revision is saved
	 * @throws CoreException if the history location cannot be computed
	 */
	public boolean isEmpty() throws CoreException {
		return getRevisions().length == 0;
	}

	/**
	 * Deletes every revision of the history.
	 * 
	 * @throws CoreException if a revision cannot be deleted
	 */
	public void delete() throws CoreException {
		IloSolutionHistoryManager.deleteFolder(_runConfig.getProjectElement(),
				IloSolutionHistoryManager.getHistoryLocation(_runConfig));
		_selectedTime = -1;
	}

	/**
	 * Deletes the given revisions.
	 * 
	 * @param revisions revisions of this history
	 * @throws CoreException if a revision cannot be deleted
	 */
	public void delete(IloSolutionRevision[] revisions) throws CoreException {
		for (IloSolutionRevision revision : revisions) {
			long time = revision.getRevisionTime().getTime();
			IloSolutionHistoryManager.deleteHistory(_runConfig, time);
			if (time == _selectedTime) {
				_selectedTime = -1;
			}
		}
	}

	/**
	 * @param index an index in the array last returned by {@link #getRevisions()}
	 * @return whether the revision at that index is the selected one
	 */
	public boolean isSelectedRevision(int index) {
		return _selectedTime >= 0 && index >= 0 && index < _lastTimes.length && _lastTimes[index] == _selectedTime;
	}

	/**
	 * Makes a revision the selected one.
	 * 
	 * @param revision a revision of this history
	 * @throws CoreException if the revision does not exist (any more) in this history
	 */
	public void setSelectedRevision(IloSolutionRevision revision) throws CoreException {
		long time = revision.getRevisionTime().getTime();
		File folder = IloSolutionHistoryManager.getRevisionLocation(_runConfig, time, false).toFile();
		if (!folder.isDirectory()) {
			throw IloSolutionHistoryManager.doesNotExist(folder.getPath());
		}
		_selectedTime = time;
	}
}
