package ilog.odms.ide.internal.core;

import ilog.odms.ide.core.IloElementChangedListener;
import ilog.odms.ide.core.IloMessages;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModel;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.util.IloMarkerStatusHandler;
import ilog.odms.ide.opllang.ast.ASTParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;

/**
 * Owner of the project model: maps resources to elements, reads and writes project descriptors
 * (cached by modification stamp), keeps the syntax trees of model files, and forwards workspace
 * changes to the element listeners.
 */
public final class IloProjectModelManager {

	/** Name of the project descriptor at the root of each project. */
	public static final String DESCRIPTOR_NAME = ".oplproject"; //$NON-NLS-1$
	/** Category of ordinary run configurations. */
	public static final String OPL_CATEGORY = "opl"; //$NON-NLS-1$

	static final String RUNCONFIGS_SUFFIX = "#runconfigs"; //$NON-NLS-1$
	static final String RUNCONFIG_MARK = "#runconfig:"; //$NON-NLS-1$
	static final String REF_MARK = "#ref:"; //$NON-NLS-1$

	private static IloProjectModelManager _instance;

	private final IloProjectModelImpl _model;
	private final List<IloElementChangedListener> _listeners = new CopyOnWriteArrayList<IloElementChangedListener>();
	private final Map<IProject, Entry> _descriptors = new HashMap<IProject, Entry>();
	private final Map<IFile, ASTParser> _asts = new HashMap<IFile, ASTParser>();

	/** A cached descriptor, or the failure to read it, for one modification stamp. */
	private static class Entry {
		long _stamp;
		IloProjectDescriptor _descriptor;
		IloProjectModelException _failure;
	}

	private IloProjectModelManager() {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		_model = new IloProjectModelImpl(root);
		ResourcesPlugin.getWorkspace().addResourceChangeListener(new IResourceChangeListener() {
			public void resourceChanged(IResourceChangeEvent event) {
				IloProjectModelManager.this.resourceChanged(event);
			}
		}, IResourceChangeEvent.POST_CHANGE);
	}

	/**
	 * @return the single manager
	 */
	public static synchronized IloProjectModelManager getProjectModelManager() {
		if (_instance == null) {
			_instance = new IloProjectModelManager();
		}
		return _instance;
	}

	/**
	 * @return the model of the workspace
	 */
	public IloProjectModel getProjectModel() {
		return _model;
	}

