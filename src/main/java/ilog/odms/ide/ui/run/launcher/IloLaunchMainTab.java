/*
 * Provides the main launch tab, which selects a project and one of its launchable elements. The
 * project name, the element name and the element's handle identifier are saved as launch
 * attributes, along with a break-at-first flag in debug mode. Names are typed directly or picked
 * in browseLaunchableElements, a tree dialog over workspace projects and their launchable
 * elements. isValid checks that the project exists, then resolves the element from the stored
 * handle if it still matches the typed names, or else from the names. When it resolves from names,
 * it refreshes the handle that performApply later writes.
 */
package ilog.odms.ide.ui.run.launcher;

import ilog.odms.ide.core.IloLaunchableContainer;
import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModel;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.run.IRunHandler;
import ilog.odms.ide.core.util.IloProjectElementUtil;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

public class IloLaunchMainTab extends AbstractLaunchConfigurationTab {
	/**
	 * Launch mode given by the tab group. It decides in createControl whether the break-at-first
	 * checkbox exists.
	 */
	private final String _mode;
	private Text _projectText;
	private Button _projectButton;
	private Text _eltText;
	/**
	 * Handle identifier of the chosen element. It is set by the browse dialog, by initializeFrom
	 * (empty when absent) and by name resolution in isValid, and it is saved as
	 * "opl.debugModel.ATTR_ELEMENT_ID".
	 */
	private String _memento;
	/**
	 * Stays null unless the mode is debug, so every use of it null-checks first.
	 */
	private Button _breakAtFirstBox;

	public IloLaunchMainTab(String mode) {
		_mode = mode;
	}

