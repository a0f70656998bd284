/*
 * Runs the text selected in a text editor as a script through the script-log console view.
 * update() turns the action on only when the selection is non-empty and the console view, if one
 * is found, says it can call a script. run() checks enablement and editability again, then hands
 * both the selected text and the selection to displayScriptValue.
 */
package ilog.odms.ide.ui.editors.model;

import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.views.consoles.IloScriptLogView;

import java.util.ResourceBundle;

import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorExtension2;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * It implements IWorkbenchAction, so it must supply dispose(), but it holds nothing that needs
 * releasing.
 */
public class ExecuteSelectionScript extends TextEditorAction implements
		ActionFactory.IWorkbenchAction {

	/**
	 * Create the action for executing the selected script text, using the
	 * provided resource bundle.
	 */
	public ExecuteSelectionScript(final ResourceBundle bundle,
			final String prefix, final ITextEditor editor) {
		super(bundle, prefix, editor);
	}

	/*
	 * @see IAction#run
	 */
	public void run() {
		// run() can be invoked directly while the action is disabled, so the enablement from
		// update() is checked again here.
		if (!isEnabled()) {
			return;
		}

		final ITextEditor editor = getTextEditor();
		if (editor != null && ensureEditable(editor)) {

			final ITextSelection selection = getCurrentSelection();
			if (selection != null) {
				String contents = selection.getText();
				// The console view is looked up by ID on every run; when it is not found, the
				// selection is silently not executed.
				IloScriptLogView scriptlog= (IloScriptLogView) IloUIPlugin.getPlugin()
						.getConsoleView(
								"ilog.odms.ide.ui.views.ScriptLogView");
				if (scriptlog != null)
					scriptlog.displayScriptValue(contents,selection);
			}
		}
	}

	public void update() {

		final ITextEditor editor = getTextEditor();
		if (editor != null) {
			final ITextSelection selection = getCurrentSelection();
			boolean isEnabled = isValidSelection(selection);
			IloScriptLogView scriptlog= (IloScriptLogView) IloUIPlugin.getPlugin()
					.getConsoleView(
							"ilog.odms.ide.ui.views.ScriptLogView");
			// Defaults to true so that, with no console view found, only the selection decides
			// enablement.
			boolean canRunScript = true;
			if (scriptlog != null) 
				canRunScript = scriptlog.canCallScript();
			
			setEnabled(isEnabled && canRunScript);
		}
	}

	protected boolean isValidSelection(ITextSelection selection) {
		// A caret without a selection has length zero, which disables the action.
		if (selection == null || selection.getLength() <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Returns null when the editor has no selection provider or its selection is not textual;
	 * isValidSelection treats that as invalid.
	 */
	protected ITextSelection getCurrentSelection() {
		final ITextEditor editor = getTextEditor();
		if (editor != null) {
			final ISelectionProvider provider = editor.getSelectionProvider();
			if (provider != null) {
				final ISelection selection = provider.getSelection();
				if (selection instanceof ITextSelection) {
					return (ITextSelection) selection;
				}
			}
		}
		return null;
	}

	/**
	 * For ITextEditorExtension2 editors, validateEditorInputState gives the editor a chance to
	 * make its input changeable; other editors just report isEditable().
	 */
	protected boolean ensureEditable(final ITextEditor editor) {
		if (editor instanceof ITextEditorExtension2) {
			final ITextEditorExtension2 ext = (ITextEditorExtension2) editor;
			return ext.validateEditorInputState();
		}
		return editor.isEditable();
	}

	public void dispose() {
	}
}
