/*
 * Builds a wizard page where the user checks run configurations of the wizard's project, picks a
 * fixed settings file from a read-only combo, and chooses a destination folder and file name for a
 * tuning result. createControl stacks three groups in a FormLayout, then initFrom fills each
 * viewer from the project and validates. Each viewer listener and the text field's Modify listener
 * call validatePage. validatePage first refreshes the cached settings path, destination path and
 * config names, then checks that at least one configuration is checked and that a file name is
 * given under a selected folder. Callers read getDestination, getConfigNames and getFixedSettings,
 * which hold whatever the last validation stored.
 */
package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloSettingsFile;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloOplNavigatorLabelProvider;
import ilog.odms.ide.ui.navigator.IloOplNavigatorContentProvider;
import ilog.odms.ide.ui.navigator.IloProjectElementSorter;
import ilog.odms.ide.ui.util.IloProjectElementFilter;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.wizards.datatransfer.DataTransferMessages;

public class IloTuneProjectWizardPage extends WizardPage {

	/**
	 * File name typed relative to the selected folder; it is also filled with a settings file's
	 * name when that file is picked in the tree.
	 */
	private Text				_destinationField;

	private CheckboxTableViewer	_configsViewer;

	private ComboViewer			_settingsViewer;
	private TreeViewer			_projectViewer;
	private final IloTuneProjectWizard _wizard;

	/**
	 * Filesystem location of the chosen settings file, or null when the combo selection is not an
	 * IloSettingsFile; rewritten by setFixedSettings on every validation.
	 */
	private IPath				_fixedSettings;

	/**
	 * Names of the checked run configurations; replaced only when at least one is checked, so
	 * unchecking everything keeps the previous names.
	 */
	private String[]			_configNames;

	/**
	 * Absolute location of the result file with its extension forced to ops; null until a folder
	 * and a non-empty name have both been set, and not cleared when the name is emptied again.
	 */
	private IPath				_destination;
	/**
	 * Last failure reason set by hasCheckedConfigs or isValidDestination; validatePage displays it
	 * when either check fails.
	 */
	private String _errorMessage = "";
	
	
	/**
	 * The page starts incomplete, and the wizard reference is kept so the project is fetched on
	 * demand rather than stored here.
	 */
	protected IloTuneProjectWizardPage(IloTuneProjectWizard wizard) {
		super("page1"); //$NON-NLS-1$
		setTitle(IloMessages.tuning_wizard_page1);
		setPageComplete(false);
		_wizard = wizard;
	}
	
	private IloProject getProject(){
		return _wizard.getProject();
	}

	/**
	 * The configs group spans from the top to the 50% line (offset by 5), the fixed-settings group
	 * takes its natural height below it, and the destination group fills what remains down to the
	 * bottom edge.
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		setControl(composite);
		FormLayout layout = new FormLayout();
		composite.setLayout(layout);

		Composite configs = createConfigsList(composite);
		
		Composite fixed = createFixedSettings(composite);
		Composite destination = createDestination(composite);
		
		FormData configsData = new FormData();
		configsData.left = new FormAttachment(0, 5);
		configsData.right = new FormAttachment(100, -5);
		configsData.top = new FormAttachment(0, 5);
		configsData.bottom = new FormAttachment(50, 5);
		configs.setLayoutData(configsData);

		FormData fixedData = new FormData();
		fixedData.left = new FormAttachment(0, 5);
		fixedData.right = new FormAttachment(100, -5);
		fixedData.top = new FormAttachment(configs);
		fixed.setLayoutData(fixedData);
		

		FormData destinationData = new FormData();
		destinationData.left = new FormAttachment(0, 5);
		destinationData.right = new FormAttachment(100, -5);
		destinationData.top = new FormAttachment(fixed);
		destinationData.bottom = new FormAttachment(100, -5);
		
		destination.setLayoutData(destinationData);

		
		// Runs after all three groups exist because it reads every viewer they create.
		initFrom();
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "ilog.odms.ide.help.opl_idetut_tuning"); //$NON-NLS-1$
	}

	public CheckboxTableViewer getConfigsViewer() {
		return _configsViewer;
	}
	
	public ComboViewer getFixedSettingsViewer() {
		return _settingsViewer;
	}
	
	public TreeViewer getProjectViewer(){
		return _projectViewer;
	}

	/**
	 * Feeds the same project to all three viewers, checks every configuration, preselects the
	 * first settings entry and the project node, then validates.
	 */
	private void initFrom() {
		IloProject project = getProject();
		CheckboxTableViewer configsviewer = getConfigsViewer();
		configsviewer.setInput(project);
		// Repeated here because the earlier setAllChecked in createConfigsList ran before the
		// table had any input rows.
		configsviewer.setAllChecked(true);

		ComboViewer comboviewer = getFixedSettingsViewer();
		Combo combo = comboviewer.getCombo();
		comboviewer.setInput(project);
		// select the first entry
		combo.setText(combo.getItem(0));
		// The project is wrapped in an array so the project itself appears as the tree's root;
		// selecting it makes the project the default result folder.
		getProjectViewer().setInput(new IloProject[] {project});
		getProjectViewer().expandAll();
		getProjectViewer().setSelection(new StructuredSelection(project));
		// The result is ignored here, so only the cached values and messages change; page
		// completion stays false until a listener calls setPageComplete.
		validatePage();
	}

