/*
 * Preference page for console output, bound to the plugin preference store. Two toggles each
 * control a dependent number field: the fixed-width toggle enables the width and the output limit
 * toggle enables the high water mark. createFieldEditors sets the first enablement from the stored
 * values, and propertyChange resyncs it after every field change from the editors' current,
 * unapplied values. performOk asks the plugin to save its preferences and then lets the base class
 * store the field values.
 */
package ilog.odms.ide.ui.preferences;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class IloConsolePreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	private BooleanFieldEditor restrictOutput;
	private BooleanFieldEditor wrap;
	private IntegerFieldEditor highWaterMark;
	private IntegerFieldEditor width;

	public IloConsolePreferencePage() {
		super(GRID);
		IloUIPlugin plugin = IloUIPlugin.getPlugin();
		IPreferenceStore store = plugin.getPreferenceStore();
		setPreferenceStore(store);
	}

	@Override
	protected void createFieldEditors() {

		Composite composite = getFieldEditorParent();

		IPreferenceStore store = getPreferenceStore();

		// Fixed width console
		wrap = new BooleanFieldEditor(IloPreferenceConstants.PREF_CONSOLE_WRAP, IloMessages.IloConsolePreferencePage_fixedWidth, composite);
		addField(wrap);

		width = new IntegerFieldEditor(IloPreferenceConstants.PREF_CONSOLE_WIDTH, IloMessages.IloConsolePreferencePage_charWidth, composite);
		// Widths below 80 are rejected as invalid input, e.g. 79 marks the page invalid until
		// corrected.
		width.setValidRange(80, Integer.MAX_VALUE - 1);
		addField(width);
		// Enablement follows the stored wrap value, not the checkbox; propertyChange keeps the two
		// aligned afterwards.
		width.setEnabled(store.getBoolean(IloPreferenceConstants.PREF_CONSOLE_WRAP), composite);

		// Restrict console output
		restrictOutput = new BooleanFieldEditor(IloPreferenceConstants.PREF_CONSOLE_LIMIT_OUTPUT,
		                                        IloMessages.IloConsolePreferencePage_limitOutput, composite);
		addField(restrictOutput);

		// Water marks
		highWaterMark = new IntegerFieldEditor(IloPreferenceConstants.PREF_CONSOLE_HIGH_WATER_MARK,
		                                       IloMessages.IloConsolePreferencePage_highWaterMark, composite);
		// A high water mark below 1000 is rejected as invalid.
		highWaterMark.setValidRange(1000, Integer.MAX_VALUE - 1);
		addField(highWaterMark);
		highWaterMark.setEnabled(store.getBoolean(IloPreferenceConstants.PREF_CONSOLE_LIMIT_OUTPUT),
		                         composite);

		Dialog.applyDialogFont(composite);

	}

	/**
	 * Updates the preference page UI appropriately when a field editor property
	 * changes.
	 * 
	 * @param event
	 *            the property changed event; should not be <code>null</code>
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Runs on any field editor change; reading getBooleanValue rather than the store lets a
		// toggle enable or disable its field before Apply.
		super.propertyChange(event);
		highWaterMark.setEnabled(restrictOutput.getBooleanValue(),
				getFieldEditorParent());
		width.setEnabled(wrap.getBooleanValue(),
				getFieldEditorParent());
	}


	public void init(IWorkbench workbench) {
	}

	@Override
	public boolean performOk() {
		IloUIPlugin.getPlugin().savePluginPreferences();
		return super.performOk();
	}

	
}
