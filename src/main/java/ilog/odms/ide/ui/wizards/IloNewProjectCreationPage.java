package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.core.util.IloResourceUtil;
import ilog.odms.ide.ui.IloMessages;

import java.io.File;
import java.net.URI;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.ide.filesystem.FileSystemConfiguration;
import org.eclipse.ui.internal.ide.filesystem.FileSystemSupportRegistry;

/**
 * Wizard page for entering the name, location and description of a new
 * project, together with the options for the files created with it.
 */
public class IloNewProjectCreationPage extends WizardPage{

	/**
	 * Field for project name
	 */
	private Text _projectNameField;
	
	
	/**
	 * Field for project location
	 */
	private Text _locationPathField;
	
	/**
	 * Field for project folder
	 */
	private Text _projectFolderField;
	
	/**
	 * Check box for adding run configuratoin to the new project
	 */
	private Button _addDefaultRunConfiguration;
	
	/**
	 * Create Model file
	 */
	private Button _createModelCheckBox;

	/**
	 * Create Settings file
	 */
	private Button _createSettingsCheckBox;
	
	/**
	 * Create Data file
	 */
	private Button _createDataCheckBox;

	/**
	 * Field for project description
	 */
	private Text _projectDescriptionField;

	/**
	 * Field used to the size of text fields
	 */
	private final static int SIZING_TEXT_FIELD_WIDTH = 250;

	/**
	 * String field storing previously browsed directory
	 * for a new location
	 */
	private static String _previouslyLocationBrowsedDirectory = ""; //$NON-NLS-1$

	/**
	 * Boolean value storing if the run configuration creation was previously active
	 */
	private static boolean _previouslyAddRCSelection = false;
	
	/**
	 * Boolean value storing if the model creation was previously active
	 */
	private static boolean _previouslyCreateModelSelection = false;
	
	/**
	 * Boolean value storing if the settings creation was previously active
	 */
	private static boolean _previouslyCreateSettingsSelection = false;
	
	/**
	 * Boolean value storing if the data creation was previously active
	 */
	private static boolean _previouslyCreateDataSelection = false;
	

	/**
	 * Listener revalidating the page and updating the project folder field when text fields are modified
	 */
	private final Listener _projectFolderModifyListener = new Listener() {
		public void handleEvent(Event e) {
			boolean valid = validatePage();
			setPageComplete(valid);
			// The folder field is refreshed on every keystroke in the name or location field,
			// whether or not the page is valid. It shows the location text with the name text
			// appended, e.g. location "C:/work" and name "demo" give "C:\work\demo" on Windows.
			_projectFolderField.setText(getProjectFolderPath().toOSString());
		}
	};

	/**
	 * Project page constructor
	 * @param pageName String containing the name of the project page
	 */
	protected IloNewProjectCreationPage(String pageName) {
		super(pageName);
		setPageComplete(false); // this page must be validated and become complete external to the constructor
	}

	/**
	 * Access to the content of the project name field 
	 * @return Project name field content, or "" if the page control
	 * has not been created yet
	 */
	private String getProjectNameFieldValue() {
		// Returns "" before createControl has run. The trimmed text is what name validation and
		// the project handle use.
		if (_projectNameField != null) {
			return _projectNameField.getText().trim();
		}
		return ""; //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets
	 * .Composite)
	 */
	public void createControl(Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setFont(parent.getFont());

		initializeDialogUnits(parent);

		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		createContents(composite);
		// Validation runs only after createContents, because it reads the location field. The
		// messages it sets are cleared just below, so the page opens showing its description,
		// while the completion state still reflects the check.
		this.setPageComplete(validatePage());
		// Show description on opening
		setErrorMessage(null);
		setMessage(null);
		setControl(composite);
	}

	/**
	 * Create the widgets for the controls
	 * @param parent The composite containing the widgets
	 */
	protected void createContents(Composite parent) {
		createProjectNameGroup(parent);
		createProjectProperties(parent);
	}

