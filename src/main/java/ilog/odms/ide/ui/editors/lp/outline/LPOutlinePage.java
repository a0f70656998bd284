package ilog.odms.ide.ui.editors.lp.outline;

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
 * This OutlinePage works on a LP file editor and contains a Tree to show
 * the sections of the file.
 */
@SuppressWarnings({"unchecked","unused"})
public class LPOutlinePage extends ContentOutlinePage implements IAdaptable {

  // On significant changes to the document, this page does
  // a full update. The page isn't sensitive to every key stroke,
  // so we want to minimize the number of updates done while
  // editing. This variable tracks a delay before doing updates.
  private final int _milli = IloUIDebugOptions.CHECKMILLI;

  // Reposted on each document change so one update runs only after typing pauses.
  private final Runnable _outliner; // Implements the Runnable/delay

  private final UpdateJob _updateJob;

  private final IDocument _lpDocument;

  public static String UPDATEJOBNAME = "LP Outline Update"; //$NON-NLS-1$

  private final ITextEditor _editor;

  private IEditorInput _input;

  private IDocumentListener _documentListener;

  public LPOutlinePage(final ITextEditor editor, final IDocument document,
      final IPath filePath) {
    _editor = editor;
    _lpDocument = document;
    _updateJob = new UpdateJob();
    
    _outliner = new Runnable() {
      public void run() {
        update();
      }
    };

    
    if (_lpDocument != null) {
      // Add a document listener to detect any significant changes to
      // the document.
      _documentListener = new IDocumentListener() {
        public void documentAboutToBeChanged(final DocumentEvent event) {
        }

        public void documentChanged(final DocumentEvent event) {
          // timerExec(-1, ...) cancels a pending run of the same runnable, then it is re-armed. A
          // burst of keystrokes therefore yields a single update _milli ms after the last one.
          // Display.getCurrent() is null off the UI thread, so this relies on document changes
          // arriving on the UI thread.
          Display.getCurrent().timerExec(-1, _outliner);
          Display.getCurrent().timerExec(_milli, _outliner);
        }
      };
      _lpDocument.addDocumentListener(_documentListener);
    }

  }

  public void setInput(Object input) {
  	// The input must be an IEditorInput, or the cast throws ClassCastException.
  	_input = (IEditorInput)input;
    update();
  }

  public void dispose() {
    if (_lpDocument != null && _documentListener != null) {
      _lpDocument.removeDocumentListener(_documentListener);
    }
    super.dispose();
  }

  public TreeViewer getTheViewer() {
    return getTreeViewer();
  }

  /**
   * Cancel the update-job if running, and kick-off an asynchronous outline
   * update-job.
   */
  public void update() {
    // Cancelling a running job only flags its monitor, and scheduling a running job queues another
    // run after it. The most recent request therefore always ends with a fresh model.
    _updateJob.cancel();
    _updateJob.schedule();
  }

  /*
   * createControl() is where the outline page gets initiated
   * 
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.ui.views.contentoutline.ContentOutlinePage#createControl(org
   * .eclipse.swt.widgets.Composite)
   */
  public void createControl(final Composite parent) {
        
  	super.createControl(parent);
    if (_documentListener != null) {
      _lpDocument.addDocumentListener(_documentListener);
    }
    final TreeViewer viewer = getTreeViewer();
    // The label provider keeps the input held at this moment; a later setInput does not reach it.
    final ILabelProvider labelProvider = new LPOutlineLabelProvider(_editor, _input);
    viewer.setLabelProvider(labelProvider);

    final IContentProvider contentProvider = new LPOutlineContentProvider(_editor);
    viewer.setContentProvider(contentProvider);

    // Schedule the job that sets the viewer's input.
    update();
  } 

  public Object getAdapter(final Class adapter) {
    // No adapters are offered.
    return null;
  }

  /**
   * This update method is used to update the structure of the Tree. This must
   * be accomplished with the TreeViewer functions of SetInput or Refresh,
   * because the tree is needs rebuild entirely.
   * 
   * @param contents
   */
  void updateFromModel(final LPOutlineModel contents) {
    final TreeViewer viewer = getTreeViewer();
    Control control = null;
    if (viewer != null) {
      control = viewer.getControl();
    }
    // Redraw is suspended while the tree is rebuilt. Each control call is guarded because the page
    // may already be closed when the async update arrives.
    if (control != null && !control.isDisposed()) {
      control.setRedraw(false);
    }

    // Note: for some reason even the following explicit setInput
    // is not enough. It's necessary to set the viewer's input
    // to null, then back to the content.
    if (viewer != null) {
      viewer.setInput(null);
      viewer.setInput(contents);
    }

    if (control != null && !control.isDisposed()) {
      control.setRedraw(true);
    }
  }

  /**
   * This class is used to delay a full outline update rebuild.
   */
  class UpdateJob extends Job {

    private LPOutlineModel _model;

    public UpdateJob() {
      super(LPOutlinePage.UPDATEJOBNAME);
      // As a system job it does not appear in the progress UI.
      setSystem(true);

      // Once the job has completed successfully, push the new model
      // to the viewer.
      addJobChangeListener(new JobChangeAdapter() {

        public void done(final IJobChangeEvent event) {

          // Queue a runnable() to update the viewer.
          if (event.getResult() == Status.OK_STATUS) {
            // The model is copied to a local so that a later run overwriting _model cannot change
            // what this runnable shows.
            final LPOutlineModel model = getModel();
            if (model != null) {
              // done() runs on a worker thread, and the viewer may only be touched on the UI
              // thread.
              PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
                public void run() {
                  updateFromModel(model);
                }
              });
            }
          }
        }
      });
    }

    protected IStatus run(final IProgressMonitor monitor) {
      // Reads the whole document on the job thread.
      _model = new LPOutlineModel(_lpDocument);
      // Cancellation is checked only after the model is built; building itself is not interrupted.
      if (monitor.isCanceled()) {
        return Status.CANCEL_STATUS;
      }
      return Status.OK_STATUS;
    }

    /**
     * @return LPOutlineModel
     */
    public LPOutlineModel getModel() {
      return _model;
    }
  }

  /**
   * Gets reported when a selection change takes place in the Tree. If there is
   * a selection, the selected text is highlighted in the document (which does
   * not place focus in the document). If the tree is clear, clear the
   * highlight.
   * 
   * @param event
   */
  public void selectionChanged(final SelectionChangedEvent event) {
    super.selectionChanged(event);

    final ISelection selection = event.getSelection();
    // -1 means the first selected element was neither a Position nor an ITypedRegion, so nothing
    // is highlighted.
    int start = -1;
    int length = -1;
    if (selection.isEmpty()) {
      _editor.resetHighlightRange();
    } else {
      final Object sel = ((IStructuredSelection) selection)
          .getFirstElement();
      if (sel instanceof Position) {
        final Position position = (Position) sel;
        start = position.getOffset();
        length = position.getLength();
      } else if (sel instanceof ITypedRegion) {
        final ITypedRegion reg = (ITypedRegion) sel;
        start = reg.getOffset();
        length = reg.getLength();
      }
      try {
        // The cast requires the editor to be an IloCommonEditor.
        if (start != -1 && length != -1) {
           ((IloCommonEditor)_editor).highlightPosition(start,length);
        }
      } catch (final IllegalArgumentException e) {
        // A range the editor rejects clears the highlight instead of leaving an old one.
        _editor.resetHighlightRange();
      }
    }
  }
}
