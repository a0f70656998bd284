/*
 * Edits the engine install directory, refusing an empty value, revalidating on each keystroke and
 * reporting the result in an extra label on its own grid row. doCheckState passes the trimmed text
 * to IloUIPlugin.validateEngineLocation with a handler that clears the label, then shows warnings
 * as plain messages and errors as error messages. On success the label shows a confirmation text
 * and image. doFillIntoGrid creates that label, so it must run before any check.
 */
package ilog.odms.ide.ui.preferences;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class EngineDirectoryFieldEditor extends DirectoryFieldEditor {
	public EngineDirectoryFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
		setEmptyStringAllowed(false);
	}

	private String getLocationText() {
		String dirName = getTextControl().getText();
		return dirName.trim();
	}

	protected boolean doCheckState() {
		boolean ok;		
		String dirName = getLocationText();
		ok = IloUIPlugin.validateEngineLocation(dirName, 
			new IloUIPlugin.CheckEngineLocationErrorHandler() {
				public boolean handleWarning(String msg) {
					_label.setImage(null);
					_label.setText("");
					// Newlines become spaces, putting a multi-line message on one line.
					showMessage(msg.replaceAll("\n", " "));
					return true;					
				}

				public boolean handleError(String msg) {
					_label.setImage(null);
					_label.setText("");
					setErrorMessage(msg.replaceAll("\n", " "));
					return false;
				}				
			});
		
		if (ok) {
			clearMessage();
			_label.setText(IloMessages.engine_validated_install);
			_label.setImage(IloUIPlugin.getImage(IloUIPluginImages.DESC_DIR_CHECK));
		}
		
		return ok;
	}

	public Text getTextControl(Composite parent) {
		// The strategy is set before super creates or returns the text control.
		setValidateStrategy(VALIDATE_ON_KEY_STROKE);
		return super.getTextControl(parent);
	}
	
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		super.doFillIntoGrid(parent, numColumns);
		
		_label = new CLabel(parent, SWT.NONE);
		_label.setText("");
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// Spanning every column gives the status label its own row below the directory field.
		gd.horizontalSpan = numColumns;
		_label.setLayoutData(gd);		
	}
				
	private CLabel _label;
}
