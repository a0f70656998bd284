package ilog.odms.ide.core.util;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;

/**
 * Writes reports to the platform log.
 */
public class IloLogStatusHandler extends IloAbstractStatusHandler {

	private final ILog _log;

	/**
	 * @param plugin the plug-in whose log is written
	 */
	public IloLogStatusHandler(Plugin plugin) {
		this(plugin.getLog(), plugin.getBundle().getSymbolicName());
	}

	/**
	 * @param log the log written
	 * @param pluginId the identifier put in the statuses
	 */
	public IloLogStatusHandler(ILog log, String pluginId) {
		super(pluginId);
		_log = log;
	}

	@Override
	protected void handle(IStatus status) {
		_log.log(status);
	}
}
