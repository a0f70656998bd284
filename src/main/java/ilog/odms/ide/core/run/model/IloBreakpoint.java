package ilog.odms.ide.core.run.model;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.LineBreakpoint;

/**
 * A line breakpoint in the script of a model file.
 */
public class IloBreakpoint extends LineBreakpoint {

	/** The marker type of the breakpoints. */
	public static final String MARKER_TYPE = "opl.lineBreakpoint.marker"; //$NON-NLS-1$

	/**
	 * Creates a breakpoint to be restored from its marker by the breakpoint manager.
	 */
	public IloBreakpoint() {
	}

	/**
	 * Creates a breakpoint and its marker.
	 *
	 * @param resource the model file
	 * @param line the line, 1-based
	 * @throws CoreException when the marker cannot be created
	 */
	public IloBreakpoint(final IResource resource, final int line) throws CoreException {
		run(getMarkerRule(resource), new IWorkspaceRunnable() {
			public void run(IProgressMonitor monitor) throws CoreException {
				IMarker marker = resource.createMarker(MARKER_TYPE);
				setMarker(marker);
				marker.setAttribute(IBreakpoint.ENABLED, true);
				marker.setAttribute(IMarker.LINE_NUMBER, line);
				marker.setAttribute(IBreakpoint.ID, getModelIdentifier());
				marker.setAttribute(IMarker.MESSAGE, resource.getName() + ":" + line); //$NON-NLS-1$
			}
		});
	}

	public String getModelIdentifier() {
		return IloRunTarget.MODEL_ID;
	}

	/**
	 * @param resource a file
	 * @param line a line, 1-based
	 * @return whether this breakpoint is at that line of that file
	 */
	public boolean equals(IResource resource, int line) {
		IMarker marker = getMarker();
		return marker != null && marker.getResource().equals(resource)
				&& marker.getAttribute(IMarker.LINE_NUMBER, -1) == line;
	}
}
