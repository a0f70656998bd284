/*
 * Provides a text box and browse button that let a user enter a relative path in one grid row.
 * doFillGrid creates the text widget, so it must run before setSelectedPath, getSelectedPath or
 * addListener. When the text loses focus, the typed path is normalized and given the configured
 * extension if it has none. getSelectedPath applies the same normalization but adds no extension.
 */
package ilog.odms.ide.ui.wizards.dialogfields;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class IloPathSelectionField {

	private Text _pathText;

	private String _fileExtension;

	public IloPathSelectionField() {
		super();
	}

	public void doFillGrid(Composite parent, int nColumns) {
		_pathText = new Text(parent, SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		// The text takes every column but the last, which holds the button; nColumns 3 gives a
		// span of 2.
		gridData.horizontalSpan = nColumns - 1;
		_pathText.setLayoutData(gridData);
		_pathText.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				updateSelectedPath();
			}

			public void focusGained(FocusEvent e) {

			}
		});
		Button button = new Button(parent, SWT.PUSH);
		gridData = new GridData();
		button.setLayoutData(gridData);
		button.setText(IloMessages.IloPathSelectionField_browse);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				browseButtonPushed();
			}
		});

	}

	/**
	 * Runs on each button push and does nothing here, so subclasses supply the browsing.
	 */
	protected void browseButtonPushed() {

		// Override this method to introduce browsing method

	}

	public void setFileExtension(String fileExtension) {
		_fileExtension = fileExtension;
	}

	public void setSelectedPath(IPath path) {
		_pathText.setText(path.toPortableString());
	}

	public IPath getSelectedPath() {
		String pathName = _pathText.getText();
		if ((pathName != null) && (pathName.length() >= 1)) {
			// Deprocess strips the bidi markers TextProcessor adds. makeAbsolute then makeRelative
			// maps both "/proj/a" and "proj/a" to "proj/a". Empty text gives null.
			return (new Path(TextProcessor.deprocess(pathName))).makeAbsolute()
					.makeRelative();
		}
		return null;
	}

	public void addListener(int eventType, Listener listener) {
		_pathText.addListener(eventType, listener);
	}

	private void updateSelectedPath() {
		String pathName = _pathText.getText();
		if ((pathName != null) && (pathName.length() >= 1)) {
			IPath path = (new Path(TextProcessor.deprocess(pathName)))
					.makeAbsolute().makeRelative();
			// Example: "model" with extension "xml" becomes "model.xml", while "model.txt" is left
			// as is.
			if ((path.getFileExtension() == null) && (_fileExtension != null)) {
				path = path.addFileExtension(_fileExtension);
			}
			// Text is reset only when normalizing changed it, so unchanged input fires no extra
			// modify event.
			if (!path.toPortableString().equals(pathName)) {
				_pathText.setText(path.toPortableString());
			}
		}
	}
}
