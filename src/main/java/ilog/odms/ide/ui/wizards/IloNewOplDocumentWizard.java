package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * Base class for opl document creation wizards
 */
public abstract class IloNewOplDocumentWizard extends Wizard implements
		INewWizard {

	/**
	 * Subclass of {@link WizardNewFileCreationPage} used to create opl
	 * documents.
	 */
	protected class IloOplFileCreationPage extends WizardNewFileCreationPage {

		/**
		 * Creates a new Opl file creation page.
		 * 
		 * @param pageName
		 *            The name of the wizard page
		 * @param selection
		 *            The selection context
		 */
		public IloOplFileCreationPage(String pageName,
				IStructuredSelection selection) {
			super(pageName, selection);
			// These calls reach the enclosing wizard's abstract methods, so subclasses must answer
			// them by the time addPages runs.
			setFileExtension(getExtension());
			setTitle(getWizardTitle());
			setDescription(getWizardDescription());
		}

		/**
		 * Initializes the container name according to the selection (if
		 * possible)
		 * 
		 * @see org.eclipse.ui.dialogs.WizardNewFileCreationPage#initialPopulateContainerNameField()
		 */
		@Override
		protected void initialPopulateContainerNameField() {
			// An existing container path is kept; only the first selected element is used to pick
			// a default.
			if (getContainerFullPath() == null) {
				Iterator it = getSelection().iterator();
				if (it.hasNext()) {
					Object object = it.next();
					IloProjectElement element = null;
					if (object instanceof IAdaptable) {
						element = ((IAdaptable) object)
								.getAdapter(IloProjectElement.class);
						if (element != null) {
							IResource selection = element.getResource();
							// A file selection yields its parent folder and a project yields
							// itself; any other type falls through to the default behaviour below.
							switch (selection.getType()) {
							case IResource.FILE:
								setContainerFullPath(selection.getParent()
										.getFullPath());
								return;
							case IResource.PROJECT:
								setContainerFullPath(selection.getFullPath());
								return;
							}
						}
					}
				}
			}
			super.initialPopulateContainerNameField();
		}

		@Override
		protected InputStream getInitialContents() {
			StringBuffer sb = new StringBuffer();
			try {
				// If generating content fails, the error is logged and the file is still created,
				// just empty.
				sb.append(getFileContent());
			} catch (CoreException e) {
				IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
			}
			try {
				// Bytes are encoded with the platform default charset.
				return new ByteArrayInputStream(sb.toString().getBytes(Charset.defaultCharset().name()));
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		}

		/**
		 * No advanced controls are built; together with the two overrides below, a new file can
		 * never be set up as a linked resource.
		 */
		@Override
		protected void createAdvancedControls(Composite parent) {
		}

		@Override
		protected IStatus validateLinkedResource() {
			return Status.OK_STATUS;
		}

		@Override
		protected void createLinkTarget() {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.ui.dialogs.WizardNewFileCreationPage#validatePage()
		 */
		@Override
		protected boolean validatePage() {
			// The extra check runs only after the standard checks pass, which already reject a
			// workspace resource of the same name.
			boolean isValid = super.validatePage();
			if (isValid) {
				IFile newFile = createFileHandle(getContainerFullPath().append(
						getFileName()));
				if (newFile != null) {
					try {
						IFileStore store = EFS.getStore(newFile.getLocationURI());
						// A file that still exists on disk at this location is reported with the
						// different-case message.
						if (store.fetchInfo().exists()) {
							setErrorMessage(IloMessages.IloNewOplDocumentWizard_error_FileNameExistsDifferentCase);
							isValid = false;
						}
					} catch (CoreException e) {
						// Without a resolvable location the page stays invalid, the user sees the
						// path, and the error is logged.
						setErrorMessage(NLS
								.bind(IloMessages.IloNewOplDocumentWizard_error_uri_location_unkown,
										newFile.getProjectRelativePath()));
						isValid = false;
						IloUIPlugin.getPlugin().getLogStatusHandler()
								.handle(e);
					}
				}
			}
			return isValid;
		}

	}

	private WizardNewFileCreationPage _page;
	private IWorkbench _workbench;
	private IStructuredSelection _selection;
	private IFile _newFile;

	/**
	 * Constructor
	 */
	public IloNewOplDocumentWizard() {
		setDefaultPageImageDescriptor(getImageDescriptor());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.wizard.IWizard#addPages()
	 */
	@Override
	public void addPages() {
		super.addPages();
		// The page is created once and reused if addPages is called again.
		if (_page == null) {
			_page = new IloOplFileCreationPage("newFilePage1", getSelection()); //$NON-NLS-1$
		}
		addPage(_page);
	}

	/**
	 * @return A user viewable description of the wizard.
	 */
	protected abstract String getWizardDescription();

	/**
	 * @return The wizard title.
	 */
	protected abstract String getWizardTitle();

	/**
	 * @return The extension for the files to create
	 */
	protected abstract String getExtension();

	/**
	 * Returns the image descriptor display on the first page of the wizard.
	 * 
	 * @return the image descriptor display on the first page of the wizard.
	 */
	protected abstract ImageDescriptor getImageDescriptor();

	/**
	 * Returns the (initial) content of the file to create
	 * 
	 * @return The initial content of the file to create
	 * @exception CoreException
	 *                if an error occurs generating the contents
	 */
	protected abstract String getFileContent() throws CoreException;

	/**
	 * Opens a created resource asynchronously.
	 * 
	 * @param resource
	 *            the model file to open
	 */
	protected void openResource(final IFile resource) {
		final IWorkbenchPage activePage = IloUIPlugin.getActivePage();
		if (activePage != null) {
			final Display display = getShell().getDisplay();
			if (display != null) {
				// Opening is queued on the UI thread so it runs after performFinish returns; the
				// active page is captured now.
				display.asyncExec(new Runnable() {
					public void run() {
						try {
							IDE.openEditor(activePage, resource, true);
						} catch (PartInitException e) {
							IloUIPlugin.getPlugin().getLogStatusHandler()
									.handle(e);
						}
					}
				});
			}
		}
	}

	/**
	 * Call when the finish button is pressed, and actually create a new Opl
	 * file
	 * 
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	protected void finishPage() {
		// createNewFile yields null when creation fails, leaving _newFile null.
		_newFile = _page.createNewFile();
	}

	/**
	 * Always returns true, so the wizard closes even when no file was created.
	 */
	public boolean performFinish() {
		finishPage();
		if (_newFile != null) {
			selectAndReveal(_newFile);
			openResource(_newFile);
		}
		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		_workbench = workbench;
		_selection = currentSelection;
	}

	/**
	 * @return the selection.
	 */
	public IStructuredSelection getSelection() {
		return _selection;
	}

	/**
	 * @return the workbench.
	 */
	public IWorkbench getWorkbench() {
		return _workbench;
	}

	/**
	 * Selects and reveals the newly added resource in all parents of the
	 * selection.
	 * 
	 * @param newResource
	 *            new resource to be selected and revealed.
	 * @see org.eclipse.core.resources.IResource
	 */
	protected void selectAndReveal(IResource newResource) {
		// Requires init to have set _workbench first.
		BasicNewResourceWizard.selectAndReveal(newResource, _workbench
				.getActiveWorkbenchWindow());
	}

}
