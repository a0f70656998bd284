/*
 * Shows an outline of a model document in an Eclipse outline page. Each document edit restarts a
 * display timer, and when it fires it calls update(). In normal mode, update() reschedules a
 * background system job that parses the document into an IloModelOutlineModel. When that job
 * finishes with OK status, it hands the model to the UI thread, which saves the expansion state of
 * the root nodes, sets the new input and restores that state. A debug partition mode instead gives
 * the raw document to a partition content provider. A workspace listener rebuilds the outline when
 * a file the model imports changes, and dispose() removes both listeners.
 */
package ilog.odms.ide.ui.editors.model.outline;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIDebugOptions;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.editors.common.outline.IloOutlinePartitionContentProvider;
import ilog.odms.ide.ui.editors.common.outline.IloOutlinePartitionLabelProvider;

import java.util.HashMap;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * Adaptable only so the workbench can ask it for a help context provider; every other adapter
 * request gets null.
 */
public class IloModelOutlinePage extends ContentOutlinePage implements
		IAdaptable {

	private Action _detailedAction;
	private Action _alphaSortAction = null;
	private Action _switchModeAction = null;
	private Action _astModeAction = null;
	private IloModelOutlineSorter _sorter = null;
	/**
	 * Delay in milliseconds between the last document edit and the outline rebuild.
	 */
	private final int _milli = IloUIDebugOptions.CHECKMILLI;
	/**
	 * One shared instance, because timerExec(-1, _outliner) cancels a pending timer only for the
	 * same runnable object.
	 */
	private final Runnable _outliner;
	private final IDocument _modelDocument;
	private final IPath _modelPath;
	/**
	 * A single job instance is reused, so each update cancels and reschedules it instead of
	 * starting parallel builds.
	 */
	private final UpdateJob _updateJob;
	/**
	 * Stays null when the page was created without a document, so every later add or remove is
	 * guarded by a null check.
	 */
	private IDocumentListener _documentListener;

	
	
	// the label provider
	IloModelOutlineLabelProvider _labelProvider = new IloModelOutlineLabelProvider();

	/**
	 * Builds the outline model off the UI thread and publishes it only when the run ends with OK
	 * status.
	 */
	class UpdateJob extends Job {

		private IloModelOutlineModel _model;

		public UpdateJob() {
			super(UPDATEJOBNAME);
			setSystem(true);
			addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					// A cancelled run returns CANCEL_STATUS, so a build overtaken by a newer edit
					// never reaches the viewer. The viewer may only be touched on the UI thread,
					// which is why the model is passed on through asyncExec.
					if (event.getResult() == Status.OK_STATUS) {
						final IloModelOutlineModel model = getModel();
						if (model != null)
							PlatformUI.getWorkbench().getDisplay()
									.asyncExec(new Runnable() {
										public void run() {
											updateFromModel(model);
										}
									});
					}
				}
			});
		}

		protected IStatus run(IProgressMonitor monitor) {
			// The result is stored even for a cancelled run, but the done listener reads it only
			// after an OK result.
			_model = buildModel(monitor);
			if (monitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
			return Status.OK_STATUS;
		}

		public IloModelOutlineModel getModel() {
			return _model;
		}
	}

	/**
	 * createActions() runs first because createControl() and buildModel() read the actions'
	 * checked states.
	 */
	public IloModelOutlinePage(IDocument document, IPath path) {
		createActions();
		_modelDocument = document;
		_modelPath = path;
		_updateJob = new UpdateJob();
		_outliner = new Runnable() {
			public void run() {
				update();
			}
		};
		if (_modelDocument != null) {
			_documentListener = new IDocumentListener() {
				public void documentAboutToBeChanged(DocumentEvent event) {
				}

				public void documentChanged(DocumentEvent event) {
					// The pending timer is cancelled before a new one is armed, so a burst of
					// edits triggers a single update _milli ms after the last keystroke.
					Display.getCurrent().timerExec(-1,_outliner);
					Display.getCurrent().timerExec(_milli,_outliner);
				}
			};
			_modelDocument.addDocumentListener(_documentListener);
		}
	}

	/**
	 * Called from the build job's worker thread, which reads the checkbox state the user last set.
	 */
	public boolean isDetailed() {
		return _detailedAction.isChecked();
	}

	public IloModelOutlineSorter getSorter() {
		if (_sorter == null)
			_sorter = new IloModelOutlineSorter();
		return _sorter;
	}

	/**
	 * The detailed toggle is added only together with the switch-mode action, which createActions
	 * builds only under the DEBUG option. The AST toggle additionally needs
	 * EXPERIMENTAL_ASTOUTLINE.
	 */
	public void createToolBar() {
		IToolBarManager mgr = getSite().getActionBars().getToolBarManager();
		if (_switchModeAction != null) {
			mgr.add(_switchModeAction);
			mgr.add(_detailedAction);
		}
		if(_astModeAction != null)
			mgr.add(_astModeAction);
		mgr.add(_alphaSortAction);
	}

	public void createActions() {

		_detailedAction = new Action(null, IAction.AS_CHECK_BOX) {

			// Changing the level of detail needs a full rebuild, because buildModel reads
			// isDetailed().
			public void run() {
				update();
			}
		};
		_detailedAction.setImageDescriptor(IloUIPluginImages.DESC_OUTLINE_DETAILED);
		_detailedAction.setToolTipText(IloMessages.outline_detailed);

		_alphaSortAction = new Action(null, IAction.AS_CHECK_BOX) {
			public void run() {
				// Redraw is turned off while the comparator changes and the tree is fully
				// expanded, so the user does not see the intermediate states. Unchecking sets the
				// comparator to null, which restores the content provider's order.
				getTreeViewer().getTree().setRedraw(false);
				getTreeViewer()
						.setComparator(isChecked() ? getSorter() : null);
				getTreeViewer().expandAll();
				getTreeViewer().getTree().setRedraw(true);
			}
		};
		_alphaSortAction.setImageDescriptor(IloUIPluginImages.DESC_OUTLINE_SORT);
		_alphaSortAction.setToolTipText(IloMessages.outline_sort);
		// Sorting starts on, but setChecked does not run the action, so createControl() calls
		// run() once to apply the comparator.
		_alphaSortAction.setChecked(true);
		if (IloUIDebugOptions.DEBUG) {
			_switchModeAction = new Action(null, IAction.AS_CHECK_BOX) {
				public void run() {
					switchMode();
				}
			};
			_switchModeAction.setImageDescriptor(IloUIPluginImages.DESC_OUTLINE_SCRIPTS);
			_switchModeAction.setToolTipText("Switch mode (partitions/normal)");
			// Checked means partition mode, which is the inverse of _normal.
			_switchModeAction.setChecked(!_normal);
			if(IloUIDebugOptions.EXPERIMENTAL_ASTOUTLINE) {
				_astModeAction = new Action(null, IAction.AS_CHECK_BOX) {
					public void run() {
						switchAst();
					}
				};
				_astModeAction.setImageDescriptor(IloUIPluginImages.DESC_OUTLINE_ASTMODE);
				_astModeAction.setToolTipText("AST mode");
				_astModeAction.setChecked(false);
			}
		}
	}

	public TreeViewer getTheViewer() {
		return getTreeViewer();
	}

	private IContentProvider _partitionContentProvider = null;
	private final IContentProvider _normalContentProvider = new IloModelOutlineContentProvider();
	private boolean _normal = true;
	private IResourceChangeListener _resourceListener;
	/**
	 * Expansion flags for the ten root nodes, written by saveExpansion() before each new input and
	 * read back by restoreExpansion().
	 */
	private boolean _isPreDataIntExpanded;
	private boolean _isPreDataExtExpanded;
	private boolean _isPreTypesExpanded;
	private boolean _isPreScriptExpanded;
	private boolean _isDvarExpanded;
	private boolean _isDExprExpanded;
	private boolean _isConstraintsExpanded;
	private boolean _isPostTypesExpanded;
	private boolean _isPostDataExpanded;
	private boolean _isPostScriptExpanded;

	/**
	 * Flips between the normal model outline and the partition view. The input is cleared before
	 * the providers are swapped, so the new content provider never sees an input of the other
	 * kind. Styled label providers are wrapped with the workbench decorator, as in
	 * createControl(). Any failure is swallowed, but redraw is still turned back on and update()
	 * repopulates the tree for the new mode.
	 */
	public void switchMode() {
		_normal = !_normal;
		final TreeViewer viewer = getTreeViewer();
		viewer.getControl().setRedraw(false);
		try {
			getTreeViewer().setInput(null);
			ILabelProvider labelProvider = getLabelProvider();
			getTreeViewer().setContentProvider(getContentProvider());
			if(labelProvider instanceof DelegatingStyledCellLabelProvider.IStyledLabelProvider) {
				ILabelDecorator labelDecorator = 
					PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator();
				DecoratingStyledCellLabelProvider decorating = 
					new DecoratingStyledCellLabelProvider((DelegatingStyledCellLabelProvider.IStyledLabelProvider)labelProvider, labelDecorator, null);
					viewer.setLabelProvider(decorating);
			} else
				viewer.setLabelProvider(labelProvider);
		} catch (Throwable e) {
		}
		viewer.getControl().setRedraw(true);
		update();
	}
	
	public void switchAst()
	{
		update();
	}

	/**
	 * The partition provider is created on first use and then kept for later switches.
	 */
	public IContentProvider getContentProvider() {
		if (_normal)
			return _normalContentProvider;
		if (_partitionContentProvider == null)
			_partitionContentProvider = new IloOutlinePartitionContentProvider();
		return _partitionContentProvider;
	}
	
	private ILabelProvider _partitionLabelProvider = null;
	
	public ILabelProvider getLabelProvider() {
		if (_normal)
			return _labelProvider;
		if (_partitionLabelProvider == null) 
			_partitionLabelProvider = createPartitionLabelProvider();
		return _partitionLabelProvider;
	}
	
	/**
	 * Maps each partition content type to its icon; plain model text uses the default content type
	 * and gets the model file icon.
	 */
	public IloOutlinePartitionLabelProvider createPartitionLabelProvider() {
		HashMap<String, ImageDescriptor> typesToIcons = new HashMap<String, ImageDescriptor>();
		typesToIcons.put("__model_comment",
				IloUIPluginImages.DESC_OBJS_COMMENT);
		typesToIcons.put("__model_scripting",
				IloUIPluginImages.DESC_OBJS_SCRIPT);
		typesToIcons
				.put("__model_string", IloUIPluginImages.DESC_OBJS_STRING);
		typesToIcons
				.put(IDocument.DEFAULT_CONTENT_TYPE, IloUIPluginImages.DESC_OBJS_MODELFILE);
		return new IloOutlinePartitionLabelProvider(typesToIcons);
	}

	public void createControl(Composite parent) {
		createToolBar();
		super.createControl(parent);
		// The same listener object was already added in the constructor.
		if (_documentListener != null) {
			_modelDocument.addDocumentListener(_documentListener);
		}
		TreeViewer viewer = getTreeViewer();
		
		// The model label provider is wrapped so workbench decorators, such as problem markers,
		// can add to each label.
		ILabelDecorator labelDecorator = 
			PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator();

		DecoratingStyledCellLabelProvider decorating = 
			new DecoratingStyledCellLabelProvider(_labelProvider, labelDecorator, null);
		viewer.setLabelProvider(decorating);
		viewer.setContentProvider(getContentProvider());
		// update() only schedules the asynchronous build; the tree fills in later, when
		// updateFromModel runs.
		update();
		_alphaSortAction.run();
		// refresh the outline when a source imported by the model changes
		_resourceListener = new IResourceChangeListener() {
			// Walks CHANGED children depth first and stops at the first resource whose location is
			// an imported source, so one workspace event triggers at most one update().
			boolean process(IResourceDelta delta) {
				if (delta == null)
					return false;
				IloModelOutlineModel model = (IloModelOutlineModel) getTreeViewer()
						.getInput();
				IResourceDelta[] deltas = delta
						.getAffectedChildren(IResourceDelta.CHANGED);
				for (int i = 0; i < deltas.length; i++) {
					if (process(deltas[i]))
						return true;
					IResource resource = deltas[i].getResource();
					if (resource != null && resource.exists()) {
						IPath loc = resource.getLocation();
						if (loc != null && model.hasImportedSource(loc)) {
							update();
							return true;
						}
					}
				}
				return false;
			}

			public void resourceChanged(IResourceChangeEvent event) {
				Object input = getTreeViewer().getInput();
				// In partition mode the input is an IDocument, so imported-file changes are
				// ignored there.
				if (input != null && input instanceof IloModelOutlineModel)
					process(event.getDelta());
			}
		};
		ResourcesPlugin.getWorkspace().addResourceChangeListener(
				_resourceListener);
	}

	/**
	 * Dispose of the listeners.
	 */
	public void dispose() {
		if (_resourceListener != null) {
			ResourcesPlugin.getWorkspace().removeResourceChangeListener(
					_resourceListener);
			// Cleared so that a second dispose() does not try to remove the listener again.
			_resourceListener = null;
		}
		if (_documentListener != null) {
			_modelDocument.removeDocumentListener(_documentListener);
		}
		super.dispose();
	}

	/**
	 * Roots that were absent from the previous model, and every root on the first build, default
	 * to expanded.
	 */
	private boolean getExpandedState(TreeViewer viewer,
			IloModelOutlineModel oldModel, int root) {
		if (oldModel == null)
			return true;
		if (oldModel.getRoot(root) == null)
			return true;
		return viewer.getExpandedState(oldModel.getRoot(root));
	}

	public static String UPDATEJOBNAME = "Model Outline Update";

	/**
	 * Build the model.
	 * 
	 * @return the model,<code>null</code> if it cannot be built.
	 */

	public IloModelOutlineModel buildModel(IProgressMonitor monitor) {
		// Without a file path nothing can be parsed; update() returns early for the same reason.
		if (_modelPath == null)
			return null;
		try {
			IloModelOutlineModel model = new IloModelOutlineModel(_modelPath);
			model.buildRoots();
			boolean detailed = isDetailed();
			// AST mode exists only when the experimental action was created. If the AST build
			// fails, the error is printed and the partly built model is still cleaned and
			// returned.
			if(_astModeAction != null && _astModeAction.isChecked()) {
				try {
					model.buildModelUsingAST(monitor,_modelDocument,_modelPath,detailed);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				model.buildModel(monitor,_modelDocument,_modelPath,detailed);
			// Roots that received no elements are dropped, so the tree shows only populated
			// sections.
			model.removeEmptyRoots();
			return model;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Runs on the UI thread through the job's asyncExec. A model that is not OK leaves the old
	 * tree in place and only relabels its USING root with the error message.
	 */
	public void updateFromModel(final IloModelOutlineModel model) {
		TreeViewer viewer = getTreeViewer();
		Control control = null;
		if (viewer != null) {
			control = viewer.getControl();
		}
		if (control != null && !control.isDisposed()) {
			control.setRedraw(false);
		}
		try {
			if (viewer != null) {
				if (model.isOk()) {
					// Must run before setInput, because it reads the expansion state from the old
					// input that is still in the viewer.
					saveExpansion();
					viewer.setInput(model);
					// Roots are matched by their constant ids, so the expansion state carries over
					// to the new model's root objects.
					restoreExpansion();
				} else {
					IloModelOutlineElement using = null;
					IloModelOutlineModel oldModel = (IloModelOutlineModel) viewer
							.getInput();
					if (oldModel != null)
						using = oldModel.getRoot(IloModelOutlineElement.USING);
					if (using != null) {
						using.setName(IloMessages.outline_errors);
						viewer.update(using, null);
					}
				}
			}
		} catch (Throwable e) {
		}
		if (control != null && !control.isDisposed()) {
			control.setRedraw(true);
		}
	}
	
	/**
	 * Calling cancel() and then schedule() keeps at most one pending rebuild. A running build that
	 * notices the cancellation returns CANCEL_STATUS, and its model is never shown.
	 */
	public void update() {
		if(_modelPath == null)
			return;
		if (!_normal) {
			updateDebugPartitions();
			return;
		}
		_updateJob.cancel();
		_updateJob.schedule();
	}
	
	/**
	 * In partition mode the document itself becomes the input and the partition content provider
	 * builds the tree from it.
	 */
	public void updateDebugPartitions() {
		if (_modelPath == null)
			return;
		TreeViewer viewer = getTreeViewer();
		Control control = null;
		if (viewer != null) {
			control = viewer.getControl();
		}
		if (control != null && !control.isDisposed()) {
			control.setRedraw(false);
		}

		if (viewer != null) {
			viewer.setInput(_modelDocument);
		}
		if (control != null && !control.isDisposed()) {
			control.setRedraw(true);
		}
	}

	public void saveExpansion() {
		TreeViewer viewer = getTreeViewer();
		IloModelOutlineModel model = null;
		if (viewer != null) {
			model = (IloModelOutlineModel) viewer.getInput();
		}
		_isPreDataIntExpanded = getExpandedState(viewer, model,
				IloModelOutlineElement.PREDATAINTROOT);
		_isPreDataExtExpanded = getExpandedState(viewer, model,
				IloModelOutlineElement.PREDATAEXTROOT);
		_isPreTypesExpanded = getExpandedState(viewer, model,
				IloModelOutlineElement.PRETYPESROOT);

		_isPreScriptExpanded = getExpandedState(viewer, model,
				IloModelOutlineElement.PRESCRIPTSROOT);
		_isDvarExpanded = getExpandedState(viewer, model,
				IloModelOutlineElement.DVARROOT);
		_isDExprExpanded = getExpandedState(viewer, model,
				IloModelOutlineElement.DEXPRROOT);
		_isConstraintsExpanded = getExpandedState(viewer, model,
				IloModelOutlineElement.CONSTRAINTROOT);
		_isPostTypesExpanded = getExpandedState(viewer, model,
				IloModelOutlineElement.POSTTYPESROOT);
		_isPostDataExpanded = getExpandedState(viewer, model,
				IloModelOutlineElement.POSTDATAROOT);
		_isPostScriptExpanded = getExpandedState(viewer, model,
				IloModelOutlineElement.POSTSCRIPTSROOT);
	}

	public void restoreExpansion() {
		TreeViewer viewer = getTreeViewer();
		IloModelOutlineModel model = null;
		if (viewer != null) {
			model = (IloModelOutlineModel) viewer.getInput();
		}
		if (viewer != null && model != null) {
			if (_isPreDataIntExpanded) {
				viewer.expandToLevel(model
						.getRoot(IloModelOutlineElement.PREDATAINTROOT), 1);
			}
			if (_isPreDataExtExpanded) {
				viewer.expandToLevel(model
						.getRoot(IloModelOutlineElement.PREDATAEXTROOT), 1);
			}
			if (_isPreTypesExpanded) {
				viewer.expandToLevel(model
						.getRoot(IloModelOutlineElement.PRETYPESROOT), 1);
			}

			if (_isPreScriptExpanded) {
				viewer.expandToLevel(model
						.getRoot(IloModelOutlineElement.PRESCRIPTSROOT), 1);
			}
			if (_isDvarExpanded) {
				viewer.expandToLevel(model
						.getRoot(IloModelOutlineElement.DVARROOT), 1);
			}

			if (_isDExprExpanded) {
				viewer.expandToLevel(model
						.getRoot(IloModelOutlineElement.DEXPRROOT), 1);
			}
			// Constraints expand through every level, while the other roots open only one level
			// down to their direct children.
			if (_isConstraintsExpanded) {
				viewer.expandToLevel(model
						.getRoot(IloModelOutlineElement.CONSTRAINTROOT),
						AbstractTreeViewer.ALL_LEVELS);
			}
			if (_isPostTypesExpanded) {
				viewer.expandToLevel(model
						.getRoot(IloModelOutlineElement.POSTTYPESROOT), 1);
			}
			if (_isPostDataExpanded) {
				viewer.expandToLevel(model
						.getRoot(IloModelOutlineElement.POSTDATAROOT), 1);
			}
			if (_isPostScriptExpanded) {
				viewer.expandToLevel(model
						.getRoot(IloModelOutlineElement.POSTSCRIPTSROOT), 1);
			}
		}
	}

	/**
	 * Help context id returned for any target in this page.
	 */
	public static String HELP_CONTEXT = "ilog.odms.ide.help.opl_ide_outline";

	private IContextProvider _contextProvider;

	/**
	 * The context provider is created once and reused. A NONE change mask tells the help system
	 * that the context does not depend on the selection.
	 */
	@SuppressWarnings("unchecked")
	public Object getAdapter(final Class adapter) {
		if (IContextProvider.class.equals(adapter)) {
			if (_contextProvider == null) {
				_contextProvider = new IContextProvider() {
					public IContext getContext(Object target) {
						return HelpSystem.getContext(HELP_CONTEXT);
					}

					public int getContextChangeMask() {
						return NONE;
					}

					public String getSearchExpression(
							Object target) {
						return null;
					}
				};
			}
			return _contextProvider;
		}
		return null;
	}

}
