package ilog.odms.ide.core.util;

import ilog.odms.ide.core.IloMessages;
import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Checks of names given by the user.
 */
public final class IloChecks {

	/** Separator of handle identifiers, not allowed in run configuration names. */
	private static final String FORBIDDEN = "#"; //$NON-NLS-1$

	private IloChecks() {
	}

	/**
	 * Checks a new name for an existing run configuration (rename).
	 *
	 * @param runConfig the run configuration
	 * @param newName the new name
	 * @return the result of the check
	 */
	public static RefactoringStatus checkRunConfigurationNewName(IloRunConfig runConfig, String newName) {
		IStatus status = checkRunConfigurationNewName(runConfig.getProjectElement() instanceof IloRunConfigContainer
				? (IloRunConfigContainer) runConfig.getProjectElement() : null, newName);
		if (status.isOK()) {
			return new RefactoringStatus();
		}
		return RefactoringStatus.createFatalErrorStatus(status.getMessage());
	}

	/**
	 * Checks the name of a new run configuration.
	 *
	 * @param container the project that will hold it
	 * @param name the name
	 * @return the result of the check
	 */
	public static IStatus checkRunConfigurationNewName(IloRunConfigContainer container, String name) {
		if (name == null || name.trim().length() == 0) {
			return error(IloMessages.check_runConfigNameEmpty);
		}
		if (name.contains(FORBIDDEN) || !name.equals(name.trim())
				|| !ResourcesPlugin.getWorkspace().validateName(name, IResource.FILE).isOK()) {
			return error(NLS.bind(IloMessages.check_runConfigNameInvalid, name));
		}
		if (container != null) {
			try {
				if (container.getRunConfig(name) != null) {
					return error(NLS.bind(IloMessages.check_runConfigNameExists, name));
				}
			} catch (IloProjectModelException e) {
				return e.getStatus();
			}
		}
		return Status.OK_STATUS;
	}

	private static IStatus error(String message) {
		return new Status(IStatus.ERROR, IloOplCorePlugin.PLUGIN_ID, message);
	}
}
