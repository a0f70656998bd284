package ilog.odms.ide.ui.editors;

import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.ui.IloOplNavigatorLabelProvider;
import ilog.odms.ide.ui.editors.common.IloCommonEditor;

import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Keeps the title image of an editor in step with the problem markers of its file: when a marker
 * of the file changes, the image is asked again from the label provider, which draws the error
 * and warning overlays.
 */
public class IloEditorErrorTickUpdater implements IResourceChangeListener {

	private final IloCommonEditor _editor;
	private final IloOplNavigatorLabelProvider _labelProvider;
	private volatile boolean _disposed;

	/**
	 * Creates the updater of the given editor and starts listening to marker changes.
	 *
	 * @param editor the editor whose title image follows the markers
	 * @param labelProvider the provider of the decorated image of the editor's element
	 */
	public IloEditorErrorTickUpdater(IloCommonEditor editor, IloOplNavigatorLabelProvider labelProvider) {
		_editor = editor;
		_labelProvider = labelProvider;
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
	}

	/**
	 * Updates the title image when a marker of the editor's file changed.
	 *
	 * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		final IResourceDelta delta = event.getDelta();
		if (delta == null || _disposed || _editor.getEditorInput() == null) {
			return;
		}
		final IResource resource = _editor.getEditorInput().getAdapter(IResource.class);
		if (resource == null) {
			return;
		}
		final IResourceDelta fileDelta = delta.findMember(resource.getFullPath());
		if (fileDelta == null) {
			return;
		}
		final IMarkerDelta[] markers = fileDelta.getMarkerDeltas();
		if (markers.length == 0) {
			return;
		}
		final Display display = Display.getDefault();
		display.asyncExec(new Runnable() {
			public void run() {
				updateTitleImage();
			}
		});
	}

	private void updateTitleImage() {
		if (_disposed) {
			return;
		}
		final IloProjectElement element = _editor.getElement();
		if (element == null) {
			return;
		}
		final Image image = _labelProvider.getImage(element);
		if (image != null) {
			_editor.updatedTitleImage(image);
		}
	}

	/**
	 * Stops listening to marker changes.
	 */
	public void dispose() {
		_disposed = true;
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
	}
}
