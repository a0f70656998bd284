package ilog.odms.ide.ui.samples;

import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.internal.core.IloProjectModelStatusImpl;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.instrumentation.SegmentClient;
import ilog.odms.ide.ui.samples.model.IloItem;
import ilog.odms.ide.ui.samples.model.IloProject;
import ilog.odms.ide.ui.samples.model.IloSample;
import ilog.odms.ide.ui.samples.model.IloSampleContainer;
import ilog.odms.ide.ui.samples.model.IloSampleFilter;
import ilog.odms.ide.ui.samples.util.IloUtil;
import ilog.odms.ide.ui.util.IloDialogSettingsUtil;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

/**
 * This is the base class for a IDE wizard that shows a list of samples, the
 * projects and files they contain and allows to copy them in a specified
 * location in the file system. They are then created as projects in the
 * workspace. This wizard can be contributed by a plugin via the following
 * extension point: <br>
 * <br>
 * <code>
 * &lt;extension point="org.eclipse.ui.import"&gt;<br>
 * &#160;&#160;&#160;&lt;wizard class="xxx.MySampleWizard"<br>
 * &#160;&#160;&#160;&#160;&#160;&#160;id="xxx.mysamplewizard"<br>
 * &#160;&#160;&#160;&#160;&#160;&#160;category="xxx.opl"<br>
 * &#160;&#160;&#160;&#160;&#160;&#160;name="Examples of XXX projects"/&gt;<br>
 * &lt;/extension&gt;    
 * </code> <br>
 * <br>
 * If the clas subclasses the IloSamplesWizard, then it should implement the
 * method {@link #getPluginId()} in order to return the plugin ID of the plugin
 * that contributes the samples. It should also implement the method
 * {@link #getSamplesDirectory()} to return the name of the directory in the
 * plugin that contains the samples. <br>
 * <br>
 * By default, all the samples are shown. However, one can filter out those
 * samples and only show a subset. For instance, it makes sense to show only the
 * CP samples in a CP wizard. For this, the method
 * {@link #getSampleFilter()} should be implemented and return the filter that
 * will be used to filter the list of displayed examples.
 */
