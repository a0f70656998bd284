package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.util.IloSWTUtil;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.internal.wizards.datatransfer.WizardProjectsImportPage;
import org.eclipse.ui.wizards.datatransfer.ExternalProjectImportWizard;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

/**
 * This class extends the {@link ExternalProjectImportWizard} class,
 * so that the root directory and archive fields are restored from
 * and saved to the dialog settings.
 */
public class IloExternalProjectImportWizard extends ExternalProjectImportWizard 
    implements IExecutableExtension {


  private static final String STORE_ROOT_DIRECTORY =
    "IloExternalProjectImportWizard.STORE_ROOT_DIRECTORY"; //$NON-NLS-1$

  private static final String STORE_ROOT_ARCHIVE =
    "IloExternalProjectImportWizard.STORE_ROOT_ARCHIVE"; //$NON-NLS-1$

  /**
   * These are static, so the last restored values are shared by all instances of this wizard.
   */
  private static String _previouslyRootBrowsedDirectory = "";
  private static String _previouslyRootBrowsedArchive = "";

  private Combo _rootPathField,_rootArchiveField;
  private IConfigurationElement _configElement;

  /* (non-Javadoc)
   * @see org.eclipse.ui.wizards.datatransfer.ExternalProjectImportWizard#createPageControls(org.eclipse.swt.widgets.Composite)
   */
  public void createPageControls(Composite pageContainer) {
    // Values are restored after the superclass has built the page, because the widgets must exist
    // before they can be found and filled.
    super.createPageControls(pageContainer);
    restoreWidgetValues(pageContainer);
  }

  /*
   * Returns the value of the root path field.
   */
  private String getRootPathFieldValue() {
    if (_rootPathField == null) {
      return ""; //$NON-NLS-1$
    }
    return _rootPathField.getText().trim();
  }

  /*
   * Returns the value of the root archive field.
   */
  private String getRootArchiveFieldValue() {
    if (_rootArchiveField == null) {
      return ""; //$NON-NLS-1$
    }
    return _rootArchiveField.getText().trim();
  }

  /**
   * Populates the widgets with the values persisted in the dialog store.
   */
  public void restoreWidgetValues(Composite pageContainer) {
    // Restore configuration from dialog store
    IDialogSettings settings = getDialogSettings();
    // Assumes the first page is the standard projects import page.
    WizardProjectsImportPage wizardPage = (WizardProjectsImportPage)(getPages()[0]);
    Button fromDirectory = (Button)IloSWTUtil.findControl(Button.class, 1, pageContainer);
    _rootPathField = (Combo)IloSWTUtil.findControl(Combo.class, 1, pageContainer);
    _rootArchiveField = (Combo)IloSWTUtil.findControl(Combo.class, 2, pageContainer);
    if (settings != null && fromDirectory != null) {
      // The selection state of the found button decides whether the directory or the archive value
      // is restored.
      if (fromDirectory.getSelection()) {
        _previouslyRootBrowsedDirectory = settings.get(STORE_ROOT_DIRECTORY);
        // With no stored directory, the plugin default root directory is used instead.
        if(_previouslyRootBrowsedDirectory == null)
          _previouslyRootBrowsedDirectory = IloUIPlugin.DEFAULT_ROOT_DIRECTORY.toPortableString();

        if (_previouslyRootBrowsedDirectory!=null) {
          _rootPathField = (Combo)IloSWTUtil.findControl(Combo.class, 1, pageContainer);
          if (_rootPathField != null) {
            _rootPathField.setText(_previouslyRootBrowsedDirectory);
            wizardPage.updateProjectsList(_previouslyRootBrowsedDirectory);
          }
        }
      } else {
          _previouslyRootBrowsedArchive = settings.get(STORE_ROOT_ARCHIVE);
          // An archive value is restored only if one was stored; there is no default.
          if (_previouslyRootBrowsedArchive!=null) {
            _rootArchiveField = (Combo)IloSWTUtil.findControl(Combo.class, 2, pageContainer);
            if (_rootArchiveField != null) {
                _rootArchiveField.setText(_previouslyRootBrowsedArchive);
                wizardPage.updateProjectsList(_previouslyRootBrowsedArchive);
            }
          }
      }
    }
  }

  /**
   * Stores widget values to the dialog store to be
   * used the next time.
   */
  public void saveWidgetValues() {
    // Update dialog store
    IDialogSettings settings = getDialogSettings();
    if (settings != null) {
      // Both fields are located during restore. A field left empty keeps the stored value of its
      // key.
      String rootPath = getRootPathFieldValue();
      if (rootPath.length() > 0) {
        settings.put(STORE_ROOT_DIRECTORY, rootPath);
      }
      String rootArchive = getRootArchiveFieldValue();
      if (rootArchive.length() > 0) {
        settings.put(STORE_ROOT_ARCHIVE, rootArchive);
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.wizard.IWizard#performFinish()
   */
  public boolean performFinish() {
    boolean value = super.performFinish();
    // The perspective and settings are updated only when the import succeeded.
    if (value) {
      updatePerspective();
      saveWidgetValues();
    }
    return value;
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.core.runtime.IExecutableExtension#setInitializationData(org.eclipse.core.runtime.IConfigurationElement, java.lang.String, java.lang.Object)
   */
  public void setInitializationData(IConfigurationElement cfig, String propertyName, Object data) {
    // Kept for updatePerspective(); it stays null when the wizard is not created through an
    // extension.
    _configElement = cfig;
  }

  /*
   * Updates the perspective according to the configuration element.
   */
  protected void updatePerspective() {
    BasicNewProjectResourceWizard.updatePerspective(_configElement);
  }
}
