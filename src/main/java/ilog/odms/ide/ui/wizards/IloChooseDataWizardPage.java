package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloOplNavigatorLabelProvider;
import ilog.odms.ide.ui.navigator.IloOplNavigatorContentProvider;
import ilog.odms.ide.ui.navigator.IloProjectElementSorter;
import ilog.odms.ide.ui.util.IloProjectElementFilter;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * This class extends {@link WizardPage} class and is responsible for initializing various UI attributes.
 */
public class IloChooseDataWizardPage extends WizardPage {


  private Text _destinationField;
  private TreeViewer _projectViewer;
  private IloChooseDataWizard _wizard;
  /**
   * Filled in by isValidDestination() and shown by validatePage() when validation fails.
   */
  private String _errorMessage = "";

  /**
   * @param wizard The wizard being used to choose data.
   */
  protected IloChooseDataWizardPage(IloChooseDataWizard wizard) {
    super ("page1");
    setTitle (IloMessages.selectdata_wizard_page1);
    // The page starts incomplete so Finish stays disabled until a valid name is entered.
    setPageComplete(false);
    _wizard = wizard;
  }

  /**
   * @return The project of the wizard.
   */
  private IloProject getProject() {
    return _wizard.getProject();
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
   */
  public void createControl(Composite parent) {

    Composite composite = new Composite(parent, SWT.NONE);
    setControl(composite);

    composite.setLayout(new GridLayout());
    composite.setLayoutData(new GridData (GridData.FILL_BOTH));

    createDestination(composite);
    initFrom();
  }

  /**
   * @return The tree viewer into the project showing all the filtered contents.
   */
  public TreeViewer getProjectViewer() {
    return _projectViewer;
  }

  private void initFrom() {
    IloProject project = getProject();
    // The project is wrapped in a one-element array so that it appears as the single tree root.
    getProjectViewer().setInput(new IloProject[] {project});
    getProjectViewer().expandAll();
    getProjectViewer().setSelection(new StructuredSelection(project));
    validatePage();
  }

  /*
   * Create the destination UI.
   */
  private void createDestination(Composite workArea) {

    // creates an empty tree
    _projectViewer =
      new TreeViewer(workArea, SWT.BORDER | SWT.SINGLE);
    _projectViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
    _projectViewer.setContentProvider(new IloOplNavigatorContentProvider());
    _projectViewer.setLabelProvider(new IloOplNavigatorLabelProvider());
    _projectViewer.setComparator(new IloProjectElementSorter());
    // project element types to filter; type 7 is a result file
    int[] refsFilter = {3, 2, 7};
    ViewerFilter filter = new IloProjectElementFilter(refsFilter, true);
    _projectViewer.setFilters(new ViewerFilter[] {filter});
    // Selecting a result file copies its name into the destination field. Other selections leave
    // the field unchanged.
    _projectViewer.addSelectionChangedListener(new ISelectionChangedListener() {
      public void selectionChanged(SelectionChangedEvent event) {
        IloProjectElement element = getSelectedElement();
        if (element != null && element.getElementType() == IloProjectElement.DATA_FILE) {
          String name = element.getElementName();
          _destinationField.setText(name);
        }
        setPageComplete(validatePage());
      }
    });



    _destinationField = new Text(workArea, SWT.BORDER | SWT.SEARCH);
    _destinationField.setMessage(IloMessages.selectdata_wizard_hint);
    _destinationField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    _destinationField.addListener(24, new Listener() {
      public void handleEvent(Event event) {
        // Page completeness follows every validation run from this listener.
        setPageComplete(validatePage());
      }
    });
  }

  /**
   * Checks whether the content of this page is valid.
   * @return <code>true</code> if all fields are valid.
   * <code>false</code> otherwise.
   */
  protected boolean validatePage() {
    // Both messages are cleared first so an error or warning from an earlier run does not linger.
    setErrorMessage(null);
    setMessage(null);
    boolean validDestination = isValidDestination();
    if (!validDestination) {
      setErrorMessage(_errorMessage);
    }
    return validDestination;
  }

  /**
   * @return The selected result element (a folder) or <code>null</code>.
   * If a result file was selected, returns its parent result folder.
   */
  public IloProjectElement getSelectedResultFolder() {
    TreeViewer folderViewer = getProjectViewer();
    IStructuredSelection selection = (IStructuredSelection)folderViewer.getSelection();
    if (selection != null) {
      IloProjectElement element = (IloProjectElement)selection.getFirstElement();
      // A result file is replaced by its parent. Any other selection, such as the project or a
      // folder, is returned unchanged.
      if (element != null && element.getElementType() == IloProjectElement.DATA_FILE) {
        element = element.getParent();
      }
      return element;
    }
    return null;
  }

  /**
   * @return The selected project element.
   */
  public IloProjectElement getSelectedElement() {
    TreeViewer folderViewer = getProjectViewer();
    IStructuredSelection selection = (IStructuredSelection)folderViewer.getSelection();
    if (selection != null) {
      return (IloProjectElement)selection.getFirstElement();
    }
    return null;
  }

  /**
   * @return The destination for the exported data.
   */
  public IPath getDestination() {
    IloProjectElement parent = getSelectedResultFolder();
    if (parent != null) {
      String filename = getDestinationFieldValue();
      if (! "".equals(filename)) { //$NON-NLS-1$
        // This is a file-system location, not a workspace path. The extension is forced to "dat",
        // so "run1.txt" becomes ".../run1.dat" and "run1" becomes ".../run1.dat".
        IPath path = parent.getResource().getLocation().append(new Path(filename));
        return path.removeFileExtension().addFileExtension("dat"); //$NON-NLS-1$
      }
    }
    return null;
  }

  /**
   * Returns <code>true</code> if the content of this page is valid.
   */
  protected boolean isValidDestination() {

    // Empty file name
    String filename = getDestinationFieldValue();
    // The text is trimmed, so a name made only of spaces counts as empty.
    if ("".equals(filename)) { //$NON-NLS-1$
      _errorMessage = IloMessages.tuning_emptyfile;
      return false;
    }

    // Check destination path
    IloProjectElement parent = getSelectedResultFolder();
    if (parent != null) {
      // Path already exists?
      IPath path = parent.getPath().append(new Path(filename));
      return validateFullResourcePath(path);
    }

    return false;
  }

  /*
   * Check a destination path for existence.
   */
  private boolean validateFullResourcePath(IPath resourcePath) {
    IWorkspace workspace = ResourcesPlugin.getWorkspace();
    // Check existence with .dat extension
    IPath dataPath = resourcePath.removeFileExtension().addFileExtension("dat"); //$NON-NLS-1$
    // An existing file only raises a warning. This method always returns true, so overwriting is
    // never blocked here.
    if (workspace.getRoot().getFile(dataPath).exists()) {
      setMessage(IloMessages.tuning_destination_alreadyexists, WizardPage.WARNING);
    }
    return true;
  }

  /*
   * Get the current destination field value.
   */
  private String getDestinationFieldValue() {
    // Before createControl() runs the field does not exist, and the value reads as empty.
    if (_destinationField == null) {
      return ""; //$NON-NLS-1$
    }
    return _destinationField.getText().trim();
  }

  /*
   * Set the current destination field value.
   */
  public void setDestinationFieldValue(String value) {
    // Requires createControl() to have run, because the field is created there.
    _destinationField.setText(value); 
  }

  /*
   * Select the project root element.
   */
  public void selectProjectRoot(IloProject project) {
    TreeViewer folderViewer = getProjectViewer();
    folderViewer.setSelection(new StructuredSelection(project));
  }

}