	/**
	 * Create the project group. A project group is a composite of three rows,
	 * e.g, the top row containing the project name label and field.
	 * The second row containing the location label, location field and browse button.
	 * The third row containing the read-only project folder field.
	 *
	 */
	private final void createProjectNameGroup(Composite parent) {
		// project specification group
		Composite group = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		group.setLayout(layout);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// new project label
		Label projectLabel = new Label(group, SWT.NONE);
		projectLabel
				.setText(IloMessages.IloNewProjectCreationPage_projectNameLabel);
		projectLabel.setFont(parent.getFont());

		// new project name entry field
		_projectNameField = new Text(group, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		data.horizontalSpan = 2;
		_projectNameField.setLayoutData(data);
		_projectNameField.setFont(parent.getFont());
		_projectNameField.addListener(SWT.Modify, _projectFolderModifyListener);

		// location label
		Label locationLabel = new Label(group, SWT.NONE);
		locationLabel.setText(IloMessages.IloNewProjectCreationPage_projectLocationLabel);
		

		// location path entry field
		_locationPathField = new Text(group, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		// The remembered directory is written here, before the modify listener is attached below.
		// Firing that listener now would fail, because it writes to _projectFolderField, which
		// does not exist until later in this method.
		_locationPathField.setText(_previouslyLocationBrowsedDirectory);
		_locationPathField.setLayoutData(data);
		_locationPathField.addListener(SWT.Modify, _projectFolderModifyListener);
		
		// browse button
		Button browseButton = new Button(group,SWT.PUSH);
		browseButton.setText(IloMessages.Button_Browse);
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				handleLocationBrowseButtonPressed();
			}
		});
		
		// project label
		Label folderLabel = new Label(group, SWT.NONE);
		folderLabel.setText(IloMessages.IloNewProjectCreationPage_projectFolderLabel);

		// project folder field -- cannot be edited
		_projectFolderField = new Text(group, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		data.horizontalSpan = 2;
		_projectFolderField.setLayoutData(data);
		_projectFolderField.setFont(parent.getFont());
		_projectFolderField.setEditable(false);
		
	}

	/**
	 * Create a group containing project properties comprising the
	 * add run configuration checkbox, the model/settings/data checkboxes
	 * and the project description field
	 * @param parent A container for the {@link IloNewProjectCreationPage} widgets
	 */
	protected void createProjectProperties(Composite parent) {
		
		// Set project properties group
		Group projectPropertiesGroup = new Group(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		projectPropertiesGroup.setLayout(layout);
		projectPropertiesGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		projectPropertiesGroup.setText(IloMessages.IloNewProjectCreationPage_projectOptionsGroupLabel);
		
		// Set description label
		Label descriptionLabel = new Label(projectPropertiesGroup, SWT.NONE);
		descriptionLabel.setText(IloMessages.IloNewProjectCreationPage_descriptionLabel);
		descriptionLabel.setFont(parent.getFont());
		
		// Set description field
		_projectDescriptionField = new Text(projectPropertiesGroup,SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		_projectDescriptionField.setLayoutData(data);
		_projectDescriptionField.setFont(parent.getFont());
		
		// Set add run configuration option
		_addDefaultRunConfiguration = new Button(projectPropertiesGroup, SWT.CHECK);
		_addDefaultRunConfiguration.setText(IloMessages.IloNewProjectCreationPage_addRCOptionLabel);
		_addDefaultRunConfiguration.setFont(parent.getFont());
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		_addDefaultRunConfiguration.setLayoutData(data);
		_addDefaultRunConfiguration.setSelection(_previouslyAddRCSelection);
		_addDefaultRunConfiguration.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Only user clicks reach this listener. The setAdd...Option setters below change
				// the selection without updating the remembered value.
				_previouslyAddRCSelection = _addDefaultRunConfiguration.getSelection();
			}
		});

