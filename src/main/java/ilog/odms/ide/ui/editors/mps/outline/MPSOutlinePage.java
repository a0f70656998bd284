/*
 * Shows an outline of the MPS editor's keyword lines and keeps it current while the document is
 * edited. Each document change restarts a display timer. When the timer fires, update cancels and
 * reschedules a background system job that rebuilds an MPSOutlineModel from the whole document.
 * The job's done listener passes the model from a run that returned OK to the UI thread, where
 * updateFromModel installs it in the tree viewer. Selecting an outline entry highlights its range
 * in the editor. The label provider captures _input when createControl runs, so setInput must be
 * called first for labels to find the document.
 */
package ilog.odms.ide.ui.editors.mps.outline;

import ilog.odms.ide.ui.IloUIDebugOptions;
import ilog.odms.ide.ui.editors.common.IloCommonEditor;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * The content outline page for the MPS editor. The viewer implements a proper
 * model-based viewing approach.
 */
public class MPSOutlinePage extends ContentOutlinePage implements IAdaptable {

	/**
	 * Debounce delay in milliseconds, restarted on every document change.
	 */
	private final int _milli = IloUIDebugOptions.CHECKMILLI;
	private final Runnable _outliner;
	private final IDocument _mpsDocument;
	private final UpdateJob _updateJob;
	private IDocumentListener _documentListener;

	public static String UPDATEJOBNAME = "MPS Outline Update"; // NOSONAR

	class UpdateJob extends Job {

		private MPSOutlineModel _model;

		public UpdateJob() {
			super(UPDATEJOBNAME);
			setSystem(true);
			// Runs when a job run ends. Any result other than OK_STATUS, such as a cancelled run,
			// leaves the viewer untouched.
			addJobChangeListener(new JobChangeAdapter() {
				@Override
				public void done(IJobChangeEvent event) {
					IStatus r = event.getResult();
					if (r != Status.OK_STATUS)
						return;
					final MPSOutlineModel model = getModel();
					if (model == null)
						return;
					// Viewer changes must run on the SWT UI thread, so the model is handed over
					// with asyncExec.
					PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							updateFromModel(model);
						}
					});
				}
			});
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			// The full scan finishes before cancellation is checked, so a cancelled run still pays
			// for the scan, but its model is never shown.
			_model = new MPSOutlineModel(_mpsDocument);
			if (monitor.isCanceled())
				return Status.CANCEL_STATUS;
			return Status.OK_STATUS;
		}

		public MPSOutlineModel getModel() {
			return _model;
		}
	}

	/** the editor we belong to */
	private final ITextEditor _editor;

	private IEditorInput _input;

	public MPSOutlinePage(ITextEditor manager, IDocument doc, IPath filePath) {
		super();
		_editor = manager;
		_mpsDocument = doc;
		_updateJob = new UpdateJob();
		_outliner = new Runnable() {
			@Override
			public void run() {
				update();
			}
		};

		// Without a document no listener is created, so edits never trigger updates; only setInput
		// and createControl schedule one.
		if (_mpsDocument != null) {
			_documentListener = new IDocumentListener() {
				@Override
				public void documentAboutToBeChanged(final DocumentEvent event) {
					// nothing
				}

				@Override
				public void documentChanged(final DocumentEvent event) {
					// A delay of -1 removes any pending run, and the second call starts a fresh
					// delay. A burst of keystrokes therefore causes one update, _milli ms after
					// the last change.
					Display.getCurrent().timerExec(-1, _outliner);
					Display.getCurrent().timerExec(_milli, _outliner);
				}
			};
			_mpsDocument.addDocumentListener(_documentListener);
		}
	}

	@Override
	public void dispose() {
		if (_mpsDocument != null && _documentListener != null)
			_mpsDocument.removeDocumentListener(_documentListener);
		// Display.getCurrent returns null off the UI thread, so the pending timer is cleared only
		// when dispose runs on that thread.
		Display display = Display.getCurrent();
		if (display != null)
			display.timerExec(-1, _outliner);
		// A scan already in progress still completes, but it then returns CANCEL_STATUS and its
		// model is dropped.
		_updateJob.cancel();
		super.dispose();
	}

	public void setInput(Object input) {
		// Any input that is not an IEditorInput makes this cast throw a ClassCastException.
		_input = (IEditorInput) input;
		update();
	}

	/**
	 * Returns the tree viewer.
	 * 
	 * @return the tree viewer
	 */
	public TreeViewer getTheViewer() {
		return getTreeViewer();
	}

	/**
	 * Updates the outline page.
	 */
	public void update() {
		// Cancelling first means only the latest request counts. A waiting run is removed, a
		// running one ends as cancelled, and a new run is queued.
		_updateJob.cancel();
		_updateJob.schedule();
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		if (_documentListener != null)
			_mpsDocument.addDocumentListener(_documentListener);

		TreeViewer viewer = getTreeViewer();
		// The label provider keeps the current _input value; a later setInput does not reach it.
		ILabelProvider labelProvider = new MPSOutlineLabelProvider(_editor, _input);
		viewer.setLabelProvider(labelProvider);
		IContentProvider contentProvider = new MPSOutlineContentProvider(_editor);
		viewer.setContentProvider(contentProvider);

		update();

	}

	public Object getAdapter(Class adapter) {
		return null;
	}

	/**
	 * Runs on the UI thread. Returns quietly if the page has no viewer yet or its control is
	 * already disposed.
	 */
	void updateFromModel(MPSOutlineModel model) {
		Control ctrl = null;
		TreeViewer v = getTreeViewer();
		if (v == null || v.getControl().isDisposed())
			return;
		ctrl = v.getControl();
		// Redraw is switched off around the two setInput calls, so the briefly empty tree is never
		// painted.
		if (ctrl != null && !ctrl.isDisposed())
			ctrl.setRedraw(false);
		v.setInput(null);
		v.setInput(model);
		if (ctrl != null && !ctrl.isDisposed())
			ctrl.setRedraw(true);

	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		super.selectionChanged(event);

		ISelection selection = event.getSelection();
		// An empty selection clears the editor highlight.
		if (selection.isEmpty()) {
			_editor.resetHighlightRange();
		} else {
			int start = -1;
			int length = -1;

			// Only the first selected element is used. Position and ITypedRegion both supply a
			// range. Any other element leaves start and length at -1, so nothing is highlighted.
			Object sel = ((IStructuredSelection) selection).getFirstElement();
			if (sel instanceof Position) {
				Position reg = (Position) sel;
				start = reg.getOffset();
				length = reg.getLength();
			} else if (sel instanceof ITypedRegion) {
				ITypedRegion reg = (ITypedRegion) sel;
				start = reg.getOffset();
				length = reg.getLength();
			}
			try {
				// The cast requires the owning editor to be an IloCommonEditor. If the editor
				// rejects the range with IllegalArgumentException, the highlight is cleared
				// instead.
				if (start != -1 && length != -1)
					((IloCommonEditor) _editor).highlightPosition(start, length);
			} catch (IllegalArgumentException x) {
				_editor.resetHighlightRange();
			}
		}
	}
}
