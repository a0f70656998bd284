package ilog.odms.ide.ui.editors.lp.outline;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Flat content of the LP outline: the viewer input is an LPOutlineModel, and its elements are
 * the positions of the section lines it found. The page builds a new model after each edit, so
 * the positions need no updating.
 */
public class LPOutlineContentProvider implements ITreeContentProvider {

	private static final Object[] NONE = new Object[0];

	/**
	 * Creates the content provider of the outline of an LP editor.
	 * 
	 * @param editor the LP editor the outline belongs to
	 */
	public LPOutlineContentProvider(ITextEditor editor) {
		// The model given as input holds everything shown; the editor is not needed.
	}

	/**
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof LPOutlineModel) {
			return ((LPOutlineModel) inputElement).getDataElements();
		}
		return NONE;
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	@Override
	public Object[] getChildren(Object parentElement) {
		return NONE;
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	@Override
	public Object getParent(Object element) {
		return null;
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	@Override
	public boolean hasChildren(Object element) {
		return false;
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Nothing is cached from the input.
	}
}