	public void createControl(Composite parent) {
		Font font = parent.getFont();
		Composite comp = new Composite(parent, SWT.NONE);
		setControl(comp);

		GridLayout topLayout = new GridLayout();
		topLayout.verticalSpacing = 0;
		topLayout.numColumns = 2;
		comp.setLayout(topLayout);
		comp.setFont(font);
		createVerticalSpacer(comp, 3);
		
		Label projectLabel = new Label(comp, SWT.NONE);
		projectLabel.setText(IloMessages.IloLaunchMainTab_label);
		GridData gd = new GridData(GridData.BEGINNING);
		projectLabel.setLayoutData(gd);
		projectLabel.setFont(font);

		_projectText = new Text(comp, SWT.SINGLE | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		_projectText.setLayoutData(gd);
		_projectText.setFont(font);
		_projectText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateLaunchConfigurationDialog();
			}
		});

		Label eltLabel = new Label(comp, SWT.NONE);
		eltLabel.setText(IloMessages.IloLaunchMainTab_elementNameLabel);
		gd = new GridData(GridData.BEGINNING);
		eltLabel.setLayoutData(gd);
		eltLabel.setFont(font);

		_eltText = new Text(comp, SWT.SINGLE | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		_eltText.setLayoutData(gd);
		_eltText.setFont(font);
		_eltText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateLaunchConfigurationDialog();
			}
		});

		_projectButton = createPushButton(comp, IloMessages.IloLaunchMainTab_browse, null);
		gd = new GridData(3);
		_projectButton.setLayoutData(gd);
		_projectButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				browseLaunchableElements();
			}
		});
		
		// The checkbox is created only for debug launches, so run and browse tabs never read or
		// write the break-at-first attribute.
		if ( _mode.equals(ILaunchManager.DEBUG_MODE)) {
			_breakAtFirstBox = createCheckButton(comp, IloMessages.IloLaunchMainTab_breakOnFirst);
			gd = new GridData(3);
			_breakAtFirstBox.setLayoutData(gd);
			_breakAtFirstBox.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					updateLaunchConfigurationDialog();
				}
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			}
			);
		}
	}

	/**
	 * Accepts run configurations that are not ODM. A model exception while checking counts as not
	 * acceptable.
	 */
	protected boolean isPossibleRunConfig(IloRunConfig rc) {
		try {
			return (! rc.isOdm());
		} catch(IloProjectModelException e) {
			return false;
		}
	}
	
	protected void browseLaunchableElements() {
		// Single-slot array used as a sentinel input. getElements(null) returns it, and
		// getElements on it, compared by identity, returns the workspace projects.
		final Object[] root = new Object[1];
		ITreeContentProvider launchableProvider = new ITreeContentProvider() {
			public Object[] getElements(Object inputElement) {
				if (inputElement == null)
					return root;
				if (inputElement == root) {
					IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();
					IloProjectModel model = IloOplCorePlugin.create(wsRoot);
					try {										
						return model.getProjects();
					} catch (IloProjectModelException e) {
						// Model errors are logged and yield no children, so the tree shows an
						// empty branch instead of failing.
						IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);						
						return null;
					}
				}
				if ( inputElement instanceof IloLaunchableContainer ) {
					try {
						return ((IloLaunchableContainer)inputElement).getLaunchableElements();
					} catch (IloProjectModelException e) {
						IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);						
						return null;
					}
				}
				return null;
			}

			public Object getParent(Object element) {
				// An element's parent is its project. Anything that is not a project element has
				// no parent.
				return element instanceof IloProjectElement ? ((IloProjectElement) element).getProjectElement() : null;
			}

			public boolean hasChildren(Object element) {
				// Any launchable container is shown as expandable, even before its elements are
				// loaded.
				return element instanceof IloLaunchableContainer;
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}

			public Object[] getChildren(Object parentElement) {				
				// Children reuse getElements, so the root expands to projects and each container
				// expands to its launchable elements.
				return getElements(parentElement);
			}

			public void dispose() {
			}
		};
		LabelProvider labelProvider = new LabelProvider() {
			public String getText(Object element) {
				return element instanceof IloProjectElement ? ((IloProjectElement) element).getElementName() : "?"; //$NON-NLS-1$
			}
		};
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getShell(), labelProvider, launchableProvider);
		dialog.setValidator(new LaunchableElementSelectionValidator());
		dialog.setTitle(IloMessages.IloLaunchMainTab_selectElement);
		dialog.setInput(root);
		// Only the first selected element is used. The fields and handle are filled only when that
		// element belongs to a project, so cancelling or picking a project-less element leaves
		// them unchanged.
		if (dialog.open() == Window.OK) {
			Object result = dialog.getFirstResult();
			if (result instanceof IloProjectElement) {
				IloProjectElement elt = (IloProjectElement) result;
				IloProject prj = elt.getProjectElement();
				if (prj != null) {
					_projectText.setText(prj.getElementName());
					_eltText.setText(elt.getElementName());
					_memento = elt.getHandleIdentifier();
				}
			}
		}
	}

	/**
	 * Validates the dialog's selection. The OK status is returned only when the first selected
	 * object is a project element that adapts to IRunHandler. An empty selection or any other
	 * object gets an ERROR status, which keeps the dialog's OK button disabled.
	 */
	class LaunchableElementSelectionValidator implements ISelectionStatusValidator {
		public IStatus validate(Object[] selection) {
			if (isValid(selection)) {
				return new Status(IStatus.OK, "ilog.odms.ide.ui", IStatus.OK, "", null); //$NON-NLS-1$ //$NON-NLS-2$
			} 
			return new Status(IStatus.ERROR, "ilog.odms.ide.ui", IStatus.ERROR, "", null); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		private boolean isValid(Object[] selection) {
			if (selection.length == 0)
				return false;
			Object o = selection[0];
			if (o instanceof IloProjectElement) {
				IloProjectElement element = (IloProjectElement) o;
				Object handler = element.getAdapter(IRunHandler.class);
				if (handler != null)
					return true;
				return false;
			}
			return false;
		}
	}
	
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}

	/**
	 * Missing attributes default to empty strings and false. On CoreException the message is shown
	 * as a tab error, and fields not yet set keep their previous contents.
	 */
	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			String projectName = configuration.getAttribute("opl.debugModel.ATTR_PROJECT", ""); //$NON-NLS-1$ //$NON-NLS-2$
			String eltName = configuration.getAttribute("opl.debugModel.ATTR_RUN_CONFIG", ""); //$NON-NLS-1$ //$NON-NLS-2$
			_memento = configuration.getAttribute("opl.debugModel.ATTR_ELEMENT_ID", ""); //$NON-NLS-1$ //$NON-NLS-2$
			_projectText.setText(projectName);
			_eltText.setText(eltName);
			if ( _breakAtFirstBox != null ) {
				boolean breakAtFirst = configuration.getAttribute("opl.debugModel.ATTR_BREAK_AT_FIRST",false); //$NON-NLS-1$
				_breakAtFirstBox.setSelection(breakAtFirst);
			}
		} catch (CoreException ce) {
		    setErrorMessage(ce.getMessage());
		}
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// Names are trimmed when saved, but isValid compares the untrimmed widget text, so
		// surrounding spaces make the stored handle stop matching.
		configuration.setAttribute("opl.debugModel.ATTR_PROJECT", _projectText.getText().trim()); //$NON-NLS-1$
		configuration.setAttribute("opl.debugModel.ATTR_RUN_CONFIG", _eltText.getText().trim()); //$NON-NLS-1$
		configuration.setAttribute("opl.debugModel.ATTR_ELEMENT_ID", _memento); //$NON-NLS-1$
		if ( _breakAtFirstBox != null ) {
			boolean breakAtFirst = _breakAtFirstBox.getSelection();
			configuration.setAttribute("opl.debugModel.ATTR_BREAK_AT_FIRST",breakAtFirst); //$NON-NLS-1$
		}
	}

	public String getName() {
		return IloMessages.IloLaunchMainTab_main;
	}

	public boolean isValid(ILaunchConfiguration launchConfig) {
		// Messages are cleared first so that an earlier error does not linger after the input
		// becomes valid.
		setErrorMessage(null);
		setMessage(null);
		String text = _projectText.getText();
		if (text.length() > 0) {
			// findMember resolves the text as a path under the workspace root, so it must name an
			// existing workspace member.
			if ( ResourcesPlugin.getWorkspace().getRoot().findMember(text) != null) {								
			} else {
				setErrorMessage(IloMessages.IloLaunchMainTab_missingProject);
				return false;
			}
		}
		else {
			// An empty project name is only an informational hint here. Validation continues and
			// fails later if the element cannot be resolved.
			setMessage(IloMessages.IloLaunchMainTab_specifyProject);
		}
							
		// A memento that resolves takes precedence only while it still matches the typed project
		// and element names; otherwise the element is resolved from the names.
		IloProjectElement elt = IloProjectElementUtil.createFromMemento(_memento);
		if ( elt != null && ( elt.getProjectElement() == null
				|| ! elt.getProjectElement().getElementName().equals(_projectText.getText())
				|| ! elt.getElementName().equals(_eltText.getText()) ) ) {
			elt = null;
		}
		if ( elt == null ) {
			// Try from project and element name
			String eltName = _eltText.getText();
			if (eltName.length() > 0) {			
				IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();
				IloProjectModel model = IloOplCorePlugin.create(wsRoot);				
				try {										
					IloProject prj = model.getProject(_projectText.getText());
					// A project that is not a launchable container, including null when the name
					// is not found, fails with the wrong-type error.
					if ( ! (prj instanceof IloLaunchableContainer)) {
						setErrorMessage(IloMessages.IloLaunchMainTab_wrongProjectType);
						return false;						
					}
					elt = ((IloLaunchableContainer)prj).getLaunchableElement(eltName);
					if ( elt == null ) {
						setErrorMessage(IloMessages.IloLaunchMainTab_missingElement);
						return false;						
					}
				} catch (IloProjectModelException e) {
					setErrorMessage(IloMessages.IloLaunchMainTab_missingElement);
					return false;											
				}
				
				if ( elt != null ) {
					// The handle of the element resolved from the names replaces the stored one,
					// so the next performApply saves the identifier of what the names point to.
					_memento = elt.getHandleIdentifier();
				}
				
				return true;
				
			} else {
				// An empty element name gives an informational prompt, not an error, yet the tab
				// still reports invalid.
				setMessage(IloMessages.IloLaunchMainTab_specifyElement);	
				return false;
			}
		}

		// Reached when the stored handle resolved and still matches both the typed project and
		// element names.
		return true;
	}

	public Image getImage() {
		return IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_RUNCONFIG);
	}

}