public abstract class IloSamplesWizard extends Wizard implements
		IImportWizard, IExecutableExtension {

	/**
	 * One section shared by all subclasses; the per-plugin keys inside it keep their values apart.
	 */
	private static final String DIALOG_SETTINGS_SECTION = "IloSamplesWizard"; //$NON-NLS-1$
	/**
	 * Appended to the plugin ID. For example, plugin "a.b" stores its copy location under
	 * "a.b.STORE_COPY_LOCATION".
	 */
	private static final String STORE_COPY_LOCATION_SUFFIXE = ".STORE_COPY_LOCATION"; //$NON-NLS-1$

	/**
	 * Child section with one subsection per category. Each subsection stores an array of expanded
	 * item IDs under a key equal to the category name.
	 */
	private static final String DIALOG_SETTINGS_EXPANDED_SECTION = "expanded"; //$NON-NLS-1$
	/**
	 * Static, so the last value is shared by every instance of every subclass in the running
	 * workbench.
	 */
	private static String _previouslyBrowsedCopyLocation = ""; //$NON-NLS-1$

	private IConfigurationElement _configElement;

	/**
     * Wizard for selecting and copying the sample projects
	 */
	public IloSamplesWizard() {
		super();
		// retreive (or create) the workbench dialog store section
		IDialogSettings workbenchSettings = IloUIPlugin.getPlugin()
				.getDialogSettings();
		// The section is created on first use, so later get and put calls never see a null
		// section.
		IDialogSettings wizardSettings = workbenchSettings
				.getSection(DIALOG_SETTINGS_SECTION);
		if (wizardSettings == null) {
			wizardSettings = workbenchSettings
					.addNewSection(DIALOG_SETTINGS_SECTION);
		}
		// set the wizard  dialog store section
		setDialogSettings(wizardSettings);
		setWindowTitle(IloMessages.IloImportWizard_window_title);
		// Needed because performFinish runs the operation through the container with a progress
		// monitor.
		setNeedsProgressMonitor(true);
	}

	/**
	 * Returns the plugin ID of the plugin that contributes the samples. It
	 * should be implemented in the concrete subclass of this wizard.
	 * 
	 * @return the ID of the plugin that contributes the samples.
	 */
	protected abstract String getPluginId();

	/**
	 * Returns the name of the directory in the plugin whose getPluginId()
	 * method returns the root directory of the samples.
	 * 
	 * @return the name of the directory that contains the samples.
	 */
	protected abstract String getSamplesDirectory();

	/**
	 * Returns the filter that is used to hide some samples. This method can be
	 * overriden in a subclass if one wants to display only a subset of samples.
	 * The default behavior is to display all the samples of the provided
	 * directory.
	 * 
	 * @return the sample filter used to show a subset of samples, can be
	 *         <code>null</code>, in that case, all the samples samples
	 *         contained in the file are used.
	 */
	protected IloSampleFilter getSampleFilter() {
		return null; // means no filter
	}

	/**
	 * Hook after each sample is created. It can be used by subclasses that
	 * implements their own IloSample to handle for instance the installation of
	 * the associated product. The default behavior does nothing.
	 * 
	 * @param sample
	 *            the sample that was just created.
	 * @param monitor
	 *            a progress monitor.
	 * @throws CoreException
	 *             in case of problem.
	 */
	protected void doPostCreateSample(IloSample sample, IProgressMonitor monitor)
			throws CoreException {
		// empty
	}

	/**
	 * Hook after each Eclipse project corresponding to an ILOG project is
	 * created.
	 * 
	 * @param sample
	 *            the sample that was just created.
	 * @param monitor
	 *            a progress monitor.
	 * @throws CoreException
	 *             in case of problem.
	 */
	protected void doPostCreateProject(IloSample sample,
			IloProject sampleProject, IProject eclipseProject,
			IProgressMonitor monitor) throws CoreException {
		//This code is running when the user is importing samples
		SegmentClient.getClient().createProject();
		// Runs once for each newly created Eclipse project. Projects skipped as already existing
		// never reach this hook, and overrides that don't call super lose these two client calls.
		SegmentClient.getClient(). identifyAnonymousAndUser();		
	}
	
	/**
	 * Creates the page controls, then restores the widget values from the
	 * dialog store.
	 */
	public void createPageControls(Composite pageContainer) {
		// The pages must build their widgets before stored values are pushed into them.
		super.createPageControls(pageContainer);
		restoreWidgetValues(pageContainer);
	}

	/**
	 *  (non-Javadoc)
	 * Method declared on IWizard.
	 */
	public boolean performFinish() {

		try {
			// Relies on the starting page being the IloSampleSelectionPage added in addPages.
			IloSampleSelectionPage page = (IloSampleSelectionPage) getStartingPage();
			IloSample[] samples = page.getSelectedSamples();
			IPath copyDirLocation = new Path(page.getCopyLocation());
			ImportProjectModifyOperation op = new ImportProjectModifyOperation(
					samples, copyDirLocation);
			// fork=false runs the operation in the UI thread, and cancelable=false disables the
			// Cancel button.
			getContainer().run(false, false, op);
			// Settings are saved only when the operation returns normally. Any exception skips
			// both steps, is logged, and keeps the wizard open by returning false.
			updatePerspective();
			saveWidgetValues();
			return true;
		} catch (Exception e) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
		}

		return false;
	}

	/**
	 * The operation of a wizard, that copies samples from the installation
	 * directory to the copy location and creates the corresponding Eclipse
	 * projects. Projects that already exist in the workspace are skipped and
	 * reported to the user.
	 */
	class ImportProjectModifyOperation extends WorkspaceModifyOperation {
		private IloSample[] _samples;
		/**
		 * Snapshot of the workspace projects, taken when the operation is built and before any
		 * copy runs. Closed projects are not in it.
		 */
		private Collection<IProjectDescription> _existingProjects;
		private List<IProjectDescription> _notImportedProjects = new ArrayList<IProjectDescription>();
		// the directory where samples are copied
		private IPath _copydir;

		/**
		 * Creates a operation that copies the sample projects and then creates
         * them in the workspace
		 * 
		 * @param samples
		 *            files to be copied
		 * @param copyDirLocation
		 *            the root directory where the files are copied
		 */
		public ImportProjectModifyOperation(IloSample[] samples,
				IPath copyDirLocation) {
			_samples = samples;
			_copydir = copyDirLocation;
			_existingProjects = getExistingProjectDescriptions();
		}

		/**
		 * Coopies the sample files in the destinatino location of the sample
		 * and creates the Eclipse projects of the sample.
		 * @param sample the sample to be created
		 * @param monitor a progress monitor
		 * @throws CoreException
		 */
		protected void doCreateSample(IloSample sample,
				IProgressMonitor monitor)
				throws CoreException {
			IloProject[] projects = sample.getProjects();
			monitor
					.subTask(NLS
							.bind(
									IloMessages.IloImportWizard_monitor_title,
									sample.getName())); 
			for (int i = 0; i < projects.length; i++) {
				IloProject project = projects[i];
				String projectName = project.getName();
				monitor
						.subTask(NLS
								.bind(
										IloMessages.IloImportWizard_monitor_import_project_task,
										projectName)); 

				IProjectDescription description = sample
						.getEclipseProjectDescription(projectName);
				// A project listed in the sample without an Eclipse description ends this sample
				// and every later one.
				if (description == null) {
                    String projectPath = sample
							.getOriginalProjectLocation(projectName);
					IStatus error = new IloProjectModelStatusImpl(
                            IloProjectModelStatusImpl.NO_PROJECT_DESCRIPTION,
							projectPath);
					throw new IloProjectModelException(error);
				}

				// Eclipse rules: if the name or the content location is the
				// same as an existing project, we pass
				if (ilog.odms.ide.ui.samples.util.IloUtil
						.isExistingProject(_existingProjects, description)) {
					// Skipped: nothing is copied, no Eclipse project is created and
					// doPostCreateProject is not called for it.
					_notImportedProjects.add(description);
				} else {
					IPath source = new Path(sample
							.getOriginalProjectLocation(project.getName()));
					// For example, copy directory /home/u/ws and project "foo" give
					// /home/u/ws/foo.
					IPath destination = _copydir.append(description.getName());
					doCreateProject(project, source, destination, monitor);

					// The description is read again from the copied directory, so the new
					// workspace project points at the copied files and not at the plugin's
					// originals.
					IProjectDescription copydescription = ilog.odms.ide.ui.samples.util.IloUtil
							.getEclipseProjectDescription(destination);
					IProject eclipseProject = createEclipseProject(
							copydescription, monitor);
					doPostCreateProject(sample, project, eclipseProject, monitor);
				}
				// Runs for both skipped and created projects, and always uses the description from
				// the sample rather than the one read from the copy.
				project.setProjectDescription(description);
			}
		}

		/**
		 * Copy all files and directories that belong to a project part of a
		 * sample
		 * 
		 * @param project
		 *            the ILog project part of the sample
		 * @param sourceDirectory
		 *            the location of the sample
		 * @param destinationDirectory
		 *            the destination location of the sample
		 * @param monitor
		 *            a monitor for progress
		 * @throws CoreException
		 */
		protected void doCreateProject(IloProject project,
				IPath sourceDirectory, IPath destinationDirectory,
				IProgressMonitor monitor) throws CoreException {
			// a subclass could redefine this method to implement its own
			// copy
			ilog.odms.ide.ui.samples.util.IloUtil.copyFileStructure(
					getPluginId(), sourceDirectory, destinationDirectory,
					project.getIncludes(), project.getExcludes(), monitor);
		}

		/**
		 * Creates the given project.
		 * 
		 * @param projectDescription
		 *            the project description of the project to create. The
		 *            project path within the workspace is also the path in the
		 *            file system.
		 * @param monitor
		 *            a progress monitor.
		 * @throws CoreException
		 *             if problems occurs during the project creation.
		 */
		private IProject createEclipseProject(
				IProjectDescription projectDescription,
				IProgressMonitor monitor) throws CoreException {
			IProject project = getProject(projectDescription);
			project.create(projectDescription, new SubProgressMonitor(monitor,
					1));
			// A cancel at this point leaves the project created in the workspace but not opened.
			if (monitor.isCanceled()) {
				throw new OperationCanceledException();
			}
			project.open(new SubProgressMonitor(monitor, 1));
			return project;
		}

		private IProject getProject(IProjectDescription projectDescription) {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			if (projectDescription != null) {
				String projectName = projectDescription.getName();
				return workspace.getRoot().getProject(projectName);
			} else {
				return null;
			}

		}

		/**
		 * Redefinition to copy all the samples and create their projects
         * in the workspace
		 */
		protected void execute(IProgressMonitor monitor)
				throws CoreException, InvocationTargetException,
				InterruptedException {
			try {
				if (_samples != null) {
					// One unit per sample, so three samples give a total of 3.
					monitor.beginTask("", _samples.length); //$NON-NLS-1$
					for (int i = 0; i < _samples.length; i++) {
						IloSample sample = _samples[i];
						doCreateSample(sample, monitor);
						// The hook runs after every project of the sample has been handled,
						// including the skipped ones.
						doPostCreateSample(sample, monitor);
						monitor.worked(1);
					}
				}
			} catch (CoreException ce) {
				// A CoreException is shown to the user and ends the sample loop. Samples already
				// imported stay in the workspace, the skipped-project report below still runs, and
				// nothing is rethrown, so performFinish still returns true.
				IloUIPlugin.getPlugin().getErrorDialogStatusHandler().handle(
						ce);
			} finally {

				monitor.done();
			}

			if (_notImportedProjects.size() != 0) {
				//create the report message
				String reportMessage = IloMessages.IloImportWizard_report_importwarning;
				for (int i = 0; i < _notImportedProjects.size(); i++) {
					// Each skipped name goes on its own line, for example the warning text
					// followed by "- A" and then "- B".
					reportMessage += "\r\n- " + _notImportedProjects.get(i).getName();
				}
				//report ther warning message
				IloUIPlugin.getPlugin().getErrorDialogStatusHandler()
						.handleWarning(reportMessage);
				return;
			}
		}

	}

	/**
	 * Restore the widget values from the dialog store. By default, the last
	 * location the user used to copy projects is restored, otherwise the
	 * workspace location is used.
	 * 
	 * @param pageContainer
	 */
	protected void restoreWidgetValues(Composite pageContainer) {
		IDialogSettings settings = getDialogSettings();
		// Index 0 is the page added in addPages, which adds no other page.
		IloSampleSelectionPage wizardPage = (IloSampleSelectionPage) getPages()[0];

		if (settings != null) {
			_previouslyBrowsedCopyLocation = settings.get(getPluginId()
					+ STORE_COPY_LOCATION_SUFFIXE);

			// With no stored value yet, the workspace root's file-system path is used.
			if (_previouslyBrowsedCopyLocation == null) {
				// create a default destination
				_previouslyBrowsedCopyLocation = ResourcesPlugin.getWorkspace()
						.getRoot().getLocation().toOSString();
			}
			// sets those values in the wizard
			wizardPage.setDefaultCopyLocation(_previouslyBrowsedCopyLocation);

			// restores the expanded items of each category if present in the dialog store
			IDialogSettings expandedSection = settings
					.getSection(DIALOG_SETTINGS_EXPANDED_SECTION);
			if (expandedSection != null) {
				Map<String, String[]> expandedItemIdsByCategory = new HashMap<String, String[]>();

				IDialogSettings[] categories = expandedSection.getSections();
				for (int i = 0; i < categories.length; i++) {
					IDialogSettings category = categories[i];
					// Reads the array under the subsection's own name, matching the layout written
					// by saveWidgetValues.
					String[] itemIds = category.getArray(category.getName());
					expandedItemIdsByCategory.put(category.getName(), itemIds);
				}
				wizardPage
						.setExpandedItemsByCategory(expandedItemIdsByCategory);
			}
		}
	}

	/**
	 * Saves the wizard's copy path and the expanded items for each category
	 * in the dialog settings section. The selected items are not saved, so
	 * the user must reselect the items when the wizard restarts.
	 */
	protected void saveWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			IloSampleSelectionPage wizardPage = (IloSampleSelectionPage) getPages()[0];

			// save the copy location
			settings.put(getPluginId() + STORE_COPY_LOCATION_SUFFIXE,
					wizardPage.getCopyLocation());

			// saves the expanded items
			IDialogSettings expandedSection = ilog.odms.ide.ui.util.IloDialogSettingsUtil
					.getOrCreateSection(settings,
							DIALOG_SETTINGS_EXPANDED_SECTION);
			Map<String, IloItem[]> expandedItems = wizardPage
					.getExpandedItemsByCategory();
			// Categories missing from this map keep whatever IDs were stored earlier.
			for (String category : expandedItems.keySet()) {
				IloItem[] items = expandedItems.get(category);
				IDialogSettings categorySection = ilog.odms.ide.ui.util.IloDialogSettingsUtil
						.getOrCreateSection(expandedSection, category);
				String[] itemIds = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					itemIds[i] = items[i].getId();
				}
				categorySection.put(category, itemIds);
			}

		}
	}

	/**
	 * (non-Javadoc) Method declared on IImportWizard (but inherited). Not in
	 * use.
	 * 
	 * @param workbench
	 *            the currentworkbench
	 * @param currentSelection
	 *            the current selection
	 */
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		// not in use
	}

	/**
	 *  (non-Javadoc)
	 * Method declared on IWizard.
	 */
	public void addPages() {
		IloSampleSelectionPage samplePage = new IloSampleSelectionPage(
				getPluginId(), getSamplesDirectory(), getSampleFilter());
		addPage(samplePage);
	}

	/**
	 * Check whether or not the provided project descriptor belongs to the
	 * samples shown in the wizard.
	 * 
	 * @param oplProjectDescriptor
	 *            - the descriptor of the project
	 * @return <code>true</code> if the samples shown contain the descriptor
	 */
	protected boolean isProjectVisible(URL oplProjectDescriptor) {
		IloSampleSelectionPage page = (IloSampleSelectionPage) getStartingPage();
		IContentProvider contentProvider = page.getSamplesTreeViewer()
				.getContentProvider();
		// With any other content provider, no project counts as visible.
		if (contentProvider instanceof IloTreeContentProvider) {
			IloTreeContentProvider sampleContentProvider = (IloTreeContentProvider) contentProvider;
			IloSampleContainer samples = sampleContentProvider
					.getSampleContainer();
			return samples.contains(oplProjectDescriptor);
		}
		return false;

	}

	/**
	 * Descriptions of the accessible workspace projects. getDescription throws for closed or
	 * missing projects, and those are left out.
	 */
	private Collection<IProjectDescription> getExistingProjectDescriptions() {
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot()
				.getProjects();
		Collection<IProjectDescription> result = new HashSet<IProjectDescription>(projects.length);
        for (int i = 0; i < projects.length; i++) {
			IProject project = projects[i];
			try {
				result.add(project.getDescription());
			} catch (CoreException e) {
                // the project is closed or doesn't exist: do nothing
			}
		}
		return result;
	}

	/**
     * Sets the initialization data
     * 
	 * @param cfig
	 *            the configuration element for this wizard
	 * @param propertyName
	 *            the property in <tt>cfig</tt> that contains the name of the
	 *            method in this object to call, or the empty string if this
	 *            object should be instantiated directly
	 * @param data
	 *            either <tt>null</tt>, or a string which is specified as
	 *            instantiation data in <tt>cfig</tt>
	 */
	public void setInitializationData(IConfigurationElement cfig,
			String propertyName, Object data) {
		_configElement = cfig;

	}

	/**
	 * Updates the perspective for the active page within this window, if the
	 * current perspective is compatible.
	 */
	protected void updatePerspective() {
		// Uses the element received in setInitializationData, which stays null when the wizard is
		// not created from an extension.
		BasicNewProjectResourceWizard.updatePerspective(_configElement);

	}

}
