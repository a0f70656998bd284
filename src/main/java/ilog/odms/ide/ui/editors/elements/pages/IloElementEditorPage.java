package ilog.odms.ide.ui.editors.elements.pages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.EditorPart;

/**
 * A page of the element editor: a read-only view of the element of its input.
 */
public abstract class IloElementEditorPage extends EditorPart {

	/**
	 * Keeps the site and the input.
	 *
	 * @param site
	 *            the site of the page
	 * @param input
	 *            the element editor input
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) {
		setSite(site);
		setInput(input);
	}

	/**
	 * Nothing to save.
	 *
	 * @param monitor
	 *            not used
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		// read-only
	}

	/**
	 * Nothing to save.
	 */
	@Override
	public void doSaveAs() {
		// read-only
	}

	/**
	 * @return false: the page is read-only
	 */
	@Override
	public boolean isDirty() {
		return false;
	}

	/**
	 * @return false: the page is read-only
	 */
	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
