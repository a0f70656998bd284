/*
 * Reads the "importWizard" extension point of "ilog.odms.ide.ui" once, when the class loads, and
 * creates the wizard class named by matching elements of its first extension. Errors are logged,
 * not thrown. getPrjImportWizard returns that instance, or the caller's wizard when none was
 * created.
 */
package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;

/**
 * Contains extension point constants and utility methods for 
 * the import wizard extension.
 */
public class IloImportWizardExtension {


  /**
   * Import wizard extension ID
   */
  public static final String EXTENSION_IMPORT_WIZARD_ID = "importWizard";

  /**
   * Import wizard element tag
   */
  public static final String EXTENSION_TAG_IMPORT_WIZARD = "importWizard";

  /**
   * Import wizard class element attribute
   */
  public static final String EXTENSION_ATT_CLASS = "class";



  /**
   * Stays null when there is no extension or creation fails.
   */
  private static IloPrjImportWizard _odmWizard = null;
  
  static {
    try {
      IExtension [] extensions = 
        Platform.getExtensionRegistry ().getExtensionPoint(
            "ilog.odms.ide.ui", EXTENSION_IMPORT_WIZARD_ID).getExtensions();

      // Only the first extension is read.
      if (extensions.length > 0) {
        IExtension ext = extensions[0];
        IConfigurationElement[] configElements = ext.getConfigurationElements();
        // Each matching element overwrites the previous result, so the last one created wins.
        for (int j = 0; j < configElements.length; j++) {
          IConfigurationElement config = configElements[j];
          if (config.getName().equals (EXTENSION_TAG_IMPORT_WIZARD)) {
            try {
              _odmWizard = (IloPrjImportWizard)
              config.createExecutableExtension(EXTENSION_ATT_CLASS);
            } catch (CoreException e) {
              String error = "Failed to instantiate import wizard: " +
              config.getAttribute(EXTENSION_ATT_CLASS) + 
              " in plugin: " + 
              config.getDeclaringExtension().getContributor().getName();
              // The failed element is logged and the loop moves on to the next.
              IloOplCorePlugin.getPlugin().getLogStatusHandler().handleError(error, e);
            }
          }
        }
      }
    } catch (Throwable e) {
      // Catches any failure, such as a null from a missing extension point, so class loading still
      // succeeds.
      IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
    }
  }

  static IloPrjImportWizard getPrjImportWizard(IloPrjImportWizard oplWizard) {
    return _odmWizard == null ? oplWizard : _odmWizard;
  }
  
}
