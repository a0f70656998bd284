/*
 * Builds the wizard page where the user checks run configurations of the wizard's project and
 * names a destination folder. createControl lays out two groups, the checkbox table with
 * select-all and deselect-all buttons above and the destination text below, then initFrom loads
 * the project and pre-checks default configs. Every check change, button press and text edit calls
 * validatePage, which refreshes the cached config names and destination returned to the wizard and
 * sets page completeness. The page is complete only while at least one config is checked.
 */
package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.core.IloOplRunConfig;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.ui.IloMessages;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelDecorator;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.wizards.datatransfer.DataTransferMessages;

public class IloExportWMLWizardPage extends WizardPage {

	/**
	 * _configNames and _destination are snapshots taken by validatePage, not live reads of the
	 * widgets; _errorMessage holds the text shown when no config is checked.
	 */
	private final IloExportWMLWizard _wizard;
	private CheckboxTableViewer _configsViewer;
	private Text _destinationField;
	private String[] _configNames;
	private String _destination;
	private String _errorMessage = "";

	private IloProject getProject(){
		return _wizard.getProject();
	}
	


	/**
	 * The wizard reference lets getProject reach the project element the wizard was opened on.
	 */
	protected IloExportWMLWizardPage(IloExportWMLWizard wizard) {
		super("opltowml");
		setTitle(IloMessages.wml_wizard_title);
		setDescription(IloMessages.wml_wizard_description);
		_wizard = wizard;
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, 0);
		setControl(composite);
		FormLayout layout = new FormLayout();
		composite.setLayout(layout);
		Composite configs = createConfigsList(composite);
		Composite destination = createDestination(composite);
		FormData configsData = new FormData();
		// Attachments are a percent of the parent plus a pixel offset: on a 400-pixel-high page
		// the list spans 5 to 325 (80% plus 5), and the destination group runs from the list's
		// bottom edge to 395.
		configsData.left = new FormAttachment(0, 5);
		configsData.right = new FormAttachment(100, -5);
		configsData.top = new FormAttachment(0, 5);
		configsData.bottom = new FormAttachment(80, 5);
		configs.setLayoutData(configsData);
		FormData destinationData = new FormData();
		destinationData.left = new FormAttachment(0, 5);
		destinationData.right = new FormAttachment(100, -5);
		destinationData.top = new FormAttachment(configs);
		destinationData.bottom = new FormAttachment(100, -5);
		destination.setLayoutData(destinationData);
		// This runs last because initFrom and validatePage read _configsViewer and
		// _destinationField, which the two create methods above build.
		initFrom();
	}

	public CheckboxTableViewer getConfigsViewer() {
		return _configsViewer;
	}

	public String[] getConfigNames() {
		return _configNames;
	}

	public String getDestinationFolder() {
		return _destination;
	}

	/**
	 * Default run configs start checked. The validation result is passed to setPageComplete
	 * here.
	 */
	private void initFrom() {
		IloProject project = getProject();
		CheckboxTableViewer configsviewer = getConfigsViewer();
		// The input goes to IloConfigContentProvider, which produces the rows; the checking below
		// must come after this so the config objects are already in the table.
		configsviewer.setInput(project);
		try {
			// Configurations are fetched from the project here only to read isDefault; if the
			// model throws, every row stays unchecked and the validation below marks the page
			// incomplete.
			List<IloOplRunConfig> runConfigs = project
					.getChildrenOfType(IloProjectElement.RUN_CONFIGURATION, true);
			for (IloOplRunConfig config : runConfigs) {
				configsviewer.setChecked(config, config.isDefault());
			}
		} catch (IloProjectModelException e) {
		}
		// Validating now fills the cached names and destination at once, so the wizard's getters
		// have values even if the user changes nothing.
		setPageComplete(validatePage());
	}

	private Composite createConfigsList(Composite parent) {
		Group configsGroup = new Group(parent, SWT.NONE);
		configsGroup.setText(IloMessages.wml_wizard_select_run_configs);
		configsGroup.setLayout(new GridLayout());
		Composite configsComposite = new Composite(configsGroup, SWT.NONE);
		configsComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 0;
		layout.makeColumnsEqualWidth = false;
		configsComposite.setLayout(layout);
		Table table = new Table(configsComposite, SWT.BORDER | SWT.V_SCROLL | SWT.CHECK);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		_configsViewer = new CheckboxTableViewer(table);
		ILabelDecorator labelDecorator = PlatformUI.getWorkbench()
				.getDecoratorManager().getLabelDecorator();
		DecoratingStyledCellLabelProvider styleProvider = new DecoratingStyledCellLabelProvider(
				new IloConfigTableLabelProvider(), labelDecorator, null);
		_configsViewer.setLabelProvider(styleProvider);
		_configsViewer.setContentProvider(new IloConfigContentProvider());
		_configsViewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				setPageComplete(validatePage());
			}
		});
		createSelectionButtons(configsComposite);
		return configsGroup;
	}

	private Composite createDestination(Composite workArea){
        Group destinationGroup = new Group(workArea, SWT.NONE);
        GridLayout layout = new GridLayout();
        destinationGroup.setLayout(layout);
        destinationGroup.setText(IloMessages.wml_wizard_destination);
        destinationGroup.setFont(workArea.getFont());
        _destinationField = new Text(destinationGroup, SWT.BORDER);
        // getDestinationFolder returns this text if the user never edits the field; page
        // completeness does not depend on it.
        _destinationField.setText("Exported Files");
        _destinationField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _destinationField.addListener(SWT.Modify, new Listener() {
            public void handleEvent(Event event) {
            	// Each edit reruns validation, which is what copies the new text into
            	// _destination.
            	setPageComplete(validatePage());
            }
        });
        return destinationGroup;
	}
	
	private void createSelectionButtons(Composite configsComposite) {
		Composite buttonsComposite = new Composite(configsComposite, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		buttonsComposite.setLayout(layout);
		buttonsComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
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

    /**
     * Refreshes both cached values first, then clears earlier messages so a stale error disappears
     * once a config is checked again; with none checked it shows _errorMessage and returns false,
     * which callers pass to setPageComplete.
     */
    protected boolean validatePage() {
    	setConfigNames();
    	setDestination();
    	setErrorMessage(null);
        setMessage(null);
        final boolean checkedConfigs = hasCheckedConfigs();
        if (!checkedConfigs) {
            setErrorMessage(_errorMessage);
        }
        return checkedConfigs;
    }

	/**
	 * Sets _errorMessage as a side effect when no row is checked, so validatePage must call it
	 * before showing that message.
	 */
	protected boolean hasCheckedConfigs() {
		CheckboxTableViewer tableviewer = getConfigsViewer();
		Object[] checked = tableviewer.getCheckedElements();
		if (checked != null) {
			boolean valid = checked.length > 0;
			if (!valid){
				_errorMessage = IloMessages.tuning_no_config_selected;
			}
			return valid;
		}
		return false;
	}

	public Object[] getCheckedConfigs(){
		return getConfigsViewer().getCheckedElements();
	}
	
	/**
	 * Copies each checked config's element name into a new array in table order, so two checked
	 * rows give a two-entry array; with nothing checked the previous array is left as it was, and
	 * the page is then incomplete.
	 */
	public void setConfigNames(){
		Object[] configs = getCheckedConfigs();
		
		if (configs != null){
			int num = configs.length;
			if (num>0){
				_configNames = new String[num];
				for(int idx=0; idx<num; idx++){
					IloRunConfig config = (IloRunConfig) configs[idx];
					_configNames[idx] = config.getElementName();
				}
			}
		}
	}
	
	public void setDestination(){
		_destination = _destinationField.getText();
	}
}
