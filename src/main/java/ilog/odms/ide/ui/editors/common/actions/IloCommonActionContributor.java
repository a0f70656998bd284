/*
 * Adds a toggle-comment entry to the Edit menu and to the global action handlers of text editors.
 * A single retarget action, labelled from the dynamic message bundle, is created once. Each time
 * the active editor changes, that action is pointed at the editor's own action registered under
 * "ToggleComment", and the same action is installed as the global handler.
 */
package ilog.odms.ide.ui.editors.common.actions;

import ilog.odms.ide.ui.IloDynamicMessages;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.BasicTextEditorActionContributor;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.RetargetTextEditorAction;

public class IloCommonActionContributor extends BasicTextEditorActionContributor {

    /** the retargetTextEditorAction to set the text editor in the central comment action */
    private RetargetTextEditorAction fToggleCommentAction;
    
    public static final String TOGGLE_COMMENT = "ilog.odms.ide.ui.togglecomment"; //$NON-NLS-1$
    
    public IloCommonActionContributor () {
        super ();
        ResourceBundle bundle = IloDynamicMessages.getResourceBundle();
        // The "ToggleComment." prefix selects the label, tooltip and related keys for this action
        // from the bundle.
        fToggleCommentAction = new RetargetTextEditorAction(bundle, "ToggleComment."); //$NON-NLS-1$ 
        fToggleCommentAction.setActionDefinitionId(TOGGLE_COMMENT); //define action id        
    }
    
    /*
     * @see IEditorActionBarContributor#setActiveEditor(IEditorPart)
     */
    public void setActiveEditor(IEditorPart part) {
        
        super.setActiveEditor(part);
        // A part that is not a text editor leaves this null, so getAction returns null and the
        // retarget action has nothing to run for that part.
        ITextEditor textEditor= null;
        if (part instanceof ITextEditor)
            textEditor= (ITextEditor)part;  
        
        //the central comment action
        fToggleCommentAction.setAction(getAction( textEditor, "ToggleComment")); //$NON-NLS-1$
        //put into GlobalActionHandler
        IActionBars actionBars= getActionBars();
        if (actionBars != null) {   
            actionBars.setGlobalActionHandler("ToggleComment", getAction(textEditor, "ToggleComment") ); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
    
    public void contributeToMenu(IMenuManager menu) {
        super.contributeToMenu(menu);
        
        // The action is added only when an "edit" menu is found; otherwise the menu is left
        // unchanged.
        IMenuManager editMenu= menu.findMenuUsingPath("edit"); //$NON-NLS-1$
        if (editMenu != null) {
            editMenu.appendToGroup(
                    "additions", //$NON-NLS-1$
                    fToggleCommentAction);
        }
    }

}
