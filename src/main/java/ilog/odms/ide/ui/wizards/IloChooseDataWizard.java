package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.ui.IloUIPluginImages;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.Wizard;

/**
 * This class extend {@link Wizard} class and is responsible for initializing various attributes.
 */
public class IloChooseDataWizard extends Wizard {


  /**
   * Set by the constructor and never null-checked, so getProject() needs a non-null element.
   */
  private IloProjectElement _element;
  private IloChooseDataWizardPage _page;
  private IPath _destination;

  /**
   * @param element An element to start export with.
   */
  public IloChooseDataWizard(IloProjectElement element, String title) {
    setDefaultPageImageDescriptor (IloUIPluginImages.DESC_WIZBAN_EXPORTDATA);
    setWindowTitle(title);
    _element = element;
  }

  /**
   * @return The project of the element.
   */
  public IloProject getProject() {
    return _element.getProjectElement();
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.wizard.Wizard#addPages()
   */
  public void addPages() {
    // The page keeps a back reference to this wizard to reach the project.
    _page = new IloChooseDataWizardPage (this);
    addPage(_page);
  }

  /**
   * @return The path to the data being extracted and exported.
   */
  public IPath getDestination() {
    return _destination;
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.wizard.Wizard#performFinish()
   */
  public boolean performFinish() {
    // Until Finish succeeds, getDestination() returns null. It can also be null after Finish if no
    // folder was selected or the name was empty.
    _destination = _page.getDestination();
    return true;
  }
}
