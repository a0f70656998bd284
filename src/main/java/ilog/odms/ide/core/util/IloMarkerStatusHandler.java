package ilog.odms.ide.core.util;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;

/**
 * Reports problems as problem markers ({@code opl.problemmarker}) on the workspace root, so they
 * show in the Problems view.
 */
public class IloMarkerStatusHandler extends IloAbstractStatusHandler {

	/** The marker type of the problems reported. */
	public static final String MARKER_TYPE = "opl.problemmarker"; //$NON-NLS-1$

	private final ILog _log;

	/**
	 * @param plugin the plug-in reporting
	 */
	public IloMarkerStatusHandler(Plugin plugin) {
		super(plugin.getBundle().getSymbolicName());
		_log = plugin.getLog();
	}

	@Override
	protected void handle(IStatus status) {
		int severity;
		switch (status.getSeverity()) {
		case IStatus.ERROR:
			severity = IMarker.SEVERITY_ERROR;
			break;
		case IStatus.WARNING:
			severity = IMarker.SEVERITY_WARNING;
			break;
		default:
			severity = IMarker.SEVERITY_INFO;
		}
		try {
			IMarker marker = ResourcesPlugin.getWorkspace().getRoot().createMarker(MARKER_TYPE);
			marker.setAttribute(IMarker.SEVERITY, severity);
			marker.setAttribute(IMarker.MESSAGE, status.getMessage());
		} catch (CoreException e) {
			_log.log(status);
		}
	}
}
