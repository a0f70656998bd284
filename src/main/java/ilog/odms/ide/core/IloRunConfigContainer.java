package ilog.odms.ide.core;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An element that holds run configurations (a project of the modeling language).
 */
public interface IloRunConfigContainer {

	/**
	 * @return the run configurations, in descriptor order
	 * @throws IloProjectModelException if the descriptor cannot be read
	 */
	IloRunConfig[] getRunConfigs() throws IloProjectModelException;

	/**
	 * @param name a run configuration name
	 * @return the run configuration of that name, or null
	 * @throws IloProjectModelException if the descriptor cannot be read
	 */
	IloRunConfig getRunConfig(String name) throws IloProjectModelException;

	/**
	 * @return the default run configuration, or null if there is none
	 * @throws IloProjectModelException if the descriptor cannot be read
	 */
	IloRunConfig getDefaultRunConfig() throws IloProjectModelException;

	/**
	 * Creates and saves an empty run configuration; the first one becomes the default.
	 *
	 * @param name its name
	 * @param monitor a progress monitor, or null
	 * @return the new run configuration
	 * @throws IloProjectModelException if the name is taken or the descriptor cannot be written
	 */
	IloRunConfig addRunConfig(String name, IProgressMonitor monitor) throws IloProjectModelException;

	/**
	 * Appends references to files to a run configuration, and saves.
	 *
	 * @param files the files
	 * @param runConfig the run configuration
	 * @param monitor a progress monitor, or null
	 * @throws IloProjectModelException if the descriptor cannot be written
	 */
	void addFileRefs(IloFile[] files, IloRunConfig runConfig, IProgressMonitor monitor)
			throws IloProjectModelException;

	/**
	 * @param resource a file
	 * @return the run configurations that reference the file
	 * @throws IloProjectModelException if the descriptor cannot be read
	 */
	IloRunConfig[] getRunConfigByResource(IResource resource) throws IloProjectModelException;
}
