/*
 * Shows a property page for a project with one editable text field holding the project's
 * description, and writes the edited text back when OK is pressed. createContents builds a
 * two-column grid holding a label and a bordered text box, filled from getProjectDescription,
 * which resolves the page's element once and caches it in _project. performOk compares the field
 * with a fresh read of the description and calls setDescription when they differ. Model exceptions
 * become the page's error message, and a failed save returns false.
 */
package ilog.odms.ide.ui.properties;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.ui.IloMessages;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;

public class IloProjectPropertyPage extends PropertyPage {

    /**
     * Constructor for IloProjectPropertyPage.
     */
    public IloProjectPropertyPage() {
        super();
        // With the Restore Defaults and Apply buttons removed, edits are committed through
        // performOk when OK is pressed.
        noDefaultAndApplyButton();
    }

    private IloProject _project;

    private IloProject getSelectedProject() {
        // The element is resolved lazily and cached; if it is not an IloProject, _project stays
        // null and the lookup repeats on each call.
        if (_project == null) {
            IAdaptable element = getElement();
            if (element instanceof IloProject) {
                _project = (IloProject) element;
            }
        }
        return _project;
    }

    private void handleException(IloProjectModelException e) {
        setErrorMessage(e.getMessage());
    }

    private String getProjectDescription() {
        // Starts empty, so a missing project or a failed read gives an empty description instead
        // of stopping the caller.
        String description = "";
        IloProject project = getSelectedProject();
        if (project != null) {
            try {
                description = project.getDescription();
            } catch (IloProjectModelException e) {
                handleException(e);
            }
        }
        return description;
    }

    protected Control createContents(Composite parent) {
        Composite topLevel = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        topLevel.setLayout(layout);
        topLevel.setLayoutData(new GridData(GridData.FILL_BOTH));

        Composite nameValue = new Composite(topLevel, SWT.NONE);
        nameValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.numColumns = 2;
        nameValue.setLayout(layout);

        createDescriptionNameContent(nameValue);

        return topLevel;
    }

    private Text _descriptionText;

    public boolean performOk() {
        // Only save information if it's different.
        if (!_descriptionText.getText().equals(getProjectDescription())) {
            try {
                // _project has been filled by the getSelectedProject call inside
                // getProjectDescription in the comparison just above.
                _project.setDescription(_descriptionText.getText());
            } catch (IloProjectModelException e) {
                handleException(e);
                // Returning false keeps the page open with the message set by handleException.
                return false;
            }
        }
        return super.performOk();
    }

    protected void createDescriptionNameContent(Composite parent) {
        // description label
        Label descrName = new Label(parent, SWT.NONE);
        descrName.setText(IloMessages.PropertyPageOplProject_descriptionNameLabel);

        // description value
        _descriptionText = new Text(parent, SWT.BORDER);
        _descriptionText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _descriptionText.setText(getProjectDescription());
    }

}
