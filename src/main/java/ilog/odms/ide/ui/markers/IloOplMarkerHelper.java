package ilog.odms.ide.ui.markers;

import ilog.odms.ide.core.run.IRunController;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.core.util.IloLocation;
import ilog.odms.ide.core.util.IloMarkerStatusHandler;
import ilog.odms.ide.opllang.run.ErrorInfo;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.opl.IloOplLocation;
import ilog.opl.IloOplMessage;

import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Turns the errors of a run (or of a model read) into problem markers. Creating a helper removes
 * the markers of its type that an earlier run left on its resource. A marker goes on the file its
 * location names, else on the helper's resource; it keeps the location's columns, turned into a
 * character range once a model editor shows it ({@link #updateMarker}).
 */
public class IloOplMarkerHelper {

	/** Marker attribute: the identifier of the engine message. */
	private static final String ATTR_MESSAGE_ID = "oplMessageId"; //$NON-NLS-1$
	/** Marker attribute: the memento of the project element that was run. */
	private static final String ATTR_ELEMENT_ID = "elementId"; //$NON-NLS-1$
	/** Marker attribute: the first column (1-based). */
	private static final String ATTR_COLUMN = "oplColumn"; //$NON-NLS-1$
	/** Marker attribute: the last line (1-based). */
	private static final String ATTR_END_LINE = "oplEndLine"; //$NON-NLS-1$
	/** Marker attribute: the column just after the last character (1-based). */
	private static final String ATTR_END_COLUMN = "oplEndColumn"; //$NON-NLS-1$

	private final IResource _resource;
	private final String _markerType;

	/**
	 * @param resource where markers without a file go, and whose old markers are removed; null
	 *            for the workspace root
	 * @param markerType the marker type, null for {@link IloMarkerStatusHandler#MARKER_TYPE}
	 */
	public IloOplMarkerHelper(IResource resource, String markerType) {
		_resource = resource != null ? resource : ResourcesPlugin.getWorkspace().getRoot();
		_markerType = markerType != null ? markerType : IloMarkerStatusHandler.MARKER_TYPE;
		if (resource != null && resource.isAccessible()) {
			try {
				resource.deleteMarkers(_markerType, true, IResource.DEPTH_INFINITE);
			} catch (CoreException e) {
				IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
			}
		}
	}

	/**
	 * Marks an error or a warning of a run, and shows the Problems view for an error.
	 *
	 * @param info the error
	 */
	public void handleError(ErrorInfo info) {
		int severity = info.getSeverity() == ErrorInfo.ERROR ? IMarker.SEVERITY_ERROR : IMarker.SEVERITY_WARNING;
		IloLocation location = new IloLocation(info.getLocation());
		IFile file = location.isValid() ? findFile(location.getSource()) : null;
		IMarker marker = create(severity, file, info.getMessage());
		if (marker != null) {
			try {
				if (file != null) {
					setLocation(marker, location.getLine(), location.getColumn(), location.getEndLine(),
							location.getEndColumn());
				}
				if (info.getId() != null) {
					marker.setAttribute(ATTR_MESSAGE_ID, info.getId());
				}
				IRunController controller = IloRunSingleton.getInstance().getRunController();
				if (controller != null && controller.getElement() != null) {
					marker.setAttribute(ATTR_ELEMENT_ID, controller.getElement().getHandleIdentifier());
				}
			} catch (CoreException e) {
				IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
			}
		}
		notifyProblemsTab(severity);
	}

	/**
	 * Marks a failure of a run on the helper's resource and shows the Problems view.
	 *
	 * @param message the message
	 */
	public void handleException(String message) {
		create(IMarker.SEVERITY_ERROR, null, message);
		notifyProblemsTab(IMarker.SEVERITY_ERROR);
	}

	/**
	 * Marks a problem reported by the engine.
	 *
	 * @param severity an {@link IMarker} severity
	 * @param file the file, or null for the helper's resource
	 * @param message the engine message
	 * @param location where in the file, or null
	 */
	public void createMarker(int severity, IFile file, IloOplMessage message, IloOplLocation location) {
		IMarker marker = create(severity, file, String.valueOf(message));
		if (marker != null && file != null && location != null && !location.isUnknown()) {
			try {
				setLocation(marker, location.getLine(), location.getColumn(), location.getEndLine(),
						location.getEndColumn());
			} catch (CoreException e) {
				IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
			}
		}
	}

	/**
	 * Brings the Problems view forward, without activating it, when errors were marked.
	 *
	 * @param severity the highest severity just marked
	 */
	public void notifyProblemsTab(int severity) {
		if (severity != IMarker.SEVERITY_ERROR || !PlatformUI.isWorkbenchRunning()) {
			return;
		}
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				IWorkbenchPage page = window != null ? window.getActivePage() : null;
				if (page != null) {
					try {
						page.showView(IPageLayout.ID_PROBLEM_VIEW, null, IWorkbenchPage.VIEW_VISIBLE);
					} catch (PartInitException e) {
						IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
					}
				}
			}
		});
	}

	/**
	 * Gives a marker made by this class the character range of its location in a document, the
	 * first time the document is shown.
	 *
	 * @param marker a problem marker
	 * @param document the document of its file
	 * @throws CoreException when the marker cannot be changed
	 */
	public static void updateMarker(IMarker marker, IDocument document) throws CoreException {
		if (marker.getAttribute(IMarker.CHAR_START, -1) >= 0) {
			return;
		}
		int line = marker.getAttribute(IMarker.LINE_NUMBER, -1);
		int column = marker.getAttribute(ATTR_COLUMN, -1);
		if (line < 1 || column < 1 || line > document.getNumberOfLines()) {
			return;
		}
		int endLine = Math.min(marker.getAttribute(ATTR_END_LINE, line), document.getNumberOfLines());
		int endColumn = marker.getAttribute(ATTR_END_COLUMN, column);
		try {
			int start = Math.min(document.getLineOffset(line - 1) + column - 1, document.getLength());
			int end = Math.min(document.getLineOffset(Math.max(endLine, line) - 1) + endColumn - 1,
					document.getLength());
			if (end <= start) {
				end = Math.min(start + 1, document.getLength());
			}
			marker.setAttributes(new String[] { IMarker.CHAR_START, IMarker.CHAR_END },
					new Object[] { Integer.valueOf(start), Integer.valueOf(end) });
		} catch (BadLocationException e) {
			// the document no longer has the place: the marker keeps its line
		}
	}

	private IMarker create(int severity, IFile file, String message) {
		IResource resource = file != null ? file : _resource;
		try {
			IMarker marker = resource.createMarker(_markerType);
			marker.setAttributes(new String[] { IMarker.SEVERITY, IMarker.MESSAGE },
					new Object[] { Integer.valueOf(severity), message });
			return marker;
		} catch (CoreException e) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
			return null;
		}
	}

	private static void setLocation(IMarker marker, int line, int column, int endLine, int endColumn)
			throws CoreException {
		marker.setAttributes(new String[] { IMarker.LINE_NUMBER, ATTR_COLUMN, ATTR_END_LINE, ATTR_END_COLUMN },
				new Object[] { Integer.valueOf(line), Integer.valueOf(column), Integer.valueOf(endLine),
						Integer.valueOf(endColumn) });
	}

	/**
	 * @param source a file-system path (or a workspace path)
	 * @return the existing workspace file at that place, or null
	 */
	private static IFile findFile(String source) {
		Path path = new Path(source);
		IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(
				URIUtil.toURI(path.makeAbsolute()));
		for (IFile f : files) {
			if (f.exists()) {
				return f;
			}
		}
		IResource member = ResourcesPlugin.getWorkspace().getRoot().findMember(path);
		return member instanceof IFile ? (IFile) member : null;
	}
}