	/**
	 * @param listener a listener told of every workspace change
	 */
	public void addElementChangedListener(IloElementChangedListener listener) {
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	/**
	 * @param listener a listener added before
	 */
	public void removeElementChangedListener(IloElementChangedListener listener) {
		_listeners.remove(listener);
	}

	private void resourceChanged(final IResourceChangeEvent event) {
		IResourceDelta delta = event.getDelta();
		if (delta != null) {
			synchronized (this) {
				for (IResourceDelta d : delta.getAffectedChildren()) {
					if ((d.getKind() & IResourceDelta.REMOVED) != 0) {
						_descriptors.remove(d.getResource());
					}
				}
				_asts.keySet().removeIf(f -> {
					IResourceDelta fd = delta.findMember(f.getFullPath());
					return fd != null && (fd.getKind() != IResourceDelta.CHANGED
							|| (fd.getFlags() & IResourceDelta.CONTENT) != 0);
				});
			}
		}
		for (final IloElementChangedListener listener : _listeners) {
			SafeRunner.run(new ISafeRunnable() {
				public void run() throws Exception {
					listener.elementChanged(event);
				}

				public void handleException(Throwable exception) {
					// logged by SafeRunner
				}
			});
		}
	}

	// ---------------------------------------------------------------- resources to elements

	/**
	 * @param project a workspace project
	 * @return whether it is open and has a project descriptor
	 */
	public static boolean isOplProject(IProject project) {
		return project.isOpen() && project.getFile(DESCRIPTOR_NAME).exists();
	}

	/**
	 * @param extension a file extension, may be null
	 * @return the element type of files with that extension, or 0 if they are not elements
	 */
	public static int getFileType(String extension) {
		if (extension == null) {
			return 0;
		}
		switch (extension) {
		case "mod": //$NON-NLS-1$
			return IloProjectElement.MODEL_FILE;
		case "opl": //$NON-NLS-1$
			return IloProjectElement.COMPILED_MODEL_FILE;
		case "ops": //$NON-NLS-1$
			return IloProjectElement.SETTINGS_FILE;
		case "dat": //$NON-NLS-1$
			return IloProjectElement.DATA_FILE;
		case "lp": //$NON-NLS-1$
			return IloProjectElement.LP_MODEL_FILE;
		case "cpo": //$NON-NLS-1$
			return IloProjectElement.CPO_MODEL_FILE;
		default:
			return 0;
		}
	}

	/**
	 * @param resource a workspace resource, may be null
	 * @return its element, or null if it is not part of the model
	 */
	public IloProjectElement create(IResource resource) {
		if (resource == null) {
			return null;
		}
		switch (resource.getType()) {
		case IResource.ROOT:
			return _model;
		case IResource.PROJECT:
			return isOplProject((IProject) resource) ? new IloOplProjectImpl(_model, (IProject) resource) : null;
		default:
			IProject project = resource.getProject();
			if (!isOplProject(project)) {
				return null;
			}
			return createMember(new IloOplProjectImpl(_model, project), resource);
		}
	}

	/**
	 * @param project the project element of the resource
	 * @param resource a folder or file of the project
	 * @return its element, or null if it is not part of the model
	 */
	IloProjectElement createMember(IloOplProjectImpl project, IResource resource) {
		IloElementImpl parent = project;
		IPath path = resource.getProjectRelativePath();
		for (int i = 0; i < path.segmentCount() - 1; i++) {
			parent = new IloFolderImpl(parent, project.getProject().getFolder(path.uptoSegment(i + 1)));
		}
		if (resource.getType() == IResource.FOLDER) {
			return new IloFolderImpl(parent, (org.eclipse.core.resources.IFolder) resource);
		}
		if (resource.getType() == IResource.FILE) {
			return IloFileImpl.create(parent, (IFile) resource);
		}
		return null;
	}

	/**
	 * @param memento a handle identifier, may be null
	 * @return the element, or null if it identifies none
	 */
	public IloProjectElement createFromMemento(String memento) {
		if (memento == null || !memento.startsWith("/")) { //$NON-NLS-1$
			return null;
		}
		if (memento.equals("/")) { //$NON-NLS-1$
			return _model;
		}
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		int mark = memento.indexOf('#');
		if (mark < 0) {
			IPath path = new Path(memento);
			IResource resource = root.findMember(path);
			if (resource == null && path.segmentCount() > 1 && getFileType(path.getFileExtension()) != 0) {
				resource = root.getFile(path);
			}
			return create(resource);
		}
		String projectName = memento.substring(1, mark);
		if (projectName.isEmpty() || !new Path(projectName).isValidSegment(projectName)) {
			return null;
		}
		IProject project = root.getProject(projectName);
		if (!isOplProject(project)) {
			return null;
		}
		IloOplProjectImpl p = new IloOplProjectImpl(_model, project);
		String rest = memento.substring(mark);
		if (rest.equals(RUNCONFIGS_SUFFIX)) {
			return p.getRunConfigsNode();
		}
		if (!rest.startsWith(RUNCONFIG_MARK)) {
			return null;
		}
		rest = rest.substring(RUNCONFIG_MARK.length());
		int refMark = rest.indexOf(REF_MARK);
		String rcName = refMark < 0 ? rest : rest.substring(0, refMark);
		try {
			IloOplRunConfigImpl rc = (IloOplRunConfigImpl) p.getRunConfig(rcName);
			if (rc == null || refMark < 0) {
				return rc;
			}
			return rc.findRef(rest.substring(refMark + REF_MARK.length()));
		} catch (IloProjectModelException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- descriptors

	/**
	 * @param project a workspace project
	 * @return the contents of its descriptor (shared; changes are written by {@link #save})
	 * @throws IloProjectModelException if the descriptor does not exist or is malformed
	 */
	synchronized IloProjectDescriptor getDescriptor(IProject project) throws IloProjectModelException {
		IFile file = project.getFile(DESCRIPTOR_NAME);
		if (!project.isOpen() || !file.exists()) {
			_descriptors.remove(project);
			throw new IloProjectModelException(new IloProjectModelStatusImpl(
					IloProjectModelStatusImpl.DOES_NOT_EXIST, file.getFullPath().toString()));
		}
		long stamp = file.getModificationStamp();
		Entry entry = _descriptors.get(project);
		if (entry == null || entry._stamp != stamp) {
			entry = new Entry();
			entry._stamp = stamp;
			try (InputStream in = file.getContents(true)) {
				entry._descriptor = IloProjectDescriptor.read(in, file.getFullPath().toString());
			} catch (IloProjectModelException e) {
				entry._failure = e;
			} catch (CoreException | IOException e) {
				entry._failure = new IloProjectModelException(new IloProjectModelStatusImpl(
						IloProjectModelStatusImpl.CANNOT_READ, file.getFullPath().toString(), e));
			}
			_descriptors.put(project, entry);
			updateMarker(file, entry._failure);
		}
		if (entry._failure != null) {
			throw entry._failure;
		}
		return entry._descriptor;
	}

	/**
	 * Shows the failure to read a descriptor as a problem marker on it (in the Problems view and on
	 * the project in the projects view), or removes that marker once the descriptor reads again.
	 *
	 * @param file the descriptor
	 * @param failure the failure to read it, or null
	 */
	private static void updateMarker(final IFile file, final IloProjectModelException failure) {
		try {
			if (failure == null
					&& file.findMarkers(IloMarkerStatusHandler.MARKER_TYPE, false, IResource.DEPTH_ZERO).length == 0) {
				return;
			}
		} catch (CoreException e) {
			return;
		}
		// markers cannot be changed while the workspace tree is locked (e.g. during change notifications)
		WorkspaceJob job = new WorkspaceJob(IloMessages.descriptor_markerJob) {
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				if (file.exists()) {
					file.deleteMarkers(IloMarkerStatusHandler.MARKER_TYPE, false, IResource.DEPTH_ZERO);
					if (failure != null) {
						// created with its attributes at once, so no reader sees it without its message
						file.createMarker(IloMarkerStatusHandler.MARKER_TYPE, Map.of(IMarker.SEVERITY,
								Integer.valueOf(IMarker.SEVERITY_ERROR), IMarker.MESSAGE, failure.getMessage()));
					}
				}
				return Status.OK_STATUS;
			}
		};
		job.setRule(file);
		job.setSystem(true);
		job.schedule();
	}

	/**
	 * Writes a descriptor into the project, creating the file if needed.
	 *
	 * @param project a workspace project
	 * @param descriptor its descriptor
	 * @param monitor a progress monitor, or null
	 * @throws IloProjectModelException if the file cannot be written
	 */
	void save(IProject project, IloProjectDescriptor descriptor, IProgressMonitor monitor)
			throws IloProjectModelException {
		IFile file = project.getFile(DESCRIPTOR_NAME);
		byte[] bytes;
		synchronized (this) {
			bytes = descriptor.toBytes();
		}
		// written outside the lock: the write waits for the workspace, whose holder may be reading
		try {
			if (file.exists()) {
				file.setContents(new ByteArrayInputStream(bytes), IResource.FORCE | IResource.KEEP_HISTORY, monitor);
			} else {
				file.create(new ByteArrayInputStream(bytes), IResource.FORCE, monitor);
			}
		} catch (CoreException e) {
			throw new IloProjectModelException(new IloProjectModelStatusImpl(
					IloProjectModelStatusImpl.CANNOT_WRITE, file.getFullPath().toString(), e));
		}
		synchronized (this) {
			Entry entry = new Entry();
			entry._stamp = file.getModificationStamp();
			entry._descriptor = descriptor;
			_descriptors.put(project, entry);
		}
		updateMarker(file, null);
	}

	/**
	 * Makes an open workspace project a project of the model by writing an empty descriptor.
	 *
	 * @param project an open workspace project
	 * @param description the project description
	 * @param monitor a progress monitor, or null
	 * @return the project element
	 * @throws IloProjectModelException if the descriptor cannot be written
	 */
	public IloOplProjectImpl createProject(IProject project, String description, IProgressMonitor monitor)
			throws IloProjectModelException {
		IloProjectDescriptor descriptor = new IloProjectDescriptor();
		descriptor._description = description == null ? "" : description; //$NON-NLS-1$
		save(project, descriptor, monitor);
		return new IloOplProjectImpl(_model, project);
	}

	// ---------------------------------------------------------------- syntax trees

	/**
	 * @param file a model file
	 * @return its cached parser, or null
	 */
	synchronized ASTParser getCachedAST(IFile file) {
		return _asts.get(file);
	}

	/**
	 * @param file a model file
	 * @param parser its parser, holding the tree of its latest contents
	 */
	synchronized void putAST(IFile file, ASTParser parser) {
		_asts.put(file, parser);
	}
}
