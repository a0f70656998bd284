/*
 * Contract that an import wizard fulfils for the shared project-import pages: it supplies label
 * providers for the source and destination trees built from an import status, the tree content
 * provider, the prj parser, a factory for each project's import operation and the filters for the
 * list of resulting projects.
 */
package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.core.migration.IloPrjParser;
import ilog.odms.ide.core.operations.IloImportProjectOperation;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ViewerFilter;

public interface IloPrjImportWizard {

	public IBaseLabelProvider getSourceLabelProvider(IloImportProjectsStatus status);

	public IBaseLabelProvider getDestinationLabelProvider(IloImportProjectsStatus status);

	public IloPrjContentProvider getPrjContentProvider();

	public IloPrjParser getPrjParser();

	public IloImportProjectOperation createImportProjectOperation(IloPrjParser.IPrjProject prj, IPath path, boolean active);

	public ViewerFilter[] getResultProjectsFilters();

}