		// Set create model option		
		_createModelCheckBox = new Button(projectPropertiesGroup, SWT.CHECK);
		_createModelCheckBox.setText(IloMessages.IloNewProjectCreationPage_addModelOptionLabel);
		_createModelCheckBox.setFont(parent.getFont());
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		_createModelCheckBox.setLayoutData(data);
		_createModelCheckBox.setSelection(_previouslyCreateModelSelection);
		_createModelCheckBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				_previouslyCreateModelSelection = _createModelCheckBox.getSelection();				
				// Revalidating keeps the collision warning in step with the checked options. The
				// returned state is not applied to the page.
				validatePage();
			}
		});
		
		// Set create settings option		
		_createSettingsCheckBox = new Button(projectPropertiesGroup, SWT.CHECK);
		_createSettingsCheckBox.setText(IloMessages.IloNewProjectCreationPage_addSettingsOptionLabel);
		_createSettingsCheckBox.setFont(parent.getFont());
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		_createSettingsCheckBox.setLayoutData(data);
		_createSettingsCheckBox.setSelection(_previouslyCreateSettingsSelection);
		_createSettingsCheckBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
		
				_previouslyCreateSettingsSelection = _createSettingsCheckBox.getSelection();				
				validatePage();
			}
		});
		
		// Set create data option		
		_createDataCheckBox = new Button(projectPropertiesGroup, SWT.CHECK);
		_createDataCheckBox.setText(IloMessages.IloNewProjectCreationPage_addDataOptionLabel);
		_createDataCheckBox.setFont(parent.getFont());
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		_createDataCheckBox.setLayoutData(data);
		_createDataCheckBox.setSelection(_previouslyCreateDataSelection);
		_createDataCheckBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				_previouslyCreateDataSelection = _createDataCheckBox.getSelection();				
				validatePage();
			}
		});

	}

	
	/**
	 * This method perform a validation of the actual page content to determine wether it is
	 * valid, showing an error message in case the project name is invalid, the project
	 * already exists or the project location is invalid.
	 * 
	 * @return Wether the page in valid or not   
	 */
	protected boolean validatePage() {

		// The checks run in a fixed order: name, then existing project, then location. The first
		// failure sets the error and returns false.
		String projectFieldContents = getProjectNameFieldValue();

		IStatus nameStatus = IloResourceUtil.validateName(IloMessages.IloNewProjectCreationPage_projectName, projectFieldContents);
		if (!nameStatus.isOK()) {
			setErrorMessage(nameStatus.getMessage());
			return false;
		}

		IProject handle = getProjectHandle();
		if (handle.exists()) {
			// The message quotes the raw field text, while the handle above is looked up with the
			// trimmed name.
			setErrorMessage(NLS.bind(
					IloMessages.WizardPrjProjectsImportPage_projectExistsMessage,
					_projectNameField.getText()));
			return false;
		}
		
		String validProjectLocationMessage = checkValidProjectLocation();
		if(validProjectLocationMessage !=null){
			setErrorMessage(validProjectLocationMessage);
			return false;
		}
		
		// Errors are cleared only after all three error checks pass, so a stale error never hides
		// a newer one.
		if(getErrorMessage() != null){
			setErrorMessage(null);
		}
		
		// A name collision is only a warning. The page stays complete, and the wizard can still
		// finish with files of the same name already on disk.
		String alreadyExistingFilesMessage = checkForNameCollision();
		if(alreadyExistingFilesMessage != null){
			setMessage(alreadyExistingFilesMessage, WizardPage.WARNING);
			return true;
		}
		if(getMessage() != null){
			setMessage(null);
		}
		
		return true;
	}

	/**
	 * Validate the location of the project
	 * @return An error message in case the project location is invalid
	 * or null otherwise
	 */
	public String checkValidProjectLocation() {
		// input validation
		String locationFieldContents = _locationPathField.getText();
		if (locationFieldContents.length() == 0) {
			return NLS.bind(IloMessages.resources_pathEmpty, IloMessages.IloNewProjectCreationPage_projectLocation);
		}
		URI newPath = getProjectLocationURI();
		if (newPath == null) {
			return IloMessages.IloNewProjectCreationPage_locationError;
		}
		// The last segment of the folder path is the project name. With an empty name it is the
		// last segment of the location, and an empty path gives null, which is reported as a
		// location error.
		String name = getProjectFolderPath().lastSegment();
		IProject project = null;
		if (name != null && Path.EMPTY.isValidSegment(name)) {
			project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
			// When the location field equals the workspace root, null is passed, which the
			// workspace treats as the default location for the project.
			newPath = isDefaultLocation() ? null : newPath;
			IStatus locationStatus = project.getWorkspace().validateProjectLocationURI(project, newPath);
			if (!locationStatus.isOK()) {
				return locationStatus.getMessage();
			}
		} 
		else {
			return IloMessages.IloNewProjectCreationPage_locationError;
		}
		return null;
	}

	/**
	 * Check if the name of the project to be created collides with an existing
	 * model, data or settings file in the project folder
	 * @return An error message in case a collision is generated between
	 * the project name and one of the file names,or null otherwise
	 */
	protected String checkForNameCollision() {
		// For a project named "demo" the candidates are demo.mod, demo.ops and demo.dat in the
		// project folder.
		String model = getProjectName() + "." + "mod"; //$NON-NLS-1$ //$NON-NLS-2$
		String settings = getProjectName() + "." + "ops"; //$NON-NLS-1$ //$NON-NLS-2$
		String data = getProjectName() + "." + "dat"; //$NON-NLS-1$ //$NON-NLS-2$

		// Only files whose creation option is checked are looked up on disk. Checking stops at the
		// first collision found.
		boolean nameCollision = ((isCreateModelEnabled() && verifyExistence(model))
								||
								(isCreateDataEnabled() && verifyExistence(data)) 
								||
								(isCreateSettingsEnabled() && verifyExistence(settings)));
		if (nameCollision) {
			return IloMessages.IloNewProjectCreationPage_nameCollisionError;
		}

		return null;
	}

	/**
	 * Check if the file name provided as an argument exists in the project folder
	 * @param fileName A string representing a file name
	 * @return True if the name exists in the sytem or false otherwise
	 */
	private boolean verifyExistence(String fileName){
		IPath newFile = getProjectFolderPath().append(fileName);
		// The portable string uses '/' separators, which java.io.File accepts on every platform.
		File file = new File(newFile.toPortableString());
		return file.exists();
	}

	/**
	 * Open a directory dialog to choose the project location
	 */
	protected void handleLocationBrowseButtonPressed() {
		DirectoryDialog dialog = new DirectoryDialog(_locationPathField.getShell());
		dialog.setMessage(IloMessages.IloNewProjectCreationPage_newProjectLocation);
		String dirName = getRootDirectory();
		
		// no location entered, start from the workspace location
		if (dirName.length() == 0) {
			// With an empty location, the dialog starts in the workspace root. A location that
			// does not exist on disk leaves the dialog's own starting folder.
			dialog.setFilterPath(ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString());
		} else {
			File path = new File(dirName);
			if (path.exists())
				dialog.setFilterPath(new Path(dirName).toOSString());
		}

		String selectedDirectory = dialog.open();
		// A cancelled dialog returns null and leaves the location unchanged.
		if (selectedDirectory != null) {
			setRootDirectory(selectedDirectory);
		}
	}

	/**
	 * Check if a root directory has been entered
	 * 
	 * @return <code>true</code> if the root directory is set <code>false</code>
	 *         otherwise
	 */
	boolean hasRootDirectory() {
		// Before createControl runs there is no field, and no location is reported.
		if (_locationPathField == null) {
			return false;
		}

		// The text is not trimmed here, so a location of only spaces counts as set, while
		// getRootDirectory would return "".
		if (_locationPathField.getText().length() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Get the current root directory, i.e. the trimmed content of the
	 * location field.
	 *
	 * @return String
	 */
	String getRootDirectory() {
		return _locationPathField.getText().trim();
	}
	
	/**
	 * Set the root directory as the previously location browsed
	 * @param dirName Name of the root directory
	 */
	void setRootDirectory(String dirName) {
		// Kept in a static, so the next page instance starts with this directory.
		_previouslyLocationBrowsedDirectory = dirName;
		// setText fires the modify listener, so the page revalidates and the folder field updates.
		_locationPathField.setText(_previouslyLocationBrowsedDirectory);
	}
	

	/**
	 * Get the current projectHnadle.
	 * 
	 * @return IProject
	 */
	public IProject getProjectHandle() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName());
	}
	
	/**
	 * Get the current project location
	 * @return URI object pointing to the current location of the project
	 */
	public URI getProjectLocationURI() {
		FileSystemConfiguration configuration = FileSystemSupportRegistry.getInstance().getDefaultConfiguration();
		// Uses the default file system contributor. A null result makes checkValidProjectLocation
		// report a location error.
		return configuration.getContributor().getURI(getProjectFolderPath().toPortableString());
	}
	
	/**
	 * Get the project name field value
	 * @return The current name of the project
	 */
	public String getProjectName() {
		return getProjectNameFieldValue();
	}
	
	/**
	 * Get the project description 
	 * @return The current description of the project
	 */
	public String getProjectDescription() {
		return _projectDescriptionField.getText();
	}	
	
	/**
	 * Get the helper project location value
	 *
	 */
	private IPath getProjectLocatioPath(){
		return new Path(_locationPathField.getText());
	}
	
	/**
	 * Get the project folder
	 */
	public IPath getProjectFolderPath() {
		// Built from the untrimmed location text and the trimmed name from getProjectName. This path
		// also fails if called before the controls exist.
		return new Path(_locationPathField.getText()).append(getProjectName());
	}
	
	/**
	 * Return if the option for creating a run configuration is active
	 * @return True if the option is active and false otherwise
	 */
	public boolean isAddRunConfigEnabled(){
		return _addDefaultRunConfiguration.getSelection();
	}

	/**
	 * Return if the option for creating a model file is active
	 * @return True if the option is active and false otherwise
	 */
	public boolean isCreateModelEnabled(){
		return _createModelCheckBox.getSelection();
	}
	
	/**
	 * Return if the option for creating a settings file is active
	 * @return True if the option is active and false otherwise
	 */
	public boolean isCreateSettingsEnabled(){
		return _createSettingsCheckBox.getSelection();
	}
	
	/**
	 * Return if the option for creating a data file is active
	 * @return True if the option is active and false otherwise
	 */
	public boolean isCreateDataEnabled(){
		return _createDataCheckBox.getSelection();
	}
	
	/**
	 * Set the visibility of the current page to the value provided as an argument
	 * @param visible Boolean value indicating the new visibility of the page
	 */
	@Override
	public void setVisible(boolean visible){
		super.setVisible(visible);
		if(visible){
			// The name field takes focus each time the page is shown, since the name is checked
			// first.
			_projectNameField.setFocus();
		}
	}
	
	/**
	 * Set the initial contents of the project name field 
	 * @param projectName The String object containing the project name field text
	 */
	void setProjectName(String projectName){
		// Like setProjectLocation, this fires the modify listener and revalidates the page.
		_projectNameField.setText(projectName);
	}
	
	/**
	 * Get the current content of the project location field
	 * @return String object representing the current content of the project location field
	 */
	String getProjectLocation(){
		// Returns "" before the control is created, instead of failing like the other getters.
		return _locationPathField != null ? _locationPathField.getText() : "";
	}
	
	/**
	 * Set the initial contents of the project location field 
	 * @param projectLocation The String object containing the project location field text
	 */
	void setProjectLocation(String projectLocation){
		_locationPathField.setText(projectLocation);
	}
	
	/**
	 * Set the initial contents of the project description field 
	 * @param description The String object containing the project description field text
	 */
	void setProjectDescription(String description){
		_projectDescriptionField.setText(description);
	}
	
	/**
	 * Set the initial state of the run configuration checkbox
	 * @param isAddRunConfig Whether the add run configuration option should be active or not
	 */
	void setAddRunConfigOption(boolean isAddRunConfig){
		// SWT does not send a selection event for setSelection, so neither the remembered static
		// nor the page validation changes here.
		_addDefaultRunConfiguration.setSelection(isAddRunConfig);
	}
	
	/**
	 * Set the initial state of the add model file checkbox
	 * @param isAddModel Whether the add model file option should be active or not
	 */
	void setAddModelOption(boolean isAddModel){
		_createModelCheckBox.setSelection(isAddModel);
	}
	
	/**
	 * Set the initial state of the add data file checkbox
	 * @param isAddData Whether the add data file option should be active or not
	 */
	void setAddDataOption(boolean isAddData){
		_createDataCheckBox.setSelection(isAddData);
	}
	
	/**
	 * Set the initial state of the add settings file checkbox
	 * @param isAddSettings Whether the add settings file option should be active or not
	 */
	void setAddSettingsOption(boolean isAddSettings){
		_createSettingsCheckBox.setSelection(isAddSettings);
	}
	
	/**
	 * Return if the current path corresponds to the default location
	 * @return true if the current path is the default location
	 */
	public boolean isDefaultLocation(){
		// Compares only the location field, not the folder path, with the workspace root. For
		// example, root "/ws" with location "/ws" counts as default, and the project folder is
		// "/ws/<name>".
		return Platform.getLocation().equals(getProjectLocatioPath());
	}
	
}
