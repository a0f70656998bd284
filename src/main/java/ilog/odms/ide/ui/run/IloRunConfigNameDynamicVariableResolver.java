package ilog.odms.ide.ui.run;

import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IDynamicVariableResolver;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.internal.ui.stringsubstitution.SelectedResourceManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Resolves the OPL project location and run configuration name dynamic variables
 * from the currently selected element.
 */

public class IloRunConfigNameDynamicVariableResolver implements IDynamicVariableResolver {
	
    /**
     * Compared with equals against the variable name, so the values must match the declared
     * variable names exactly.
     */
    private static final Object OPL_PROJECT_LOC = "opl_project_loc"; //$NON-NLS-1$
    private static final Object OPL_RUN_CONFIGURATION_NAME = "opl_run_configuration_name"; //$NON-NLS-1$
    
	/**
	 * Returns the value of the given variable for the run configuration of the
	 * current selection, or the empty string if there is none.
	 * 
	 * @param variable the variable to resolve
	 * @return the resolved value, or the empty string if no run configuration is found
	 * @throws CoreException
	 */
	public String resolveValue(IDynamicVariable variable, String argument) throws CoreException {
		// These variables take no argument. This is checked only when assertions are enabled.
		assert argument == null;
		IloRunConfig rc = null;
	        // The active editor or selection is tried first. The workbench-selected resource is
	        // only a fallback, and the empty string is returned when neither yields a run
	        // configuration.
	        IloProjectElement element = getSelectedOplElement(variable);
	        if (element != null) {
	        	rc = translateToRunConfig(element);
	        } else {
	        	IResource resource = getSelectedResource(variable);
			if (resource != null) {
				rc = translateToRunConfig(resource);
			} 			
		}	
		if (rc != null) {
			// This may be null for a variable name other than the two handled.
			return translateToValue(variable, rc);
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Returns the value of the given variable for the run configuration,
	 * or <code>null</code> for an unknown variable.
	 */
	private String translateToValue(IDynamicVariable variable, IloRunConfig rc) {
	    if (OPL_PROJECT_LOC.equals(variable.getName())) {
	    		// The location is returned in platform form, for example with backslashes on
	    		// Windows.
	    		return rc.getProjectElement().getProject().getLocation().toOSString();
	    } else if (OPL_RUN_CONFIGURATION_NAME.equals(variable.getName())) {
	    	    return rc.getElementName();
	    }
        return null;
    }

    /**
	 * @param resource
	 * @return the run configuration for the resource, or <code>null</code>
	 * @throws IloProjectModelException 
	 */
	private IloRunConfig translateToRunConfig(IResource resource) throws IloProjectModelException {
	    IloProjectElement element = null;
		// The resource may itself be a project element; otherwise it is adapted, which can give
		// null.
		if (resource instanceof IloProjectElement) {
	        element = (IloProjectElement)resource;
        } else {
            element = resource.getAdapter(IloProjectElement.class);
        }
		if (element != null) {
			return translateToRunConfig(element);
		}
		return null;
	}

	/**
	 * Walks up the parents until it reaches a run configuration or a container. A container
	 * answers with its default run configuration, which may itself be null. An element with no
	 * parent gives null.
	 */
	private IloRunConfig translateToRunConfig(IloProjectElement element) throws IloProjectModelException {
		if (element instanceof IloRunConfig) {
			return (IloRunConfig) element;
		} else if (element instanceof IloRunConfigContainer) {
			return ((IloRunConfigContainer) element).getDefaultRunConfig();
		} else if (element.getParent() != null) {
			return translateToRunConfig(element.getParent());
		}
		return null;
    }

	/**
	 * Returns the currently selected resource.
	 */
	protected IResource getSelectedResource(IDynamicVariable variable) throws CoreException {
		return SelectedResourceManager.getDefault().getSelectedResource();
	}
	
	/**
	 * Returns the <code>IloProjectElement</code> of the active editor or selection.
	 * When not called on the UI thread, the lookup is run there synchronously.
	 */
	protected IloProjectElement getSelectedOplElement(IDynamicVariable variable) throws CoreException{
		// if on UI thread, just do it
		if (DebugUIPlugin.getStandardDisplay().getThread().equals(Thread.currentThread())) {
			// Workbench pages and parts are read on the UI thread. Elsewhere, syncExec blocks the
			// caller until the lookup has run there.
			return getSelectedOplElement0();
		}
		// force posting to UI event dispatching thread and wait for result
	    final IloProjectElement[] element= new IloProjectElement[1];
		DebugUIPlugin.getStandardDisplay().syncExec(new Runnable() {
			public void run() {
				element[0] = getSelectedOplElement0();
			}
		});
		return element[0];
	}
	
    /**
     * The active editor's input takes precedence. Otherwise the first element of the active part's
     * structured selection is adapted. Any missing window, page, part, site, provider or selection
     * yields null.
     */
    protected IloProjectElement getSelectedOplElement0() {
        IWorkbenchWindow window = DebugUIPlugin.getActiveWorkbenchWindow();
		IloProjectElement element = null;
		if (window != null) {
			IWorkbenchPage page= window.getActivePage();
            if(page != null) {
                IWorkbenchPart part = page.getActivePart();
                if (part instanceof IEditorPart) {
                    IEditorPart epart= (IEditorPart)part;
                    element = epart.getEditorInput().getAdapter(IloProjectElement.class);
                } else {
                    if (part != null) {
                        IWorkbenchPartSite site= part.getSite();
                        if (site != null) {
                            ISelectionProvider provider= site.getSelectionProvider();
                            if (provider != null) {
                                ISelection selection= provider.getSelection();
                                if (selection instanceof IStructuredSelection) {
                                    IStructuredSelection ss = (IStructuredSelection)selection;
                                    if (!ss.isEmpty()) {
                                        Object o= ss.getFirstElement();
                                        if (o instanceof IAdaptable) {
                                            element = ((IAdaptable)o).getAdapter(IloProjectElement.class);
                                        }
                                    }
                                }
                            }
                        }
                    }	
                }
            }
        }
		return element;
	}
    
}
