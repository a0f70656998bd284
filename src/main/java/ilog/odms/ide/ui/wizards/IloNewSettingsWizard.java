/*
 * Wizard for new settings documents: it reuses the parent document wizard's creation flow,
 * supplying the "ops" extension, the titles, the banner image and, as the initial contents, the
 * dump of a fresh IloSettings object.
 */
package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.editors.settings.IloSettings;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;

public class IloNewSettingsWizard extends IloNewOplDocumentWizard {

  /**
   * One settings object per wizard instance; its dump becomes the text of the new file.
   */
  private IloSettings _settings = new IloSettings();

  @Override
  protected String getFileContent() throws CoreException {
    return _settings.dump();
  }

  @Override
  protected String getExtension() {
    return "ops"; //$NON-NLS-1$
  }

  @Override
  public String getWindowTitle() {
    return IloMessages.NewSettingWizard_windowTitle;
  }

  @Override
  protected String getWizardTitle() {
    return IloMessages.NewSettingWizard_title;
  }

  @Override
  protected String getWizardDescription() {
    return IloMessages.NewSettingWizard_description;
  }

  @Override
  protected ImageDescriptor getImageDescriptor() {
    return IloUIPluginImages.DESC_WIZBAN_NEW_SETTING;
  }
}
