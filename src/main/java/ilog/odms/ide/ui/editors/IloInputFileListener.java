package ilog.odms.ide.ui.editors;

import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;

/**
 * Listens to changes on the underlying resource
 *
 */

public abstract class IloInputFileListener implements IResourceChangeListener, IResourceDeltaVisitor {

	/*
	 * Listen to resource deltas on the underlying resource
	 * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		// Only POST_CHANGE deltas are handled; other event types are ignored.
		if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
			IResourceDelta delta = event.getDelta();
			try {
				delta.accept(this);
			} catch (CoreException e) {
				IloUIPlugin.getPlugin().getErrorDialogStatusHandler().handle(e);
			}
		}
	}

	/*
	 * Handle delta changes to the underlying resource that was opened
	 * @see org.eclipse.core.resources.IResourceDeltaVisitor#visit(org.eclipse.core.resources.IResourceDelta)
	 */
	public boolean visit(IResourceDelta delta) throws CoreException {
		// getEditorInput must return an IFileEditorInput, or the cast below fails on any file
		// delta.
		IResource resource = delta.getResource();
		// Only interested in IFile deltas
		if (resource instanceof IFile) {
			IFile file = (IFile) resource;
			// Only interested in the edited file changes
			if (file.equals(((IFileEditorInput) getEditorInput()).getFile())) {
				// Other kinds, such as ADDED, are ignored, but the children are still not visited.
				switch (delta.getKind()) {

				// IFile was deleted
				case IResourceDelta.REMOVED:
					close();
					break;

				// IFile content or encoding was changed
				case IResourceDelta.CHANGED:
					int flags = delta.getFlags();
					if ((flags & IResourceDelta.CONTENT) != 0
							|| (flags & IResourceDelta.ENCODING) != 0) {
						reload();
					}
				}

				// If interesting event on the IFile has been handled,
				// do not visit the children
				return false;
			}
		}
		// Keep descending so that files below changed folders are reached.
		return true;
	}

	/*
	 * Close the editor associated with the deleted IFile.
	 */
	abstract protected void close();
	
	/*
	 * Reload the editor associated with the underlying file.
	 */
	abstract protected void reload();
	
	/*
	 * Get current editor input.
	 */
	abstract protected IEditorInput getEditorInput();
}
