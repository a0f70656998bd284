package ilog.odms.ide.ui.editors.mps;

import ilog.odms.ide.ui.editors.common.IloCommonEditor;
import ilog.odms.ide.ui.editors.mps.outline.MPSOutlinePage;

import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Editor of MPS files: their colouring and the outline of their sections.
 */
public class MPSEditor extends IloCommonEditor {

	/** Outline page. */
	private MPSOutlinePage _outlinePage = null;

	/**
	 * Creates the MPS editor.
	 */
	public MPSEditor() {
		setSourceViewerConfiguration(new MPSSourceViewerConfiguration(this, getPreferenceStore()));
		setDocumentProvider(new MPSDocumentProvider());
	}

	@Override
	protected String getCommentStart() {
		return "*"; //$NON-NLS-1$
	}

	/**
	 * Returns the outline page, created on first request, when asked for an outline.
	 *
	 * @param required the class asked for
	 * @return the instance of this class, or null
	 */
	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class required) {
		if (IContentOutlinePage.class == required) {
			if (_outlinePage == null) {
				_outlinePage = new MPSOutlinePage(this, getDocument(), null);
				_outlinePage.setInput(getEditorInput());
			}
			return _outlinePage;
		}
		return super.getAdapter(required);
	}
}
