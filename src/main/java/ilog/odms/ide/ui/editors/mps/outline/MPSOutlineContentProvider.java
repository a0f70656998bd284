package ilog.odms.ide.ui.editors.mps.outline;

import ilog.odms.ide.ui.editors.lp.outline.LPOutlineContentProvider;

import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Flat content of the MPS outline: the viewer input is an MPSOutlineModel, and its elements are
 * the positions of the section lines it found. The rest is as in the LP outline.
 */
public class MPSOutlineContentProvider extends LPOutlineContentProvider {

	/**
	 * Creates the content provider of the outline of an MPS or CPO editor.
	 * 
	 * @param editor the editor the outline belongs to
	 */
	public MPSOutlineContentProvider(ITextEditor editor) {
		super(editor);
	}

	/**
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof MPSOutlineModel) {
			return ((MPSOutlineModel) inputElement).getDataElements();
		}
		return super.getElements(inputElement);
	}
}
