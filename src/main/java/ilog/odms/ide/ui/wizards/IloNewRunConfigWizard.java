/*
 * Creates a new run configuration in the project that encloses the workbench selection. init
 * records that project in _target and notes whether the selection was empty. addPages builds the
 * single page, whose controls show either a container chooser or a plain name field;
 * createPageControls then restores the "set as default" check from the dialog settings. Each
 * widget change in the page re-resolves _target from the entered container path and revalidates
 * the name. performFinish adds the run configuration to _target, makes it the default when asked
 * or when none exists yet, saves the check state and can select the new element in the workbench.
 */
package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModel;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.core.IloUtil;
import ilog.odms.ide.core.util.IloChecks;
import ilog.odms.ide.core.util.IloProjectElementUtil;
import ilog.odms.ide.internal.core.IloProjectModelManager;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.util.IloSelectionUtil;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.misc.ResourceAndContainerGroup;

/**
 * This is a simple wizard for creating a new run configuration. It requires a
 * selection whose enclosing project is of type
 * <code>IloRunConfigContainer</code>
 * 
 * 
 */
@SuppressWarnings("restriction")
public class IloNewRunConfigWizard extends Wizard implements INewWizard {

  /** Wizard type id */
  public static final String WIZARD_ID = "ilog.odms.ide.ui.wizards.NewRunConfigWizard"; //$NON-NLS-1$

  private static final String DIALOG_SETTINGS_SECTION = "IloNewRunConfigWizard"; //$NON-NLS-1$
  /**
   * Key under which the "set as default" check state is kept between wizard runs; it is written
   * only on a successful finish and read when the page controls are created.
   */
  private final static String STORE_SET_AS_DEFAULT = DIALOG_SETTINGS_SECTION
      + ".STORE_SET_AS_DEFAULT"; //$NON-NLS-1$

  /**
   * Receiving project, shared by the wizard and its page: set by init from the selection and
   * replaced by the page whenever a container path is entered. It may be null or a project that
   * does not hold run configurations, and both validatePage and performFinish reject those cases.
   */
  private IloProject _target;

  /**
   * Chooses which error message performFinish shows when _target cannot hold run configurations.
   */
  private boolean _emptySelection;

  /**
   * Stays null until performFinish succeeds, so getCreatedRunConfiguration returns null for a
   * cancelled or failed wizard.
   */
  private IloRunConfig _createdRunConfig;

  /**
   * When false, the page shows a bare name field and returns no container path, so _target keeps
   * the project that init found.
   */
  private boolean _showContainer = true;

  private boolean _selectAndReveal = true;

  /**
   * Handed to the unique-name computation so the suggested name is derived from this run
   * configuration.
   */
  private IloRunConfig _rcToCopyFrom = null;

  private IloNewRunConfigurationCreationPage _mainPage;

  /**
   * @param showContainer
   * @param selectAndReveal
   * @param copy
   *          the run configuration the new name is derived from
   */
  public IloNewRunConfigWizard(boolean showContainer, boolean selectAndReveal, IloRunConfig copy) {
    // Chaining through the two-argument constructor reaches the no-argument one, so the dialog
    // settings are in place before the flags and the copy source are set.
    this(showContainer, selectAndReveal);
    _rcToCopyFrom = copy;
  }
  
  /**
   * Creates the wizard and its dialog settings section.
   */
  public IloNewRunConfigWizard() {
    IDialogSettings workbenchSettings = IloUIPlugin.getPlugin()
        .getDialogSettings();
    IDialogSettings wizardSettings = workbenchSettings
        .getSection(DIALOG_SETTINGS_SECTION);
    // The section is created on first use so that later reads and writes of STORE_SET_AS_DEFAULT
    // always have a section to work in.
    if (wizardSettings == null)
      wizardSettings = workbenchSettings.addNewSection(DIALOG_SETTINGS_SECTION);
    setDialogSettings(wizardSettings);
  }

