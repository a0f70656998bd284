package ilog.odms.ide.ui.operations;

import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.util.IloProjectElementUtil;
import ilog.odms.ide.internal.core.IloOplProjectImpl;
import ilog.odms.ide.internal.core.IloProjectModelManager;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.settings.IloSettings;
import ilog.odms.ide.ui.template.IloCodeGeneration;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Creates a new project of the modeling language: the workspace project, its descriptor with the
 * project description, the files <code>&lt;name&gt;.mod</code>, <code>.dat</code> and
 * <code>.ops</code> if requested (filled like the new-file wizards do; one already in the project
 * folder is kept), and a default run configuration referencing them if requested.
 */
public class IloCreateBasicOplProjectOperation {

	private final IProject _project;

	private final IPath _location;

	private boolean _addDefaultRunConfig;

	private boolean _createModel;

	private boolean _createSettings;

	private boolean _createData;

	private String _description = ""; //$NON-NLS-1$

	/**
	 * @param project the handle of the project to create
	 * @param location the folder of the project, or the workspace location (or null) for the
	 *            default location
	 */
	public IloCreateBasicOplProjectOperation(IProject project, IPath location) {
		_project = project;
		_location = location;
	}

	/**
	 * @param add whether to create a default run configuration referencing the created files
	 */
	public void setAddDefaultRunConfig(boolean add) {
		_addDefaultRunConfig = add;
	}

	/**
	 * @param create whether to create the model file
	 */
	public void setCreateModelEnabled(boolean create) {
		_createModel = create;
	}

	/**
	 * @param create whether to create the settings file
	 */
	public void setCreateSettingsEnabled(boolean create) {
		_createSettings = create;
	}

	/**
	 * @param create whether to create the data file
	 */
	public void setCreateDataEnabled(boolean create) {
		_createData = create;
	}

	/**
	 * @param description the free-text description of the project
	 */
	public void setProjectDescription(String description) {
		_description = description == null ? "" : description; //$NON-NLS-1$
	}

	/**
	 * Creates the project.
	 * 
	 * @param monitor the progress monitor, may be null
	 * @throws IloProjectModelException if the project, its descriptor or a file cannot be created
	 */
	public void runOperation(IProgressMonitor monitor) throws IloProjectModelException {
		SubMonitor progress = SubMonitor.convert(monitor == null ? new NullProgressMonitor() : monitor, 6);
		try {
			IProjectDescription description = _project.getWorkspace().newProjectDescription(_project.getName());
			if (_location != null && !_location.equals(Platform.getLocation())) {
				description.setLocation(_location);
			}
			_project.create(description, progress.split(1));
			_project.open(progress.split(1));
			IloOplProjectImpl oplProject = IloProjectModelManager.getProjectModelManager().createProject(_project,
					_description, progress.split(1));
			String name = _project.getName();
			List<IloFile> files = new ArrayList<IloFile>();
			if (_createModel) {
				String contents;
				try {
					contents = IloCodeGeneration.getModelFileContent();
				} catch (CoreException e) {
					// as the new-model wizard does, the file is still created, empty
					IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
					contents = null;
				}
				files.add(createFile(oplProject, name + ".mod", contents, progress)); //$NON-NLS-1$
			}
			if (_createData) {
				String contents;
				try {
					contents = IloCodeGeneration.getDataFileContent();
				} catch (CoreException e) {
					IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
					contents = null;
				}
				files.add(createFile(oplProject, name + ".dat", contents, progress)); //$NON-NLS-1$
			}
			if (_createSettings) {
				files.add(createFile(oplProject, name + ".ops", new IloSettings().dump(), progress)); //$NON-NLS-1$
			}
			if (_addDefaultRunConfig) {
				IloRunConfig rc = oplProject.addRunConfig(IloProjectElementUtil.getUniqueRunConfigName(oplProject, null),
						progress.split(1));
				rc.setAsDefault();
				if (!files.isEmpty()) {
					oplProject.addFileRefs(files.toArray(new IloFile[files.size()]), rc, progress.split(1));
				}
			}
		} catch (IloProjectModelException e) {
			throw e;
		} catch (CoreException e) {
			throw new IloProjectModelException(e.getStatus());
		} finally {
			if (monitor != null) {
				monitor.done();
			}
		}
	}

	private IloFile createFile(IloOplProjectImpl project, String fileName, String contents, SubMonitor progress)
			throws CoreException {
		IFile file = _project.getFile(fileName);
		// A file of that name already in the project folder (the page only warns about it) is kept
		// as it is, and referenced like a created one.
		if (!file.exists()) {
			byte[] bytes = (contents == null ? "" : contents).getBytes(Charset.defaultCharset()); //$NON-NLS-1$
			file.create(new ByteArrayInputStream(bytes), true, progress.split(0));
		}
		IloProjectElement element = project.findElement(fileName);
		return (IloFile) element;
	}
}
