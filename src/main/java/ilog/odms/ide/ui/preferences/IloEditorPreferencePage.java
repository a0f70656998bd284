/*
 * Preference page with four formatting settings for the editor: whether to indent with spaces, the
 * tab size, the indentation size and the line size. Each field editor loads from and stores to the
 * plugin preference store set in the constructor, and no field depends on another. Range limits on
 * the number fields make out-of-range input mark the page invalid.
 */
package ilog.odms.ide.ui.preferences;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class IloEditorPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	private BooleanFieldEditor indentWithSpaces;
	private IntegerFieldEditor tabsize;
	private IntegerFieldEditor indentationSize;
	private IntegerFieldEditor lineSize;

	public IloEditorPreferencePage() {
		// GRID lays each editor's label and control out in columns; the store must be set here so
		// the editors load from the plugin store.
		super(GRID);
		IloUIPlugin plugin = IloUIPlugin.getPlugin();
		IPreferenceStore store = plugin.getPreferenceStore();
		setPreferenceStore(store);
	}

	@Override
	protected void createFieldEditors() {

		Composite composite = getFieldEditorParent();

		indentWithSpaces = new BooleanFieldEditor(IloPreferenceConstants.PREF_EDITOR_INDENTWITHSPACES, IloMessages.IloEditorPreferencePage_indentWithSpaces, composite);
		addField(indentWithSpaces);

		tabsize = new IntegerFieldEditor(IloPreferenceConstants.PREF_EDITOR_TABSIZE, IloMessages.IloEditorPreferencePage_tabsize, composite);
		// Zero is accepted for both tab and indentation size.
		tabsize.setValidRange(0, Integer.MAX_VALUE - 1);
		addField(tabsize);

		indentationSize = new IntegerFieldEditor(IloPreferenceConstants.PREF_EDITOR_INDENTATION_SIZE, IloMessages.IloEditorPreferencePage_indentationSize, composite);
		indentationSize.setValidRange(0, Integer.MAX_VALUE - 1);
		addField(indentationSize);

		lineSize = new IntegerFieldEditor(IloPreferenceConstants.PREF_EDITOR_LINE_SIZE, IloMessages.IloEditorPreferencePage_lineSize, composite);
		// Line sizes below 50 are rejected as invalid.
		lineSize.setValidRange(50, Integer.MAX_VALUE - 1);
		addField(lineSize);

		Dialog.applyDialogFont(composite);

	}


	public void init(IWorkbench workbench) {
	}


}
