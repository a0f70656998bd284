/*
 * Tuning wizard built around one project element and a single page. Finishing does no work and
 * always returns true. The caller reads the destination, fixed settings and configuration names
 * afterwards through getters that delegate to the page. Those getters need addPages to have run
 * first, otherwise the page field is null.
 */
package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPluginImages;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.Wizard;

public class IloTuneProjectWizard extends Wizard {
  private IloProjectElement _element;
  private IloTuneProjectWizardPage _page;

  public IloTuneProjectWizard(final IloProjectElement element) {
    super();
    setDefaultPageImageDescriptor(IloUIPluginImages.DESC_WIZBAN_TUNING);
    setHelpAvailable(false);
    setWindowTitle(IloMessages.tuning_wizard_title);
    _element = element;
  }

  /**
   * Returns the project that contains the element the wizard was built with; the page uses it to
   * list that project's contents.
   */
  public IloProject getProject() {
    return _element.getProjectElement();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.wizard.Wizard#addPages()
   */
  @Override
  public void addPages() {
    _page = new IloTuneProjectWizardPage(this);
    addPage(_page);
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.wizard.Wizard#performFinish()
   */
  @Override
  public boolean performFinish() {
    // Accepts finish unconditionally; all results stay on the page for the caller to read through
    // the getters below.
    return true;
  }

  public IPath getDestination() {
    return _page.getDestination();
  }

  public IPath getFixedSettings() {
    return _page.getFixedSettings();
  }

  public String[] getConfigNames() {
    return _page.getConfigNames();
  }
}
