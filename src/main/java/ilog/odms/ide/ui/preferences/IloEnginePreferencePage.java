package ilog.odms.ide.ui.preferences;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class IloEnginePreferencePage extends FieldEditorPreferencePage 
	implements IWorkbenchPreferencePage {
	public IloEnginePreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(IloUIPlugin.getPlugin().getPreferenceStore());
	}
	
	public void createFieldEditors() {
		// A reference is kept so getLocationText can read the typed path.
		addField(_engineDirectoryEditor = new EngineDirectoryFieldEditor(
				IloPreferenceConstants.ENGINE_INSTALL_DIR, 
				IloMessages.engine_preference_directory, getFieldEditorParent()));
	}

	public void init(IWorkbench workbench) {
	}
	
	public String getLocationText() {
		// This reads the live text rather than the stored value, so the path checked on Apply is
		// the one currently shown.
		String dirName = _engineDirectoryEditor.getTextControl(getFieldEditorParent()).getText();
		return dirName.trim();
	}
	
	public boolean isValid() {
		// The engine location is only checked when the page is applied.
		return true;
	}

	protected void performApply() {
		// super.performApply runs performOk, which stores the value and requests the restart.
		super.performApply();
	}

	public boolean performOk() {
		boolean result = super.performOk();
		
		// super.performOk stores the value first. A restart is requested only when the new
		// location validates.
		if (IloUIPlugin.validateEngineLocation(getLocationText()))
			IloUIPlugin.requestRestart(true);
		return result;
	}

	private EngineDirectoryFieldEditor _engineDirectoryEditor;
}
