package ilog.odms.ide.ui.decorators;

import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloOplRunConfig;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.osgi.util.NLS;

/**
 * Extension of <code>ILightweightLabelDecorator</code> to support decoration of 
 * IloProject and IloRunConfig elements.
 */
public class IloOplLightweightDecorator implements ILightweightLabelDecorator {

  /** 
   * Adds the label decorator to the element.
   * For a run configuration:
   * <ul>
   *  <li> a prefix and a suffix noting it is the default run configuration.</li>
   *  <li> an overlay if it has a solution history.</li>
   * </ul>
   * For a project, its description is added as suffix, if any.
   */
  public void decorate(Object element, IDecoration decoration) {
    // A run configuration can get both the default marks and the history overlay, because each is
    // checked on its own.
    if (element instanceof IloRunConfig) {
        IloRunConfig rc = (IloRunConfig) element;
        if (isDefaultRunConfiguration(rc)) {
          decoration.addPrefix(IloMessages.defaultRunConfigurationPrefixDecoration);
          decoration.addSuffix(IloMessages.defaultRunConfigurationSuffixDecoration);
        }
        if (hasResultHistory(rc)) {
          decoration.addOverlay(IloUIPluginImages.DESC_OVR_HISTORY, IDecoration.BOTTOM_RIGHT);
        }
    } else if( element instanceof IloProject) {
    	IloProject project = (IloProject) element;
    	addDescriptionIfAnySuffix(decoration, project);
    }
  }

  /**
   * Add the description as suffix of the project name if it is not null or an empty String.
   * @param decoration
   * @param project from current project tree.
   */
  private void addDescriptionIfAnySuffix(IDecoration decoration, IloProject project) {
	  String description = null;
	  // A project that no longer exists is not queried, so it shows no description suffix.
	  if(project.exists()) {
		  try {
			  description = project.getDescription();
		  } catch (IloProjectModelException e) {
			  // A failed read is logged and leaves the description null, so no suffix is added.
			  IloOplCorePlugin.getPlugin().getLogStatusHandler().handle(e);
		  }
	  }
	  
	  // Both null and empty descriptions are skipped, so a suffix is never added with nothing in
	  // it.
	  if(description != null && description.length() > 0) {
		  decoration.addSuffix(NLS.bind(IloMessages.projectDescriptionDecoratorSuffix, description));
	  }
  }

  /**
   * Adds an handler to an element label decoration changes.
   */  
  public void addListener(ILabelProviderListener listener) {
	  // nothing to do
  }

  /** 
   * Disposes the decorator.
   */
  public void dispose() {
	// nothing to do
  }

  public boolean isLabelProperty(Object element, String property) {
	  return false;
  }

  public void removeListener(ILabelProviderListener listener) {
	// nothing to do
  }
  
  /**
   * A model exception is logged and counted as not default, so decoration goes on without the
   * default marks.
   */
  private boolean isDefaultRunConfiguration(IloRunConfig runConfig) {
    try {
        return runConfig.isDefault();
    } catch (IloProjectModelException e) {
        IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
    }
    return false;
  }
  
  private boolean hasResultHistory(IloRunConfig rc) {
    boolean hasHistory = false;
    // Only OPL run configurations are asked about solution history; other run configurations never
    // get the history overlay.
    if (rc instanceof IloOplRunConfig) {
      try {
        // The overlay marks a non-empty history; a model exception is logged and counted as no
        // history.
        hasHistory = !((IloOplRunConfig)rc).isSolutionHistoryEmpty();
      } catch (IloProjectModelException e) {
        IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
      }   
    }
    return hasHistory;
  }
}