  /**
   * Main constructor.
   * 
   * @param showContainer
   *          if false, a text field is used instead of showing the parent
   *          container widget.
   * @param selectAndReveal
   *          self explanatory...
   */
  public IloNewRunConfigWizard(boolean showContainer, boolean selectAndReveal) {
    this();
    _showContainer = showContainer;
    _selectAndReveal = selectAndReveal;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.wizard.Wizard#createPageControls(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createPageControls(Composite pageContainer) {
    super.createPageControls(pageContainer);
    // The restore must follow super.createPageControls, because the check button only exists once
    // the page's createControl has run; calling setAsDefault earlier would dereference a null
    // button.
    restoreWidgetValues(pageContainer);
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.wizard.Wizard#addPages()
   */
  @Override
  public void addPages() {
    _mainPage = new IloNewRunConfigurationCreationPage("newRunConfigurationPage"); //$NON-NLS-1$
    _mainPage.setTitle(IloMessages.NewRunConfigWizard_title);
    _mainPage.setDescription(IloMessages.NewRunConfigWizard_description);
    addPage(_mainPage);
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.wizard.IWizard#performFinish()
   */
  @Override
  public boolean performFinish() {
    // A null _target also fails this test and falls through to the selection error below.
    if (_target instanceof IloRunConfigContainer) {
      try {
        IloNewRunConfigurationCreationPage page = (IloNewRunConfigurationCreationPage) getStartingPage();
        IloRunConfig rc = ((IloRunConfigContainer) _target).addRunConfig(
            page.getNewName(), null);
        // The default is decided before the settings are saved, so a model failure here skips the
        // save and keeps the wizard open with an error dialog.
        setAsDefaultOrNot(page.isSetAsDefault(), rc);
        saveWidgetValues();
        if (_selectAndReveal)
          selectAndReveal(rc);
        _createdRunConfig = rc;
        return true;
      } catch (IloProjectModelException e) {
        MessageDialog.openError(IloUIPlugin.getActiveWorkbenchShell(),
                IloMessages.NewRunConfigWizard_name, e.getMessage());
      }
      // Returning false after the error dialog keeps the wizard open so the user can change the
      // name.
      return false;
    }

    // Reached when no project was resolved or the project does not support run configurations.
    String msg = IloMessages.NewRunConfigWizard_wrongSelectionError;
    if (_emptySelection)
      msg = IloMessages.NewRunConfigWizard_emptySelectionError;
    MessageDialog.openError(IloUIPlugin.getActiveWorkbenchShell(), IloMessages.NewRunConfigWizard_name, msg);
    return false;
  }

  /**
   * Makes the new run configuration the default one if requested, or if the
   * container has no default yet.
   * 
   * @throws IloProjectModelException
   */
  private void setAsDefaultOrNot(boolean isSetAsdefault, IloRunConfig rc)
      throws IloProjectModelException {
    Assert.isTrue(_target instanceof IloRunConfigContainer);
    if (_target instanceof IloRunConfigContainer) {
      IloRunConfig previousDefaultRc = ((IloRunConfigContainer) _target)
          .getDefaultRunConfig();
      // The first run configuration added to a container always becomes the default, whatever the
      // check says; after that, the default only changes when the check is selected.
      if (previousDefaultRc == null)
        rc.setAsDefault();
      else if (isSetAsdefault)
        rc.setAsDefault();
    }
  }

  public IloRunConfig getCreatedRunConfiguration() {
    return _createdRunConfig;
  }

  /**
   * Should set the following :
   * <ul>
   * <li>title window</li>
   * <li>the enclosing project</li>
   * <li>empty selection or not ?</li>
   * </ul>
   * 
   * @param workbench
   * @param selection
   * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
   *      org.eclipse.jface.viewers.IStructuredSelection)
   */
  public void init(IWorkbench workbench, IStructuredSelection selection) {
    setWindowTitle(IloMessages.NewRunConfigWizard_name);
    // An empty selection still runs the project lookup, and the flag only changes the wording of
    // the later error.
    _emptySelection = selection.isEmpty();
    // Sets the run-configuration container
    _target = IloSelectionUtil.getEnclosingProject(selection);
  }

  /**
   * Similar to resource and container group
   * 
   */
  private class ElementAndContainerOrNotGroup {

    private boolean _showContainer = true;
    private int _elementType = 0;
    private String _newNameLabel;
    /**
     * Exactly one of _resourceGroup and _elementField is created, chosen by _showContainer; every
     * accessor below branches on the same flag to use the one that exists.
     */
    private ResourceAndContainerGroup _resourceGroup;
    private Text _elementField;

    /**
     * Create this group.
     */
    public ElementAndContainerOrNotGroup(Composite composite, Listener listener, int elementType, String newNameLabel) {
      this(composite, listener, elementType, newNameLabel, true);
    }

    public ElementAndContainerOrNotGroup(Composite composite, Listener listener, int elementType,
        String newNameLabel, boolean showContainer) {
      _showContainer = showContainer;
      _elementType = elementType;
      _newNameLabel = newNameLabel;
      createContents(composite, listener);
    }

    /**
     * Create this group's sub-widgets: either a resource and container group,
     * or a label and a text field for the new name.
     * 
     * @param composite
     *          org.eclipse.swt.widgets.Composite
     * @param listener
     *          Listener
     */
    private void createContents(Composite composite, Listener listener) {
      if (_showContainer) {
        _resourceGroup = new ResourceAndContainerGroup(composite, listener, _newNameLabel, IloUtil.getElementTypeDisplayName(_elementType), false);
      } else {
        // In text-field mode a label and a field fill the two columns of the page grid, and the
        // Modify listener sends every edit to the page for revalidation.
        Label label = new Label(composite, SWT.NONE);
        label.setText(IloMessages.NewRunConfigWizard_newNameLabel);
        _elementField = new Text(composite, SWT.BORDER);
        _elementField.addListener(SWT.Modify, listener);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        _elementField.setLayoutData(data);
      }
    }

    /**
     * Returns the container full path currently entered in this group.
     * 
     * @return the container path, or null when no container is shown
     */
    public IPath getContainerFullPath() {
      if (_showContainer)
        return _resourceGroup.getContainerFullPath();
      // A null path tells the page's handleEvent to leave _target unchanged.
      return null;
    }

    public void setContainerFullPath(IPath containerPath) {
      if (_showContainer)
        _resourceGroup.setContainerFullPath(containerPath);
    }

    public String getNewName() {
      if (_showContainer)
        return _resourceGroup.getResource();
      return _elementField.getText();
    }

    public void setNewName(String newName) {
      if (_showContainer)
        _resourceGroup.setResource(newName);
      else
        _elementField.setText(newName);
    }

    public void setFocus() {
      if (_showContainer)
        _resourceGroup.setFocus();
      else {
        // Selecting the whole suggested name lets the first keystroke replace it.
        _elementField.setSelection(0, _elementField.getText().length());
        _elementField.setFocus();
      }
    }
  }

  /**
   * Wizard page
   * 
   */
  class IloNewRunConfigurationCreationPage extends WizardPage implements Listener {

    private ElementAndContainerOrNotGroup _resourceGroup;
    private Button _setAsDefaultCheck;

    /**
     * Create a new wizard page instance.
     * 
     * @param pageName
     *          the name of the page
     */
    protected IloNewRunConfigurationCreationPage(String pageName) {
      super(pageName);
      // The page starts incomplete; createControl recomputes completion once the widgets exist.
      setPageComplete(false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */
    public void handleEvent(Event event) {
      // The error is cleared first because the lookup below and validatePage may each set a new
      // one.
      setErrorMessage(null);
      IPath path = _resourceGroup.getContainerFullPath();
      if (path != null) {
        // A path that names no existing workspace resource leaves no target, and validatePage then
        // reports that no project is specified.
        IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(path.toPortableString());
        if (resource != null) {
          IloProjectModel projectModel = IloProjectModelManager.getProjectModelManager().getProjectModel();
          try {
            // The resource's enclosing project is mapped to its model project, which may or may
            // not be a run configuration container.
            _target = projectModel.getProject(resource.getProject());
          } catch (IloProjectModelException e) {
            _target = null;
            setErrorMessage(e.getMessage());
          }

        } else {
          _target = null;
        }
      }

      updateSetAsDefaultCheckVisibility();
      setPageComplete(validatePage());
    }

    /**
     * Shows the "set as default" check only when the container already has a
     * default run configuration.
     */
    private void updateSetAsDefaultCheckVisibility() {
      // Setting the suggested name in createControl fires Modify events and thus handleEvent
      // before the check button has been created, so this guard skips the update at that point.
      if (_setAsDefaultCheck == null) return;
      if (_target == null) {
        _setAsDefaultCheck.setVisible(false);
      } else {
        // Projects that are not run configuration containers keep the check visible; validatePage
        // blocks them anyway.
        boolean visible = true;
        try {
          if (_target instanceof IloRunConfigContainer)
            visible = ((IloRunConfigContainer) _target).getDefaultRunConfig() != null;
        } catch (IloProjectModelException e) {
          // The finally block still runs after this return, and since visible was never reassigned
          // the check is shown, e.g. a failing getDefaultRunConfig leaves it visible.
          return;
        } finally {
          _setAsDefaultCheck.setVisible(visible);
        }
      }
    }

    public String getNewName() {
      return _resourceGroup.getNewName();
    }

    public boolean isSetAsDefault() {
      return _setAsDefaultCheck.getSelection();
    }
    public void setAsDefault(boolean setAsDefault) {
      _setAsDefaultCheck.setSelection(setAsDefault);
    }

    /**
     * @return a unique run configuration name for the target, or an empty
     *         string
     */
    private String getUniqueRunConfigurationName() {
        String uniqueName = ""; //$NON-NLS-1$
        try {
            if (_target instanceof IloRunConfigContainer) {
                uniqueName = IloProjectElementUtil.getUniqueRunConfigName((IloRunConfigContainer) _target, _rcToCopyFrom);
            }
        } catch (IloProjectModelException e) {
        }

        // A null result from the utility becomes an empty string, so setNewName never receives
        // null.
        return uniqueName == null ? "" : uniqueName; //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {

      Composite composite = new Composite(parent, SWT.NONE);
      composite.setLayout(new GridLayout(2, false));
      composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      composite.setFont(parent.getFont());

      // The element type 9 is passed on to IloUtil to obtain the display name shown by the
      // container group.
      _resourceGroup = new ElementAndContainerOrNotGroup(composite, this, 9, IloMessages.NewRunConfigWizard_newNameLabel, _showContainer);

      // The name is filled in before setFocus so that setFocus can select it in text-field mode.
      _resourceGroup.setNewName(getUniqueRunConfigurationName());
      _resourceGroup.setFocus();

      // The container path is prefilled only for a target that exists; otherwise the user must
      // choose one.
      if (_target != null && _target.exists())
        _resourceGroup.setContainerFullPath(_target.getPath());

      // add set as default
      GridData data = new GridData(GridData.FILL_HORIZONTAL);
      // Spanning both grid columns puts the check on its own row below the name widgets.
      data.horizontalSpan = 2;
      _setAsDefaultCheck = new Button(composite, SWT.CHECK);
      _setAsDefaultCheck.setText(IloMessages.NewRunConfigWizard_setAsDefaultCheck);
      _setAsDefaultCheck.setLayoutData(data);
      // Now that the button exists, its visibility is set for the current target, which the
      // earlier guarded calls could not do.
      updateSetAsDefaultCheckVisibility();
      setControl(composite);
      // should call this to initialize page completion
      setPageComplete(validatePage());
      // The page opens without an error or message even when the initial validation failed, while
      // page completion still reflects that result.
      setErrorMessage(null);
      setMessage(null);
    }

    /**
     * @return true if the target and the new name are valid
     */
    protected boolean validatePage() {
      IStatus status = Status.OK_STATUS;
      if (_target == null) {
        setErrorMessage(IloMessages.error_no_project_specified);
        status = Status.CANCEL_STATUS;
      } else if (!(_target instanceof IloRunConfigContainer)) {
        setErrorMessage(NLS.bind(IloMessages.error_wrong_project_type_run_configurations_not_supported, _target.getElementName()));
        status = Status.CANCEL_STATUS;
      } else {
        // The name rules, such as emptiness or clashes with existing run configurations, are
        // delegated to IloChecks for this container.
        status = IloChecks.checkRunConfigurationNewName((IloRunConfigContainer) _target, getNewName());
        if (!status.isOK())
          setErrorMessage(status.getMessage());
      }
      // A valid page clears any error message set by an earlier, failed validation.
      if (status.isOK())
        setErrorMessage(null);

      return status.isOK();
    }
  }

  /**
   * 
   * @param element
   */
  protected void selectAndReveal(IloProjectElement element) {
    IWorkbench workbench = PlatformUI.getWorkbench();
    // The element is shown in the currently active workbench window.
    IloSelectionUtil.selectAndReveal(element, workbench.getActiveWorkbenchWindow());
  }

  private void restoreWidgetValues(Composite pageContainer) {
    IDialogSettings settings = getDialogSettings();
    // The cast relies on addPages having made this page the starting page.
    IloNewRunConfigurationCreationPage wizardPage = (IloNewRunConfigurationCreationPage) getStartingPage();

    if (settings != null && wizardPage != null) {
      // A stored value of true starts the page with the check selected.
      boolean setAsDefault = settings.getBoolean(STORE_SET_AS_DEFAULT);
      wizardPage.setAsDefault(setAsDefault);
    }
  }

  private void saveWidgetValues() {
    IDialogSettings settings = getDialogSettings();
    IloNewRunConfigurationCreationPage wizardPage = (IloNewRunConfigurationCreationPage) getStartingPage();

    if (settings != null && wizardPage != null) {
      settings.put(STORE_SET_AS_DEFAULT, wizardPage.isSetAsDefault());
    }
  }
}
