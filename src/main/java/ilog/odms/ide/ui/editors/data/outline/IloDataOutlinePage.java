/*
 * Outline page for data editors. It shows element-name Positions in normal mode and raw document
 * partitions in debug mode, which a toolbar toggle switches only when debug options are on.
 * createControl installs the providers, sets the stored input, attaches a document listener and
 * applies the alphabetical sort, which is on by default. The listener attaches only there, so
 * setInput must come before createControl for edits to refresh the tree. Each edit reschedules one
 * refresh for 1000 ms later, and selecting an entry highlights its range in the editor.
 */
package ilog.odms.ide.ui.editors.data.outline;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIDebugOptions;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.editors.common.IloCommonEditor;
import ilog.odms.ide.ui.editors.common.outline.IloOutlinePartitionContentProvider;
import ilog.odms.ide.ui.editors.common.outline.IloOutlinePartitionLabelProvider;

import java.util.HashMap;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

public class IloDataOutlinePage extends ContentOutlinePage implements
		IDocumentListener {
	private final ITextEditor _editor;
	/**
	 * Viewer input in normal mode, and the key used to find the document for register and
	 * unregister.
	 */
	private IEditorInput _input;

	private IContentProvider _contentProvider;
	private IContentProvider _partitionContentProvider = null;
	private ILabelProvider _partitionLabelProvider = null;
	private LabelProvider _labelProvider;
	private Action _alphaSortAction;
	private Action _switchModeAction;

	/**
	 * Created on first use, when sorting is switched on.
	 */
	private IloDataOutlineSorter _sorter = null;

	public IloDataOutlinePage(ITextEditor editor) {
		super();
		// Runs before _editor is assigned, which works because the actions only reach _editor
		// through getSorter when they run.
		createActions();
		_editor = editor;

	}

	public IloDataOutlineSorter getSorter() {
		if (_sorter == null) {
			_sorter = new IloDataOutlineSorter(_editor.getDocumentProvider());
		}
		return _sorter;
	}

	public Action getSortAction() {
		return _alphaSortAction;
	}

	private void createActions() {
		// Swaps the comparator with redraw suspended, so the tree repaints once.
		_alphaSortAction = new Action(null, Action.AS_CHECK_BOX) {
			@Override
			public void run() {
				getTreeViewer().getTree().setRedraw(false);
				if (isChecked())
					getTreeViewer().setComparator(getSorter());
				else
					getTreeViewer().setComparator(null);
				getTreeViewer().getTree().setRedraw(true);
			}
		};
		// The switch action exists only in debug mode; createToolBar skips it when it is null.
		if (IloUIDebugOptions.DEBUG) {
			_switchModeAction = new Action(null, Action.AS_CHECK_BOX) {
				@Override
				public void run() {
					switchMode();
				}
			};
			_switchModeAction
					.setImageDescriptor(IloUIPluginImages.DESC_OUTLINE_DETAILED);
			_switchModeAction.setToolTipText("Switch mode");
		}
		_alphaSortAction
				.setImageDescriptor(IloUIPluginImages.DESC_OUTLINE_SORT);
		_alphaSortAction.setToolTipText(IloMessages.outline_sort);
		// Checked by default, and createControl runs the action once so the sort is applied from
		// the start.
		_alphaSortAction.setChecked(true);
	}

	/*
	 * true: the outline shows the data elements;
	 * false: the outline shows the raw document partitions (debug mode)
	 */
	private boolean _normal = true;
	/**
	 * Created on the first document change and reused, so timerExec(-1, ...) can cancel the
	 * pending run.
	 */
	Runnable _outliner;

	/**
	 * Flips the mode, clears the input, installs the providers for the new mode, then update sets
	 * the input that mode expects. Any failure while swapping is swallowed, and redraw is turned
	 * back on either way.
	 */
	public void switchMode() {
		_normal = !_normal;
		final TreeViewer viewer = getTreeViewer();
		viewer.getControl().setRedraw(false);
		try {
			// Clearing the input first lets the outgoing content provider get inputChanged with a
			// null new input, so the normal provider removes its position category.
			viewer.setInput(null);

			IContentProvider contentProvider = getContentProvider();
			getTreeViewer().setContentProvider(contentProvider);
			ILabelDecorator labelDecorator = PlatformUI.getWorkbench()
					.getDecoratorManager().getLabelDecorator();
			ILabelProvider labelProvider = getLabelProvider();
			// Styled providers are wrapped with the workbench decorator; plain ones are set
			// directly.
			if (labelProvider instanceof DelegatingStyledCellLabelProvider.IStyledLabelProvider) {
				DecoratingStyledCellLabelProvider decorating = new DecoratingStyledCellLabelProvider(
						(DelegatingStyledCellLabelProvider.IStyledLabelProvider) labelProvider, labelDecorator,
						null);
				viewer.setLabelProvider(decorating);
			} else {
				viewer.setLabelProvider(labelProvider);
			}
		} catch (Throwable t) {

		}
		viewer.getControl().setRedraw(true);
		update();
	}

	/**
	 * The debug-mode providers are created on the first switch and then kept.
	 */
	public IContentProvider getContentProvider() {
		if (_normal)
			return _contentProvider;
		else if (_partitionContentProvider == null)
			_partitionContentProvider = new IloOutlinePartitionContentProvider();
		return _partitionContentProvider;
	}

	public ILabelProvider getLabelProvider() {
		if (_normal)
			return _labelProvider;
		else if (_partitionLabelProvider == null)
			_partitionLabelProvider = createPartitionLabelProvider();
		return _partitionLabelProvider;
	}

	public void createToolBar() {
		IToolBarManager mgr = getSite().getActionBars().getToolBarManager();
		if (_switchModeAction != null) {
			mgr.add(_switchModeAction);
		}
		mgr.add(_alphaSortAction);
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		createToolBar();

		TreeViewer viewer = getTreeViewer();

		_contentProvider = new IloDataOutlineContentProvider(_editor);
		viewer.setContentProvider(_contentProvider);

		// The label provider keeps the input as it is now, so a later setInput does not change
		// where labels are read from.
		_labelProvider = new IloDataOutlineLabelProvider(_editor, _input);
		viewer.setLabelProvider(_labelProvider);

		if (_input != null) {
			viewer.setInput(_input);
		}
		register();
		// Applies or removes the sort according to the checked state, which is initially checked.
		_alphaSortAction.run();
	}

	/**
	 * Refreshes the view but does not attach the document listener.
	 */
	public void setInput(Object input) {
		_input = (IEditorInput) input;
		update();
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		super.selectionChanged(event);

		ISelection selection = event.getSelection();
		if (selection.isEmpty()) {
			_editor.resetHighlightRange();
		} else {
			Object sel = ((IStructuredSelection) selection).getFirstElement();
			int start = -1;
			int length = -1;
			// Normal mode selects Positions and debug mode selects typed regions; anything else
			// leaves start at -1, so nothing is highlighted.
			if (sel instanceof Position) {
				Position position = (Position) sel;
				start = position.getOffset();
				length = position.getLength();
			} else if (sel instanceof ITypedRegion) {
				ITypedRegion reg = (ITypedRegion) sel;
				start = reg.getOffset();
				length = reg.getLength();
			}
			try {
				// The editor is assumed to be an IloCommonEditor; a range it rejects clears the
				// highlight.
				if (start != -1 && length != -1)
					((IloCommonEditor) _editor).highlightPosition(start,
							length);
			} catch (IllegalArgumentException x) {
				_editor.resetHighlightRange();
			}
		}
	}

	public void update() {
		if (!_normal) {
			updateDebugPartitions();
		} else {
			updateNormal();
		}
	}

	/**
	 * Setting the same input again makes the viewer fetch new children, which rebuilds the
	 * Positions, and then expands them all.
	 */
	public void updateNormal() {
		TreeViewer viewer = getTreeViewer();

		if (viewer != null) {
			Control control = viewer.getControl();
			if (control != null && !control.isDisposed()) {
				control.setRedraw(false);
				viewer.setInput(_input);
				viewer.expandAll();
				control.setRedraw(true);
			}
		}
	}

	public void updateDebugPartitions() {
		TreeViewer viewer = getTreeViewer();

		Control control = null;
		if (viewer != null) {
			control = viewer.getControl();
		}
		if (control != null && !control.isDisposed()) {
			control.setRedraw(false);
		}
		if (viewer != null) {
			// In debug mode the viewer input is the document itself rather than the editor input.
			viewer.setInput(((IloCommonEditor) _editor).getDocument());
		}
		if (control != null && !control.isDisposed())
			control.setRedraw(true);
	}

	/**
	 * Maps each data partition type to its icon for the debug view.
	 */
	public IloOutlinePartitionLabelProvider createPartitionLabelProvider() {
		HashMap<String, ImageDescriptor> typesToIcons = new HashMap<String, ImageDescriptor>();

		typesToIcons.put("__data_comment",
				IloUIPluginImages.DESC_OBJS_COMMENT);

		typesToIcons.put("__data_value",
				IloUIPluginImages.DESC_OBJS_TIME);

		typesToIcons.put("__data_connect",
				IloUIPluginImages.DESC_OBJS_DATAFILE);

		typesToIcons.put("__data_script",
				IloUIPluginImages.DESC_OBJS_SCRIPT);

		typesToIcons.put("__data_string",
				IloUIPluginImages.DESC_OBJS_STRING);

		typesToIcons.put(IDocument.DEFAULT_CONTENT_TYPE,
				IloUIPluginImages.DESC_OBJS_COMPLETION_ELEMENT);

		return new IloOutlinePartitionLabelProvider(typesToIcons);
	}

	private void register() {
		if (_input != null) {
			IDocument document = _editor.getDocumentProvider().getDocument(
					_input);
			if (document != null) {
				document.addDocumentListener(this);
			}
		}
	}

	private void unregister() {
		if (_input != null) {
			IDocument document = _editor.getDocumentProvider().getDocument(
					_input);
			if (document != null) {
				document.removeDocumentListener(this);
			}
		}
	}

	@Override
	public void dispose() {
		unregister();
		super.dispose();
	}

	public void documentAboutToBeChanged(DocumentEvent event) {
	}

	/**
	 * Quiet period, in milliseconds, before an edit refreshes the outline.
	 */
	private final int _delay = 1000;

	public void documentChanged(DocumentEvent event) {
		if (_outliner == null)
			_outliner = new Runnable() {
				public void run() {
					update();
				}
			};
		// Cancelling before rescheduling makes a burst of edits end in one update. Example: edits
		// at 0, 300 and 800 ms give a single update at about 1800 ms. Display.getCurrent() is
		// non-null only on the UI thread.
		Display.getCurrent().timerExec(-1, _outliner);
		Display.getCurrent().timerExec(_delay, _outliner);
	}
}