	private Composite createConfigsList(Composite parent) {

		Group configsGroup = new Group(parent, 0);
		configsGroup.setText(IloMessages.tuning_wizard_select_run_configs);
		configsGroup.setLayout(new GridLayout());

		Composite configsComposite = new Composite(configsGroup, SWT.NONE);
		configsComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 0;
		layout.makeColumnsEqualWidth = false;
		configsComposite.setLayout(layout);
		
		// SWT.CHECK gives each row the checkbox that CheckboxTableViewer reads through
		// getCheckedElements.
		Table table = new Table(configsComposite, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		_configsViewer = new CheckboxTableViewer(table);
		
		ILabelDecorator labelDecorator = PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator();
		DecoratingStyledCellLabelProvider styleProvider = new DecoratingStyledCellLabelProvider(new IloConfigTableLabelProvider(), labelDecorator, null);
		_configsViewer.setLabelProvider(styleProvider);
		_configsViewer.setContentProvider(new IloConfigContentProvider());
		_configsViewer.setAllChecked(true);
		// Every user toggle revalidates and updates whether the wizard may finish.
		_configsViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				setPageComplete(validatePage());
			}
		});

		createSelectionButtons(configsComposite);
		
		return configsGroup;
	}

	/**
	 * JFace does not fire check-state events for setAllChecked, so each button revalidates and
	 * updates completion itself.
	 */
	private void createSelectionButtons(Composite configsComposite) {
		// selections buttons
		Composite buttonsComposite = new Composite(configsComposite, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		buttonsComposite.setLayout(layout);
		buttonsComposite.setLayoutData(new GridData(
				GridData.VERTICAL_ALIGN_BEGINNING));
		
		Button selectAll = new Button(buttonsComposite, SWT.PUSH);
		selectAll.setText(DataTransferMessages.DataTransfer_selectAll);
		selectAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				_configsViewer.setAllChecked(true);
				setPageComplete(validatePage());
			}
		});
		Dialog.applyDialogFont(selectAll);
		setButtonLayoutData(selectAll);

		Button deselectAll = new Button(buttonsComposite, SWT.PUSH);
		deselectAll.setText(DataTransferMessages.DataTransfer_deselectAll);
		deselectAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				_configsViewer.setAllChecked(false);
				setPageComplete(validatePage());
			}
		});
		Dialog.applyDialogFont(deselectAll);
		setButtonLayoutData(deselectAll);

	}

	private Composite createFixedSettings(Composite parent) {
		Group fixedGroup = new Group(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		fixedGroup.setLayout(layout);
		fixedGroup.setText(IloMessages.tuning_wizard_fixed_settings);
		fixedGroup.setFont(parent.getFont());
		// READ_ONLY limits the choice to entries from the content provider; setFixedSettings reads
		// the selection on each validation.
		_settingsViewer = new ComboViewer(fixedGroup, SWT.READ_ONLY);
		_settingsViewer.getCombo().setVisibleItemCount(20);
		_settingsViewer.getCombo().setLayoutData(new GridData(GridData.FILL_BOTH));
		_settingsViewer.setLabelProvider(new IloSettingLabelProvider());
		_settingsViewer.setContentProvider(new IloSettingContentProvider());
		// Revalidates so _fixedSettings follows the combo.
		_settingsViewer.addSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent event) {
				validatePage();
			}
		});
		return fixedGroup;
	}
	
	private Composite createDestination(Composite workArea) {
		Group destinationGroup = new Group(workArea, SWT.NONE);
		GridLayout layout = new GridLayout();
		
		destinationGroup.setLayout(layout);
		destinationGroup.setText(IloMessages.tuning_wizard_destination);
		destinationGroup.setFont(workArea.getFont());
		_projectViewer = new TreeViewer(destinationGroup, SWT.SINGLE | SWT.BORDER);
		_projectViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		_projectViewer.setContentProvider(new IloOplNavigatorContentProvider());
		_projectViewer.setLabelProvider(new IloOplNavigatorLabelProvider());
		_projectViewer.setComparator(new IloProjectElementSorter());
		// element types shown in the destination tree
		int[] refsFilter = new int[] {IloProjectElement.FOLDER, IloProjectElement.PROJECT, IloProjectElement.SETTINGS_FILE};
		ViewerFilter filter = new IloProjectElementFilter(refsFilter, true);
		_projectViewer.setFilters(new ViewerFilter[] {filter});
		
		// Picking a settings file copies its name into the field, which also fires the Modify
		// listener; the folder used for the destination then becomes that file's parent.
		_projectViewer.addSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent event) {
				IloProjectElement element = getSelectedElement();
				if (element != null && element.getElementType() == IloProjectElement.SETTINGS_FILE){
					String name = element.getElementName();
					_destinationField.setText(name);
				}
				setPageComplete(validatePage());
			}
		});
		
		// SWT.SEARCH with setMessage shows the hint text while the field is empty.
		_destinationField = new Text(destinationGroup, SWT.BORDER | SWT.SEARCH);
		_destinationField.setMessage(IloMessages.tuning_wizard_hint);
		 _destinationField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		 _destinationField.addListener(SWT.Modify, new Listener(){
			public void handleEvent(Event event) {
				setPageComplete(validatePage());	
			}
		});
		return destinationGroup;
	}
	
	/**
	 * Returns the first element of the single selection, or null when nothing is selected, because
	 * getFirstElement yields null on an empty selection.
	 */
	public IloProjectElement getSelectedElement(){
		TreeViewer folderViewer = getProjectViewer();
		IStructuredSelection selection = (IStructuredSelection)folderViewer.getSelection();
		if (selection != null){
			return (IloProjectElement)selection.getFirstElement();
		}
		return null;
	}
	
	/**
	 * The setters run before the checks so cached values track the widgets even when the page is
	 * invalid. Example: no configuration checked and an empty name makes both checks fail;
	 * isValidDestination runs second, so the empty-file message is shown. Returns true only when
	 * both checks pass.
	 */
	protected boolean validatePage(){
		setFixedSettings();
		setDestination();
		setConfigNames();
		setErrorMessage(null);
		setMessage(null);
		boolean checkedConfigs = hasCheckedConfigs();
		boolean validDestination = isValidDestination();
		if (!checkedConfigs|| !validDestination ){
			setErrorMessage(_errorMessage);
		}
		if (checkedConfigs && validDestination ) return true;
		return false;
	}
	
	/**
	 * Sets the no-configuration message when nothing is checked; a null array counts as failure
	 * without setting a message.
	 */
	protected boolean hasCheckedConfigs() {
		CheckboxTableViewer tableviewer = getConfigsViewer();
		Object[] checked = tableviewer.getCheckedElements();
		if (checked != null){
			boolean valid = checked.length > 0;
			if (!valid){
				_errorMessage = IloMessages.tuning_no_config_selected;
			}
			return valid;
		}else
			return false;
	}
	
	public Object[] getCheckedConfigs(){
		return getConfigsViewer().getCheckedElements();
	}


	/**
	 * A settings file maps to its parent, while a folder or project is returned as is. Example:
	 * selecting tuning.ops inside folder results yields results; an empty selection yields null.
	 */
	public IloProjectElement getSelectedResultFolder() {

		TreeViewer folderViewer = getProjectViewer();
		IStructuredSelection selection = (IStructuredSelection) folderViewer.getSelection();
		if (selection != null) {
			IloProjectElement element = (IloProjectElement) selection.getFirstElement();
			if (element != null) {
				if (element.getElementType() == IloProjectElement.SETTINGS_FILE)
					element = element.getParent();
				return element;
			}
		}
		return null;
	}

	/**
	 * A blank or whitespace-only name fails with the empty-file message; with no folder selected
	 * it fails too, leaving _errorMessage as it was.
	 */
	protected boolean isValidDestination() {
		String filename = getDestinationFieldValue();
		if ("".equals(filename)){//$NON-NLS-1$
			_errorMessage = IloMessages.tuning_emptyfile;
			return false;
		}
		IloProjectElement parent = getSelectedResultFolder();
		if (parent != null){
			// Workspace-relative path of the folder joined with the typed name, which may contain
			// further segments.
			IPath path = parent.getPath().append(new Path(filename));
			return validateFullResourcePath(path);
		}else
			return false;
	}
	
	
	/**
	 * Only checks whether a result with the ops extension already exists and warns about
	 * overwriting; the path is accepted either way. Example: /P/res/run1.txt checks
	 * /P/res/run1.ops.
	 */
	private boolean validateFullResourcePath(IPath resourcePath){
		IWorkspace workspace= ResourcesPlugin.getWorkspace ();
		// Any typed extension is swapped for ops, matching the path setDestination computes.
		IPath dataPath = resourcePath.removeFileExtension().addFileExtension("ops");//$NON-NLS-1$
		if (workspace.getRoot().getFile(dataPath).exists()){
			setMessage(IloMessages.tuning_destination_alreadyexists,WARNING);
		}
		return true;
	}

	/**
	 * The field is null before createDestination runs; trimming makes spaces alone count as empty.
	 */
	private String getDestinationFieldValue() {
		if (_destinationField == null)
			return ""; //$NON-NLS-1$
		return _destinationField.getText().trim();
	}

	public IPath getDestination() {
		return _destination;
	}

	public String[] getConfigNames() {
		return _configNames;
	}

	
	public IPath getFixedSettings() {
		return _fixedSettings;
	}
	
	/**
	 * Reads the combo's first selected element; anything other than an IloSettingsFile clears the
	 * path.
	 */
	public void setFixedSettings(){
		ComboViewer viewer = getFixedSettingsViewer();
		ISelection selection = viewer.getSelection();
		if (selection != null){
			StructuredSelection sselection = (StructuredSelection)selection;
			Object selected = sselection.getFirstElement();
			if (selected instanceof IloSettingsFile){
				_fixedSettings = ((IloSettingsFile)selected).getResource().getLocation();
			}else
				_fixedSettings = null;
		}
	}

	/**
	 * Copies the checked elements' names in table order, casting each to IloRunConfig as supplied
	 * by IloConfigContentProvider.
	 */
	public void setConfigNames() {
		Object[] configs = getCheckedConfigs();
		if (configs != null){
			int num = configs.length;
			if (num > 0){
				_configNames = new String[num];
				for (int idx = 0; idx < num; idx++){
					IloRunConfig config = (IloRunConfig) configs[idx];
					_configNames[idx] = config.getElementName();
				}
			}
		}
	}

	/**
	 * Unlike isValidDestination, this uses the folder's filesystem location. Example: "tune"
	 * becomes <folder location>/tune.ops, and "my.run" becomes <folder location>/my.ops.
	 */
	public void setDestination() {
		IloProjectElement parent = getSelectedResultFolder();
		if (parent != null){
			String filename = getDestinationFieldValue();
			if (!"".equals(filename)){ //$NON-NLS-1$
				IPath path = parent.getResource().getLocation().append(filename);
				_destination = path.removeFileExtension().addFileExtension("ops"); //$NON-NLS-1$
			}
		}
	}

}
