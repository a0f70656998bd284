/*
 * Deletes a mixed selection of project elements and workspace resources as one refactoring. The
 * refactoring framework calls isApplicable and the initial check, then checkFinalConditions, which
 * asks the user on the UI thread and aborts through cancel(), then createChange. createChange
 * queues several kinds of changes in a fixed order: references, run configurations with their
 * launch configurations, and last the resources. getResources and getReferencingRunConfigs
 * recompute the affected resources and run configurations from _elements at each call, so the
 * check and the change see the same selection as long as the workspace is unchanged between them.
 */
package ilog.odms.ide.ui.refactoring.delete;

import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloOplRunConfig;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.core.IloSolutionHistory;
import ilog.odms.ide.core.refactoring.IloRefactoringUtil;
import ilog.odms.ide.core.util.IloProjectElementUtil;
import ilog.odms.ide.internal.core.IloFileRefImpl;
import ilog.odms.ide.internal.core.IloOplRunConfigImpl;
import ilog.odms.ide.internal.core.refactoring.IloAbstractChange;
import ilog.odms.ide.ui.IloMessages;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.DeleteArguments;
import org.eclipse.ltk.core.refactoring.participants.DeleteProcessor;
import org.eclipse.ltk.core.refactoring.participants.ParticipantManager;
import org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant;
import org.eclipse.ltk.core.refactoring.participants.SharableParticipants;
import org.eclipse.ltk.core.refactoring.resource.DeleteResourceChange;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Deletes a selection of project elements and resources:
 * <ul>
 * <li>file references are removed from their run configuration;</li>
 * <li>run configurations are removed from the project, with their solution history and the launch
 * configurations that run them;</li>
 * <li>folders and files are deleted, and the references of the run configurations to the deleted
 * files are removed.</li>
 * </ul>
 * Before the delete the user confirms the deletion of read-only resources and of files used by run
 * configurations; declining cancels the refactoring ({@link #wasCanceled()}).
 */
public class IloDeleteElementsProcessor extends DeleteProcessor {

	private final Object[] _elements;

	/**
	 * Set only by cancel(), just before it throws, so callers can tell a declined confirmation
	 * from other failures.
	 */
	private boolean _wasCanceled;

	/**
	 * @param elements the project elements and resources to delete
	 */
	public IloDeleteElementsProcessor(Object[] elements) {
		_elements = elements;
	}

	@Override
	public Object[] getElements() {
		return _elements;
	}

	/**
	 * @return whether the user declined a confirmation
	 */
	public boolean wasCanceled() {
		return _wasCanceled;
	}

	@Override
	public String getIdentifier() {
		return "ilog.odms.ide.ui.refactoring.delete.deleteElementsProcessor"; //$NON-NLS-1$
	}

	@Override
	public String getProcessorName() {
		return IloMessages.IloOplDeleteProcessor_name;
	}

	@Override
	public boolean isApplicable() throws CoreException {
		// Every element must be either an existing, deletable project element or an existing
		// resource; anything else makes the whole selection inapplicable.
		for (Object element : _elements) {
			if (element instanceof IloProjectElement) {
				if (!((IloProjectElement) element).exists() || !((IloProjectElement) element).isDeletable()) {
					return false;
				}
			} else if (!(element instanceof IResource) || !((IResource) element).exists()) {
				return false;
			}
		}
		// An empty selection passes the loop but is still not applicable.
		return _elements.length > 0;
	}

	@Override
	public RefactoringStatus checkInitialConditions(IProgressMonitor pm) throws CoreException,
			OperationCanceledException {
		if (!isApplicable()) {
			return RefactoringStatus.createFatalErrorStatus(IloMessages.DeleteElementAction_unknownError);
		}
		return new RefactoringStatus();
	}

	@Override
	public RefactoringStatus checkFinalConditions(IProgressMonitor pm, CheckConditionsContext context)
			throws CoreException, OperationCanceledException {
		pm.beginTask(IloMessages.DeleteElementAction_checkJobName, 2);
		try {
			// Only the first read-only resource found triggers a question, and the loop stops
			// after it whether or not the user agrees.
			for (IResource resource : getResources()) {
				if (resource.getResourceAttributes() != null && resource.getResourceAttributes().isReadOnly()) {
					if (!confirm(IloMessages.IloRefactoringUtil_ReadOnlyResourceFinder_Title,
							NLS.bind(IloMessages.IloRefactoringUtil_ReadOnlyResourceFinder_Question, resource.getName()))) {
						// cancel() throws, so the finally block still calls pm.done() before the
						// exception leaves this method.
						cancel();
					}
					break;
				}
			}
			pm.worked(1);
			List<IResource> referenced = new ArrayList<IResource>();
			// A linked set lists each run configuration once, in the order first met, even when it
			// references several deleted resources.
			Set<String> runConfigNames = new LinkedHashSet<String>();
			for (IResource resource : getResources()) {
				List<IloRunConfig> users = getReferencingRunConfigs(resource);
				if (!users.isEmpty()) {
					referenced.add(resource);
					for (IloRunConfig rc : users) {
						runConfigNames.add(rc.getElementName());
					}
				}
			}
			if (!referenced.isEmpty()) {
				String names = String.join(", ", runConfigNames); //$NON-NLS-1$
				// One referenced resource is named in the message; with several, only their count
				// is shown, but the run configuration names are listed either way.
				boolean confirmed = referenced.size() == 1
						? confirm(IloMessages.DeleteElementAction_title1, NLS.bind(
								IloMessages.DeleteElementAction_confirmElementInRC1, referenced.get(0).getName(), names))
						: confirm(IloMessages.DeleteElementAction_titleN, NLS.bind(
								IloMessages.DeleteElementAction_confirmElementInRCN, referenced.size(), names));
				if (!confirmed) {
					cancel();
				}
			}
			pm.worked(1);
			return new RefactoringStatus();
		} finally {
			pm.done();
		}
	}

	@Override
	public Change createChange(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		List<Change> changes = new ArrayList<Change>();
		List<IloRunConfig> deletedRunConfigs = new ArrayList<IloRunConfig>();
		for (Object element : _elements) {
			if (element instanceof IloRunConfig) {
				deletedRunConfigs.add((IloRunConfig) element);
			}
		}
		// references first, while their run configurations still exist
		for (Object element : _elements) {
			// A reference inside a run configuration that is itself deleted is skipped, since
			// removing the run configuration removes it anyway.
			if (element instanceof IloFileRefImpl && !deletedRunConfigs.contains(((IloFileRefImpl) element).getParent())) {
				changes.add(new DeleteRefChange((IloFileRefImpl) element));
			}
		}
		// Surviving run configurations lose each reference to a deleted file or to a file under a
		// deleted folder. A reference that was also selected directly gets a second change here,
		// which does nothing because DeleteRefChange checks exists().
		for (IResource resource : getResources()) {
			for (IloRunConfig rc : getReferencingRunConfigs(resource)) {
				if (!deletedRunConfigs.contains(rc)) {
					for (IloProjectElement ref : rc.getChildren()) {
						if (ref instanceof IloFileRefImpl && isUnder(ref.getElementName(), resource)) {
							changes.add(new DeleteRefChange((IloFileRefImpl) ref));
						}
					}
				}
			}
		}
		for (IloRunConfig rc : deletedRunConfigs) {
			// Launch configurations are matched by project and run configuration name, so they are
			// queued while the run configuration they name is still present.
			for (ILaunchConfiguration config : IloProjectElementUtil.getOplLaunchConfigurations(rc.getProjectElement(),
					rc.getElementName())) {
				changes.add(new DeleteLaunchConfigurationChange(config));
			}
			changes.add(new DeleteRunConfigChange(rc));
		}
		for (IResource resource : getResources()) {
			// The true argument forces the delete even when the resource is out of sync with the
			// file system.
			changes.add(new DeleteResourceChange(resource.getFullPath(), true));
		}
		return IloRefactoringUtil.createChangeFromList(changes, getProcessorName());
	}

	@Override
	public RefactoringParticipant[] loadParticipants(RefactoringStatus status, SharableParticipants sharedParticipants)
			throws CoreException {
		List<RefactoringParticipant> result = new ArrayList<RefactoringParticipant>();
		for (Object element : _elements) {
			// Participants receive the underlying resource when there is one, so participants
			// registered for resources also take part in deleting a project element.
			Object target = element instanceof IloProjectElement && ((IloProjectElement) element).getUnderlyingResource() != null
					? ((IloProjectElement) element).getUnderlyingResource()
					: element;
			for (RefactoringParticipant participant : ParticipantManager.loadDeleteParticipants(status, this, target,
					new DeleteArguments(true), IloRefactoringUtil.getProjectNatureRefactoringParticipants(),
					sharedParticipants)) {
				result.add(participant);
			}
		}
		return result.toArray(new RefactoringParticipant[result.size()]);
	}

	/**
	 * @return the folders and files to delete, leaving out those inside another one to delete
	 */
	private List<IResource> getResources() {
		List<IResource> resources = new ArrayList<IResource>();
		for (Object element : _elements) {
			IResource resource = null;
			if (element instanceof IResource) {
				resource = (IResource) element;
			} else if (element instanceof IloProjectElement) {
				resource = ((IloProjectElement) element).getUnderlyingResource();
			}
			if (resource != null && resource.getType() != IResource.PROJECT && !resources.contains(resource)) {
				resources.add(resource);
			}
		}
		List<IResource> result = new ArrayList<IResource>();
		for (IResource resource : resources) {
			boolean covered = false;
			for (IResource other : resources) {
				// Identity comparison is enough here because the first loop already removed equal
				// duplicates, so a resource is never compared against itself.
				if (other != resource && other.getFullPath().isPrefixOf(resource.getFullPath())) {
					covered = true;
				}
			}
			if (!covered) {
				result.add(resource);
			}
		}
		return result;
	}

	/**
	 * @return the run configurations of the resource's project referencing the resource or, for a
	 *         folder, a file under it
	 */
	private List<IloRunConfig> getReferencingRunConfigs(IResource resource) throws CoreException {
		List<IloRunConfig> result = new ArrayList<IloRunConfig>();
		// Only a project that the core plug-in maps to a run configuration container is searched;
		// any other project yields an empty list.
		Object project = IloOplCorePlugin.create(resource.getProject());
		if (project instanceof IloRunConfigContainer) {
			for (IloRunConfig rc : ((IloRunConfigContainer) project).getRunConfigs()) {
				IloProjectElement[] refs = rc.getChildren();
				if (refs != null) {
					for (IloProjectElement ref : refs) {
						// The break adds each run configuration at most once per resource, however
						// many of its references match.
						if (isUnder(ref.getElementName(), resource)) {
							result.add(rc);
							break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Reference names are treated as project-relative portable paths. For a folder data, the
	 * reference data/x.dat is under it; a file's own path also counts, since a path is a prefix of
	 * itself.
	 */
	private static boolean isUnder(String refPath, IResource resource) {
		return resource.getProjectRelativePath().isPrefixOf(Path.fromPortableString(refPath));
	}

	private boolean confirm(final String title, final String message) {
		// A one-element array carries the answer out of the Runnable, which cannot assign a local
		// variable.
		final boolean[] result = new boolean[1];
		Display display = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getDisplay() : Display.getDefault();
		// syncExec runs the dialog on the UI thread and blocks until the user answers, so this
		// works even when the conditions are checked from a worker thread.
		display.syncExec(new Runnable() {
			public void run() {
				result[0] = MessageDialog.openQuestion(display.getActiveShell(), title, message);
			}
		});
		return result[0];
	}

	private void cancel() {
		_wasCanceled = true;
		// Throwing aborts the refactoring right away, so no change is created after a declined
		// confirmation.
		throw new OperationCanceledException();
	}

	/**
	 * Removes a project element from its parent; its name is the element's type and name.
	 */
	private abstract static class DeleteElementChange extends IloAbstractChange {

		DeleteElementChange(IloProjectElement element) {
			super(element);
		}

		@Override
		public String getName() {
			IloProjectElement element = (IloProjectElement) getModifiedElement();
			// The doubled apostrophes are NLS escapes for one quote: type File and name a.mod give
			// File 'a.mod'.
			return NLS.bind("{0} ''{1}''", element.getElementTypeName(), element.getElementName()); //$NON-NLS-1$
		}
	}

	/**
	 * Removes a reference from its run configuration.
	 */
	private static class DeleteRefChange extends DeleteElementChange {

		private final IloFileRefImpl _ref;

		DeleteRefChange(IloFileRefImpl ref) {
			super(ref);
			_ref = ref;
		}

		@Override
		public Change perform(IProgressMonitor pm) throws CoreException {
			// The exists check lets a reference queued twice, or removed with its run
			// configuration, be skipped without an error.
			if (_ref.exists()) {
				_ref.delete();
			}
			// Returning null gives the framework no undo change, so this deletion cannot be
			// undone.
			return null;
		}
	}

	/**
	 * Removes a run configuration from its project, with its solution history.
	 */
	private static class DeleteRunConfigChange extends DeleteElementChange {

		private final IloRunConfig _runConfig;

		DeleteRunConfigChange(IloRunConfig runConfig) {
			super(runConfig);
			_runConfig = runConfig;
		}

		@Override
		public Change perform(IProgressMonitor pm) throws CoreException {
			if (_runConfig instanceof IloOplRunConfig) {
				IloSolutionHistory history = ((IloOplRunConfig) _runConfig).getSolutionHistory();
				// The solution history is deleted before the run configuration, and only when it
				// holds something.
				if (!history.isEmpty()) {
					history.delete();
				}
			}
			((IloOplRunConfigImpl) _runConfig).delete();
			return null;
		}
	}

	/**
	 * Deletes a launch configuration running a deleted run configuration.
	 */
	private static class DeleteLaunchConfigurationChange extends IloAbstractChange {

		private final ILaunchConfiguration _config;

		DeleteLaunchConfigurationChange(ILaunchConfiguration config) {
			super(config);
			_config = config;
		}

		@Override
		public String getName() {
			return NLS.bind(IloMessages.IloDeleteLaunchConfiguration_delete_name, _config.getName());
		}

		@Override
		public Change perform(IProgressMonitor pm) throws CoreException {
			pm.beginTask(NLS.bind(IloMessages.IloDeleteLaunchConfiguration_taskName, _config.getName()), 1);
			try {
				// A launch configuration already removed by another change or by the user is
				// skipped rather than failing the whole refactoring.
				if (_config.exists()) {
					_config.delete();
				}
			} finally {
				pm.done();
			}
			return null;
		}
	}
}
