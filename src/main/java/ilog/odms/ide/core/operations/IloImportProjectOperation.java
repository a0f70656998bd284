package ilog.odms.ide.core.operations;

import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.migration.IloPrjItem;
import ilog.odms.ide.core.migration.IloPrjParser;
import ilog.odms.ide.core.migration.IloPrjParser.IPrjConfig;
import ilog.odms.ide.core.migration.IloPrjParser.IPrjContainer;
import ilog.odms.ide.core.migration.IloPrjParser.IPrjFile;
import ilog.odms.ide.core.migration.IloPrjParser.IPrjProject;
import ilog.odms.ide.core.migration.IloPrjParser.IPrjRef;
import ilog.odms.ide.core.migration.IloPrjParser.MergedFile;
import ilog.odms.ide.core.migration.IloPrjParser.MergedPrjProject;
import ilog.odms.ide.internal.core.IloOplProjectImpl;
import ilog.odms.ide.internal.core.IloProjectModelManager;
import ilog.odms.ide.internal.core.IloProjectModelStatusImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Imports a project of the old format (or a merge of several) as a new project of the workspace:
 * the project is created in the folder <code>&lt;location&gt;/&lt;name&gt;</code>, its model, data,
 * settings and other listed files are copied there (under their unique names), optionally with
 * all the other files found beside the <code>.prj</code> files, and its run configurations are
 * written in the new descriptor, the first one being the default. Items of the decision-management
 * tooling are left out, and so are the listed files that do not exist.
 */
public class IloImportProjectOperation {

	private final IPrjProject _prj;

	private final IPath _location;

	private final boolean _copyAllFiles;

	/**
	 * @param parser the parser that read the project
	 * @param prj the project to import
	 * @param location the folder receiving the folder of the new project
	 * @param copyAllFiles whether to copy also the files not listed in the project
	 */
	public IloImportProjectOperation(IloPrjParser parser, IPrjProject prj, IPath location, boolean copyAllFiles) {
		_prj = prj;
		_location = location;
		_copyAllFiles = copyAllFiles;
	}

	/**
	 * Imports the project.
	 * 
	 * @param monitor the progress monitor, may be null
	 * @throws CoreException if the project cannot be created or a file cannot be copied
	 */
	public void runOperation(IProgressMonitor monitor) throws CoreException {
		SubMonitor progress = SubMonitor.convert(monitor, 5);
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		String name = _prj.getDisplayName();
		IProject project = workspace.getRoot().getProject(name);
		IPath folder = _location.append(name);
		IProjectDescription description = workspace.newProjectDescription(name);
		if (!folder.equals(workspace.getRoot().getLocation().append(name))) {
			description.setLocation(folder);
		}
		project.create(description, progress.split(1));
		project.open(progress.split(1));
		IloOplProjectImpl oplProject = IloProjectModelManager.getProjectModelManager().createProject(project,
				_prj.getDescription(), progress.split(1));

		List<IPrjConfig> configs = new ArrayList<IPrjConfig>();
		File target = folder.toFile();
		copyItems(_prj, target, configs);
		if (_copyAllFiles) {
			List<IPrjProject> sources = new ArrayList<IPrjProject>();
			if (_prj instanceof MergedPrjProject) {
				sources.addAll(((MergedPrjProject) _prj).getMergedItems());
			} else {
				sources.add(_prj);
			}
			for (IPrjProject source : sources) {
				IPath prjFile = source.getAbsolutePrjFileName();
				if (prjFile != null) {
					copyOtherFiles(prjFile.removeLastSegments(1).toFile(), target, progress);
				}
			}
		}
		project.refreshLocal(IResource.DEPTH_INFINITE, progress.split(1));

		SubMonitor configProgress = progress.split(1).setWorkRemaining(configs.size());
		boolean first = true;
		for (IPrjConfig config : configs) {
			IloRunConfig rc = oplProject.addRunConfig(config.getItemName(), configProgress.split(1));
			if (first) {
				rc.setAsDefault();
				first = false;
			}
			List<IloFile> files = new ArrayList<IloFile>();
			for (IPrjRef ref : config.getRefs()) {
				IloProjectElement file = oplProject.findElement(getTargetPath(ref.getFile()).toPortableString());
				if (file instanceof IloFile) {
					files.add((IloFile) file);
				}
			}
			if (!files.isEmpty()) {
				oplProject.addFileRefs(files.toArray(new IloFile[files.size()]), rc, null);
			}
		}
	}

	/**
	 * Copies the files of the items (not of the decision-management ones) and gathers the run
	 * configurations.
	 */
	private void copyItems(IloPrjItem item, File target, List<IPrjConfig> configs) throws CoreException {
		if (item.isOdm()) {
			return;
		}
		if (item instanceof MergedFile) {
			for (Object file : ((MergedFile) item).getConflictedResources()) {
				copyItems((IloPrjItem) file, target, configs);
			}
		} else if (item instanceof IPrjFile) {
			IPrjFile file = (IPrjFile) item;
			copy(file.getSourceFile(), new File(target, getTargetPath(file).toOSString()));
		} else if (item instanceof IPrjConfig) {
			configs.add((IPrjConfig) item);
		} else if (item instanceof IPrjContainer) {
			for (IloPrjItem child : ((IPrjContainer) item).getItems()) {
				copyItems(child, target, configs);
			}
		}
	}

	/**
	 * Copies the files of a folder not copied yet, but the <code>.prj</code> files.
	 */
	private void copyOtherFiles(File source, File target, SubMonitor progress) throws CoreException {
		File[] children = source.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (progress.isCanceled()) {
				throw new OperationCanceledException();
			}
			File to = new File(target, child.getName());
			if (child.isDirectory()) {
				if (!child.equals(_location.append(_prj.getDisplayName()).toFile())) {
					copyOtherFiles(child, to, progress);
				}
			} else if (!to.exists() && !child.getName().toLowerCase().endsWith(".prj")) { //$NON-NLS-1$
				copy(child, to);
			}
		}
	}

	private static IPath getTargetPath(IPrjFile file) {
		return file.getProjectRelativePath().removeLastSegments(1).append(file.getUniqueName());
	}

	private static void copy(File from, File to) throws CoreException {
		if (from == null || !from.isFile() || from.equals(to)) {
			return;
		}
		try {
			to.getParentFile().mkdirs();
			Files.copy(from.toPath(), to.toPath());
		} catch (IOException e) {
			throw new CoreException(new IloProjectModelStatusImpl(IloProjectModelStatusImpl.CANNOT_READ_MODEL,
					from.getPath(), e));
		}
	}
}
