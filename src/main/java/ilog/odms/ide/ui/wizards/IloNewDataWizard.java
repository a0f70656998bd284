package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.template.IloCodeGeneration;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * This class extends the {@link IloNewOplDocumentWizard} to handle "Data"
 * contents: {@link IloCodeGeneration#getDataFileContent()}, {@link #getExtension()} 
 * and titles (window, wizard and description).
 */
public class IloNewDataWizard extends IloNewOplDocumentWizard {


  /*
   *  (non-Javadoc)
   * @see ilog.odms.ide.ui.wizards.IloNewOplDocumentWizard#getFileContent()
   */
  protected String getFileContent() throws CoreException {
    // Supplies the initial text of a new data file. A CoreException from generation propagates to
    // the superclass.
    return IloCodeGeneration.getDataFileContent ();
  }

  /*
   *  (non-Javadoc)
   * @see ilog.odms.ide.ui.wizards.IloNewOplDocumentWizard#getExtension()
   */
  protected String getExtension () {
    // Given without the leading dot. Together with the content and titles below, it is what
    // distinguishes this wizard from the model wizard.
    return "dat";
  }


  /* (non-Javadoc)
   * @see org.eclipse.jface.wizard.IWizard#getWindowTitle()
   */
  public String getWindowTitle() {
    return IloMessages.NewDataWizard_windowTitle;
  }


  /* (non-Javadoc)
   * @see ilog.odms.ide.ui.wizards.IloNewOplDocumentWizard#getWizardTitle()
   */
  protected String getWizardTitle() {
    return IloMessages.NewDataWizard_title;
  }


  /* (non-Javadoc)
   * @see ilog.odms.ide.ui.wizards.IloNewOplDocumentWizard#getWizardDescription()
   */
  protected String getWizardDescription() {
    return IloMessages.NewDataWizard_description;
  }

  /*
   *  (non-Javadoc)
   * @see ilog.odms.ide.ui.wizards.IloNewOplDocumentWizard#getImageDescriptor()
   */
  protected ImageDescriptor getImageDescriptor() {
    // Banner image shown on the wizard page.
    return IloUIPluginImages.DESC_WIZBAN_NEW_DATA;
  }

}
