/*
 * Binds the active element editor's copy action to the workbench's global Copy command.
 * setActiveEditor hands each newly active part to doSetActiveEditor, which records it and, only
 * for an IloElementEditorPart, installs that editor's copy action.
 */
package ilog.odms.ide.ui.editors.elements;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorActionBarContributor;

/**
 * Action bar contributor for the element editor.
 * <p>
 */
public class IloElementEditorActionContributor
    extends EditorActionBarContributor {
    /**
     * Set for any part, including non-element editors, so that repeated activations can be
     * skipped.
     */
    private IEditorPart fActiveEditorPart;

    /**
     * @declaration Action id for the copy operation.
     */
    private static final String COPY_ACTION = ActionFactory.COPY.getId();

    protected final IEditorPart getActiveEditorPart() {
        return fActiveEditorPart;
    }

    private void doSetActiveEditor(IEditorPart part) {
        if (fActiveEditorPart == part)
            return;

        fActiveEditorPart = part;

        IActionBars actionBars = getActionBars();
        // Other editor types are recorded, but the previously installed copy handler stays in
        // place.
        if (! (part instanceof IloElementEditorPart)){
            return;
        }
        IloElementEditorPart editor = (IloElementEditorPart)part;
        IAction copyAction = editor.getCopyAction();
        actionBars.setGlobalActionHandler(COPY_ACTION, copyAction);
        // Needed so the newly set handler takes effect.
        actionBars.updateActionBars();
    }

    @Override
    public void setActiveEditor(IEditorPart part) {
        doSetActiveEditor(part);
    }
}
