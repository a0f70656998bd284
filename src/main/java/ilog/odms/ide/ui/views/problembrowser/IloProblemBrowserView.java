/*
 * Shows the running model's elements in a two-column tree (name and value), with a combo of
 * solutions above it and a name filter field below it. The view registers with the run singleton
 * when constructed and empties itself when a run terminates. createPartControl builds the widgets,
 * installs the hover and key listeners, and then restores the sort and filter toggles from the
 * memento that saveState wrote. Choosing a solution in the combo calls handleSolutionChanged,
 * which asks the run controller for that pool entry and disables the combo. updateVariables later
 * refreshes the affected labels and enables the combo again. Elements that have a custom view get
 * a hover button that opens them in the element editor.
 */
package ilog.odms.ide.ui.views.problembrowser;

import com.ibm.icu.text.DateFormat;

import ilog.odms.ide.core.IloSolutionRevision;
import ilog.odms.ide.core.run.IRunController;
import ilog.odms.ide.core.run.IRunListener;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.opllang.interfaces.IModelBridge;
import ilog.odms.ide.opllang.interfaces.ISolutionBridge;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.editors.elements.IloElementEditorInput;
import ilog.odms.ide.ui.editors.elements.IloElementEditorPart;
import ilog.odms.ide.ui.editors.model.outline.IloModelOutlineElement;

import java.util.ArrayList;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.PendingUpdateAdapter;
import org.eclipse.ui.views.properties.PropertySheet;

public class IloProblemBrowserView extends ViewPart implements
	IRunListener {
    static public final String ID_PROBLEMBROWSER_VIEW =
	    "ilog.odms.ide.ui.views.ProblemBrowserView";

    private TreeViewer _elementsViewer;
    private ComboViewer _solutionsViewer;
    private Action _alphaSortAction;
    private Action _dataFilterAction;
    private Action _dvarFilterAction;
    private Action _dexprFilterAction;
    private Action _constraintFilterAction;
    private Action _postFilterAction;
    /**
     * Holds the saved state passed to init; it is only read later by restoreBooleanAction during
     * createPartControl, and it is null when nothing was saved.
     */
    private IMemento _memento;
    /**
     * The model bridge last given to setInput; the incoming Object is cast without a check.
     */
    private IModelBridge _input;
    /**
     * Single TreeEditor over the elements tree that carries at most one hover button at a time. It
     * is created only after createElementPart, so clearEditor checks it for null.
     */
    private TreeEditor _editor;
    /**
     * Read by the solutions label provider to append a revision suffix to every combo entry;
     * clearView resets it to null.
     */
    private IloSolutionRevision _revision;

    /**
     * The listener added here is removed in dispose, so run notifications reach this view only
     * while the part is alive.
     */
    public IloProblemBrowserView() {
	super();
        IloRunSingleton.getInstance().addRunListener(this);
    }

    public void dispose() {
        IloRunSingleton.getInstance().removeRunListener(this);
        super.dispose();
    }

    public void init(IViewSite site, IMemento memento)
	    throws PartInitException {
	// The memento is only stored here; makeActions consumes it once the controls exist.
	init(site);
	_memento = memento;
    }

    /**
     * Stores 1 for checked and 0 for unchecked under the action's id; restoreBooleanAction treats
     * only 1 as checked.
     */
    private void saveBooleanAction(Action action, IMemento memento) {
	memento.putInteger(action.getId(), action.isChecked() ? 1
		: 0);
    }

    public void saveState(IMemento memento) {
	saveBooleanAction(_alphaSortAction, memento);
	saveBooleanAction(_dataFilterAction, memento);
	saveBooleanAction(_dvarFilterAction, memento);
	saveBooleanAction(_dexprFilterAction, memento);
	saveBooleanAction(_constraintFilterAction,
		memento);
	saveBooleanAction(_postFilterAction, memento);
    }

    /**
     * Created lazily on first use, and the same sorter instance is reused each time alphabetical
     * sorting is switched on.
     */
    private IloProblemBrowserSorter _sorter = null;

    public IloProblemBrowserSorter getSorter() {
	if (_sorter == null)
	    _sorter = new IloProblemBrowserSorter();
	return _sorter;
    }

    public TreeViewer getElementsViewer() {
	return _elementsViewer;
    }

    public ComboViewer getSolutionsViewer() {
	return _solutionsViewer;
    }

    private final class ProblemBrowserValueColumnLabelProvider
	    extends ColumnLabelProvider {
	public ProblemBrowserValueColumnLabelProvider() {
	}

	public String getValueContents(IloProblemBrowserElement element) {
	    return element.getValueContents();
	}

	/**
	 * Newlines are replaced with spaces so that a multi-line value fits on one row, while the
	 * tooltip keeps the full text. A null value stays null, and non-element rows show "...".
	 */
	public String getText(Object object) {
	    if (object instanceof IloProblemBrowserElement) {
		String result =
			getValueContents((IloProblemBrowserElement) object);
		return result == null ? result : result
			.replaceAll("\n", " "); //$NON-NLS-1$ //$NON-NLS-2$
	    }
	    return "..."; //$NON-NLS-1$
	}

	public String getToolTipText(Object object) {
	    if (object instanceof IloProblemBrowserElement) {
		return getValueContents((IloProblemBrowserElement) object);
	    }
	    return "..."; //$NON-NLS-1$
	}

	public Color getBackground(Object object) {
	    return null;
	}
    }

    /**
     * Debounces clicks on the hover button. The first mouse-up opens the data view, and later ones
     * are ignored until more than delay milliseconds have passed. For example, with a first click
     * at t=0, a click at t=600 is ignored and a click at t=1500 opens it again.
     */
    public class WaitingMouseAdapter extends MouseAdapter {
	private final IloProblemBrowserView _pb;
	private IloProblemBrowserElement _element;
	private long _start = -1;
	/**
	 * Debounce interval in milliseconds.
	 */
	private final long delay = 1000;

	public WaitingMouseAdapter(IloProblemBrowserView pb) {
	    _pb = pb;
	}

	public void setElement(IloProblemBrowserElement element) {
	    _element = element;
	    // Resetting the timestamp lets the first click on a newly hovered element open at once,
	    // whatever happened to the previous element.
	    _start = -1;
	}

	public void mouseUp(MouseEvent e) {
	    long current = System.currentTimeMillis();
	    if (_start == -1 || current - _start > delay) {
		_start = System.currentTimeMillis();
		_pb.openDataView(_element);
	    }
	}
    }

    /**
     * One adapter instance is shared by every hover button; setElement retargets it before it is
     * attached to each new button.
     */
    private WaitingMouseAdapter _adapter = null;

    /**
     * The order of calls matters. createElementPart must run first because it creates
     * _elementsViewer, and makeActions must come after the viewer exists because it restores
     * filters and the sorter on it.
     */
    public void createPartControl(Composite parent) {
	if (_adapter == null) {
	    _adapter = new WaitingMouseAdapter(this);
	}
	parent.setLayout(new FillLayout());
	createElementPart(parent);
	final Tree tree = _elementsViewer.getTree();
	_editor = new TreeEditor(tree);

	// Tells the first selected element that it was selected; other selected objects are ignored.
	_elementsViewer
		.addSelectionChangedListener(new ISelectionChangedListener() {
		    public void selectionChanged(SelectionChangedEvent event) {
			ISelection selection = event.getSelection();
			Object obj =
				((IStructuredSelection) selection)
					.getFirstElement();
			if (obj instanceof IloProblemBrowserElement) {
			    ((IloProblemBrowserElement) obj).select();
			}
		    }
		});
	// Pressing space on the tree opens the data view for the first selected row, provided that row
	// holds a browser element.
	tree.addKeyListener(new KeyAdapter() {
	    public void keyReleased(KeyEvent e) {
		if (e.keyCode == SWT.SPACE) {
		    TreeItem[] selection = tree.getSelection();
		    if (selection.length > 0) {
			TreeItem item = selection[0];
			if (item.getData() instanceof IloProblemBrowserElement) {
			IloProblemBrowserElement element =
				(IloProblemBrowserElement) item.getData();
			openDataView(element);
			}
		    }
		}
	    }
	});

	// On every mouse move, the hovered element is pushed to the Properties view if one is open,
	// and the hover button is placed or removed. Moving over empty space or over non-element rows
	// leaves any existing button as it is.
	tree.addMouseMoveListener(new MouseMoveListener() {
	    public void mouseMove(MouseEvent e) {
		TreeItem item = _elementsViewer.getTree().getItem(new Point(
			e.x, e.y));
		if (item != null) {
		    Object data = item.getData();
		    if (data instanceof IloProblemBrowserElement) {
			final IloProblemBrowserElement element =
				(IloProblemBrowserElement) data;
			if (element != null) {
			    // Looks the Properties view up by its id; the result is then cast to
			    // PropertySheet.
			    IViewPart part =
				    IloUIPlugin
					    .getPlugin()
					    .getAnyView(
						    "org.eclipse.ui.views.PropertySheet");
			    if (part != null) {
				PropertySheet propertySheet =
					(PropertySheet) part;
				ISelection selection =
					new StructuredSelection(element);
				propertySheet.selectionChanged(
					IloProblemBrowserView.this,
					selection);
			    }

			    // Returning early when the same row already has a live button avoids rebuilding
			    // the button on each mouse move within that row.
			    if (isShowingButton(element)) {
				TreeItem editedItem = _editor.getItem();
				Control oldEditor = _editor.getEditor();
				if (editedItem == item
					&& !oldEditor.isDisposed()) {
				    return;
				}
				// The previous button is disposed before a new one is made, which keeps at most
				// one button in the tree.
				if (oldEditor != null) {
				    oldEditor.dispose();
				}

				Button button =
					new Button(tree, SWT.PUSH | SWT.FLAT);
				button
					.setImage(IloUIPlugin
						.getImage(IloUIPluginImages.DESC_OPEN_DATAVIEW));
				button
					.setToolTipText(IloMessages.problembrowser_showdataview);
				button.computeSize(15, tree.getItemHeight());
				// The button sits right-aligned in the name column (column 0) and is at least 20
				// pixels wide.
				_editor.horizontalAlignment = SWT.RIGHT;
				_editor.minimumWidth = 20;
				_editor.setEditor(button, item, 0);
				// The shared adapter is retargeted before being added as a listener to this new
				// button, so a click opens the hovered element.
				_adapter.setElement(element);
				button.addMouseListener(_adapter);
				// Space on the focused button opens the element captured for this button.
				button.addKeyListener(new KeyAdapter() {
				    public void keyReleased(KeyEvent e) {
					if (e.keyCode == SWT.SPACE) {
					    openDataView(element);
					}
				    }
				});
			    } else {
				Control oldEditor = _editor.getEditor();
				if (oldEditor != null) {
				    oldEditor.dispose();
				}
			    }
			}
		    }
		}
	    }
	});
	makeActions();
	contributeToActionsBars();
	contributeToMenus();
    }

    public boolean isShowingButton(IloProblemBrowserElement element) {
	return element.hasCustomView();
    }

    /**
     * Refreshes every open element editor found by the editor id. getEditor(false) does not
     * restore editors that are not yet instantiated; those return null and are skipped.
     */
    public void refreshDataViews() {
	IWorkbenchWindow activeWindow =
		PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	IWorkbenchPage page = activeWindow.getActivePage();
	IEditorReference[] references =
		page.findEditors(null, "ilog.odms.ide.ui.editors.ElementEditor", //$NON-NLS-1$
			IWorkbenchPage.MATCH_ID);
	for (int idx = 0; idx < references.length; idx++) {
	    IEditorPart editor = references[idx].getEditor(false);
	    if (editor instanceof IloElementEditorPart) {
		IloElementEditorPart eep = (IloElementEditorPart) editor;
		eep.refresh();
	    }
	}
    }

    /**
     * Returns the opened editor, or null when the element is null, has no custom view, has no info
     * getter, or opening fails. An element with a custom view must be an
     * IloProblemBrowserModelElement for the cast to succeed. A PartInitException is printed and
     * shown in an error dialog instead of being rethrown.
     */
    public IEditorPart openDataView(IloProblemBrowserElement element) {
	if (element != null && element.hasCustomView()) {			
	    try {
		IWorkbenchWindow activeWindow =
			PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IloProblemBrowserModelElement modelElement =
			(IloProblemBrowserModelElement) element;
		if (modelElement.getInfoGetter() == null) return null;
		IloElementEditorInput input =
			new IloElementEditorInput(modelElement);
		return activeWindow.getActivePage().openEditor(input,
			"ilog.odms.ide.ui.editors.ElementEditor"); //$NON-NLS-1$
	    } catch (PartInitException e) {
		e.printStackTrace();
		ErrorDialog.openError(getSite().getShell(), null, null, e.getStatus());
	    }
	}
	return null;
    }

    public void closeElementEditors() {
	IWorkbenchWindow activeWindow =
		PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	IWorkbenchPage page = activeWindow.getActivePage();
	IEditorReference[] editorRefs =
		page.findEditors(null, "ilog.odms.ide.ui.editors.ElementEditor", //$NON-NLS-1$
			IWorkbenchPage.MATCH_ID);
	// Passing false closes the element editors without offering to save them.
	page.closeEditors(editorRefs, false);
    }

    /**
     * Its dialog button opens the data view for the current tree selection, and it returns null,
     * so no cell value is changed.
     */
    class MyCellEditor extends DialogCellEditor {
	public MyCellEditor(Composite parent) {
	    super(parent);
	}

	protected Object openDialogBox(Control cellEditorWindow) {
	    ISelection selection = getElementsViewer().getSelection();
	    Object obj =
		    ((IStructuredSelection) selection).getFirstElement();
	    if (obj instanceof IloProblemBrowserElement) {
		openDataView((IloProblemBrowserElement) obj);
	    }
	    return null;
	}
    }
    
    /**
     * Supplies the name column text and image, plus a styled form that adds decorations and
     * highlights the part matched by the filter.
     */
    class ProblemBrowserColumnLabelProvider extends ColumnLabelProvider
    	implements DelegatingStyledCellLabelProvider.IStyledLabelProvider
    {
	public Image getImage(Object object) {
	    if (object instanceof IloProblemBrowserElement) {
		return ((IloProblemBrowserElement) object).getImage();
	    }
	    return null;
	}
	public String getText(Object object) {
	    if (object instanceof IloProblemBrowserElement) {
		return ((IloProblemBrowserElement) object).getText();
	    }
	    // A PendingUpdateAdapter placeholder shows its own label while deferred children load.
	    if (object instanceof PendingUpdateAdapter) {
		return ((PendingUpdateAdapter) object).getLabel(object);
	    }
	    return ""; //$NON-NLS-1$
	}

	public Color getBackground(Object object) {
	    return null;
	}

	/**
	 * The matched part of a name is drawn in the qualifier colour, then in the bold default font
	 * and underlined.
	 */
	private final StyledString.Styler _styler = new StyledString.Styler() {
	    
	    @Override
	    public void applyStyles(TextStyle textStyle) {
		StyledString.QUALIFIER_STYLER.applyStyles(textStyle);
		textStyle.font = 
			JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		textStyle.underline = true;		
	    }
	};
	
	/**
	 * The element text is followed by its decorating text in the decorations style. When the
	 * filter is not empty and matches the name, the range starting at the filter's getPos with the
	 * filter's length is styled; the offset is counted from the start of the combined string. A
	 * getPos of -1 leaves the text unstyled.
	 */
	public StyledString getStyledText(Object object) {
	    StyledString sstring = new StyledString(getText(object));
	    if (object instanceof IloProblemBrowserElement) {
		    IloProblemBrowserElement relement = 
			    (IloProblemBrowserElement) object;
		    sstring.append(relement.getDecoratingText(), 
			    StyledString.DECORATIONS_STYLER);		    
	    }
	    if (object instanceof IloProblemBrowserElement
	    		&& _filter.isNotEmpty()) {
		    String name = ((IloProblemBrowserElement)object).getName();
		    if (_filter.match(name)) {
		    	int start = _filter.getPos();		    	
		    	if (start != -1) {
		    		sstring.setStyle(start, _filter.getFilterLength(), 
		    				_styler);		    		
		    	}
		    }		    
	    }
	    return sstring;
	}
    }

    /**
     * One filter instance serves both as the viewer filter and as the source of the highlight
     * range, so both always use the same text; it starts empty.
     */
    private final IloElementNameFilter _filter =
	    new IloElementNameFilter(""); //$NON-NLS-1$
    protected Text filterText;
    protected Label resetLabel;

    /**
     * Builds a single-column grid: the solutions combo on top, the tree filling the middle, and
     * the filter row at the bottom.
     */
    private void createElementPart(Composite parent) {
	Composite composite = new Composite(parent, SWT.NONE);
	GridLayout grid = new GridLayout();
	grid.numColumns = 1;
	grid.marginWidth = 0;
	grid.marginHeight = 0;
	grid.marginBottom = 0;
	grid.verticalSpacing = 0;
	composite.setLayout(grid);
	
	Combo combo = new Combo(composite, SWT.READ_ONLY|SWT.BORDER);
	_solutionsViewer = new ComboViewer(combo);
	// The combo stays disabled until updateVariables enables it after solution data has arrived.
	_solutionsViewer.getCombo().setEnabled(false);
	_solutionsViewer
		.addSelectionChangedListener(new ISelectionChangedListener() {
		    public void selectionChanged(SelectionChangedEvent event) {
			handleSolutionChanged();
		    }
		});
	// Adds a tooltip that shows the combo's current text, which helps when the entry is wider than
	// the combo.
	ComboTooltipSupport.enableFor(_solutionsViewer);

	final Composite treeComposite = new Composite(composite, SWT.NONE);
	final TreeColumnLayout treeLayout = new TreeColumnLayout();
	treeComposite.setLayout(treeLayout);
	GridData treedata = new GridData(GridData.FILL_BOTH);
	treeComposite.setLayoutData(treedata);
	
	_elementsViewer = new TreeViewer(treeComposite, SWT.HIDE_SELECTION
		| SWT.FULL_SELECTION | SWT.V_SCROLL);

	Tree tree = _elementsViewer.getTree();
	tree.setLinesVisible(false);
	tree.setHeaderVisible(true);
	combo.pack();

	Composite filterComposite = new Composite(composite, SWT.NONE);
	GridLayout filterLayout = new GridLayout(2, false);
	filterLayout.marginHeight = 0;
	filterLayout.marginWidth = 0;
	filterComposite.setLayout(filterLayout);
	filterComposite.setFont(parent.getFont());
	createFilterControls(filterComposite);
	filterComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true,
		false));
	setBackground(filterComposite, composite);
	

	// Both columns get weight 1, so the tree width is split evenly between name and value.
	TreeViewerColumn nameColumn =
		new TreeViewerColumn(_elementsViewer, SWT.CENTER);
	nameColumn.getColumn().setText(IloMessages.problembrowser_name);
	treeLayout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(1));
	TreeViewerColumn valueColumn =
		new TreeViewerColumn(_elementsViewer, SWT.LEFT);
	valueColumn.getColumn().setText(IloMessages.problembrowser_value);
	treeLayout.setColumnData(valueColumn.getColumn(), new ColumnWeightData(1));

	ColumnViewerToolTipSupport.enableFor(_elementsViewer);

	GridData combodata = new GridData(GridData.FILL_HORIZONTAL);
	_solutionsViewer.getCombo().setLayoutData(combodata);
	// When a revision is set, each entry's base text gets a suffix of the form " (display name -
	// date time)", using the locale's default date-time format. Because _revision belongs to the
	// whole view, every entry gets the same suffix.
	_solutionsViewer.setLabelProvider(new IloSolutionLabelProvider() {
	    public String getText(Object obj) {
		StringBuilder result = new StringBuilder(super.getText(obj));
		IloSolutionRevision revision = getRevision();
		if (revision != null) {
		    result.append(" ("); //$NON-NLS-1$
		    result.append(revision.getDisplayName());
		    result.append(" - "); //$NON-NLS-1$
		    result.append(DateFormat.getDateTimeInstance().format(revision.getRevisionTime()));
		    result.append(")"); //$NON-NLS-1$
		}
		return result.toString();
	    }
	});
	IloSolutionContentProvider provider = new IloSolutionContentProvider();
	_solutionsViewer.setContentProvider(provider);
	// The content provider must return at least one element here, because index 0 is selected at
	// once. Setting the selection notifies the listener registered above, which calls
	// handleSolutionChanged.
	_solutionsViewer.setInput(getViewSite());
	Object object = provider.getElements(this)[0];
	StructuredSelection selection = new StructuredSelection(object);
	_solutionsViewer.setSelection(selection,true);
	
	ProblemBrowserColumnLabelProvider labelProvider =
	    new ProblemBrowserColumnLabelProvider();
	// Wraps the name provider so that workbench label decorators are applied on top of the styled
	// text.
	ILabelDecorator labelDecorator = PlatformUI.getWorkbench().
		getDecoratorManager().getLabelDecorator();
	DecoratingStyledCellLabelProvider decoratingLabelProvider =
		new DecoratingStyledCellLabelProvider(labelProvider,
			labelDecorator, null);
	nameColumn.setLabelProvider(decoratingLabelProvider);
	valueColumn.setLabelProvider(new ProblemBrowserValueColumnLabelProvider());
	_elementsViewer
		.setContentProvider(new IloProblemBrowserContentProvider(
			_elementsViewer));
	// The run's OPL model is used only when the singleton says a run can be browsed. Otherwise the
	// tree gets an empty model built on a null bridge, so it still has an input.
	IModelBridge model = null;
	IloRunSingleton singleton = IloRunSingleton.getInstance();
	if (singleton.canBrowse()) {
	    IRunController controller = singleton.getRunController();
	    model = controller.getOplModelBridge();	    
	}
        if (model != null) {
            setInput(model);
        } else {
            _elementsViewer.setInput(new IloProblemBrowserModel(null));
        }
	// Makes the tree's selection visible to other workbench parts, such as the Properties view.
	getSite().setSelectionProvider(_elementsViewer);
    }
  
    /**
     * The text field must be created before the clear label, because updateClearLabel and the
     * clear action both rely on these controls.
     */
    protected Composite createFilterControls(Composite parent) {
        filterText = createFilterText(parent);
        createClearText(parent);

        return parent;
    }
 
    protected Text createFilterText(Composite parent) {
        Text text = new Text(parent, SWT.BORDER | SWT.SINGLE);
        // Redrawing is paused while the filter is removed, updated and added back, because
        // re-adding it makes the viewer re-filter with the new text. The hover button is removed
        // since rows may have moved, and the clear label is enabled only for non-empty text.
        text.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
        	Text text = (Text) e.widget;
        	_elementsViewer.getTree().setRedraw(false);
        	_elementsViewer.removeFilter(_filter);
        	String contents = text.getText();          
        	_filter.setFilter(contents);
        	_elementsViewer.addFilter(_filter);
        	clearEditor();
        	_elementsViewer.getTree().setRedraw(true);
                    			
        	updateClearLabel(_filter.isNotEmpty());
               
            }
        });
        GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        // When the platform provides a native cancel icon on the text, the field spans both grid
        // columns.
        if ((text.getStyle() & SWT.ICON_CANCEL) != 0) {
            gridData.horizontalSpan = 2;
        }
        text.setLayoutData(gridData);
        return text;
    }

    /**
     * Chooses the active or inactive clear image and enables the label only when there is filter
     * text; resetLabel must already exist.
     */
    protected void updateClearLabel(boolean isNotEmpty){
        Image image = isNotEmpty
    		? 
                IloUIPlugin.getImage(
                IloUIPluginImages.DESC_ACTION_CLEAR)
                :IloUIPlugin.getImage(
                        IloUIPluginImages.DESC_ACTION_CLEARI);
        resetLabel.setImage(image);
        resetLabel.setEnabled(isNotEmpty);
    }

    /**
     * Sets the control's background to the system widget background colour of ref's display.
     */
    static public void setBackground(Control control, Control ref) {
        Color refColor = ref.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
        control.setBackground(refColor);
    }

    protected void createClearText(Composite parent) {
        resetLabel = new Label(parent, SWT.NONE);
	resetLabel.setToolTipText(IloMessages.problembrowser_clear);
	setBackground(resetLabel, parent);
        // Clearing the text fires the modify listener, which removes any filtering and disables
        // this label again.
        resetLabel.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
        	filterText.setText(""); //$NON-NLS-1$
            }
        });
        updateClearLabel(_filter.isNotEmpty());
    }

    /**
     * Only the combo's displayed text changes: it shows the first item, or empty text when the
     * combo has no items.
     */
    public void resetCombo() {
	Combo combo = _solutionsViewer.getCombo();
	if (combo.getItemCount() > 0) {
	    combo.setText(combo.getItem(0));
	} else {
	    combo.setText(""); //$NON-NLS-1$
	}
    }

    /**
     * The combo input is replaced only when it has none yet or when force is true, so setInput
     * keeps an existing solution list. The variable labels are refreshed only when the model
     * reports an available solution.
     */
    public void setSolutionInput(IModelBridge model, final boolean force) {
	if (_solutionsViewer.getInput() == null || force) {
	    _solutionsViewer.setInput(model);
	    resetCombo();
	}
	if (model != null && model.isSolutionAvailable())
	    updateVariables();
    }

    /**
     * A check-box action that owns its own IloRootFilter for one root type. When checked it adds
     * that filter, and when unchecked it removes it and expands the root one level. Because each
     * filter is a separate instance, removing one leaves the others active.
     */
    class FilterAction extends Action {
	private final IloRootFilter _filter;

	public FilterAction(int type) {
	    super(null, IAction.AS_CHECK_BOX);
	    _filter = new IloRootFilter(type);
	}

	public void run() {
	    if (isChecked()) {
		getElementsViewer().addFilter(_filter);
	    } else {
		getElementsViewer().removeFilter(_filter);
		getElementsViewer().expandToLevel(
			getRoot(_filter.getType()), 1);
	    }
	}
    }
    
    /**
     * Does nothing when there is no memento. Otherwise it applies the saved checked state, if its
     * key is present, and then runs the action so the viewer matches that state, even when the key
     * is missing and the default state is kept.
     */
    private void restoreBooleanAction(Action action) {
	if (_memento != null) {
	    Integer value = _memento.getInteger(action.getId());
	    if (value != null) {
		action.setChecked(value.intValue() == 1);
	    }
	    action.run();
	}
    }

    /**
     * The five filter actions start unchecked, while sorting starts checked. Restoring them all
     * with redrawing paused avoids repainting the tree once per action.
     */
    private void makeActions() {
	_dataFilterAction = new FilterAction(IloModelOutlineElement.PREDATAROOT);
	_dataFilterAction.setText(IloMessages.problembrowser_filter_data);
	_dataFilterAction
		.setImageDescriptor(IloUIPluginImages.DESC_OUTLINE_DATA);
	_dataFilterAction.setId("problembrowser.data"); //$NON-NLS-1$

	_dvarFilterAction =
		new FilterAction(IloModelOutlineElement.DVARROOT);
	_dvarFilterAction.setText(IloMessages.problembrowser_filter_dvars);
	_dvarFilterAction.setImageDescriptor(IloUIPluginImages.DESC_OUTLINE_DVARS);
	_dvarFilterAction.setId("problembrowser.dvar"); //$NON-NLS-1$

	_dexprFilterAction =
		new FilterAction(IloModelOutlineElement.DEXPRROOT);
	_dexprFilterAction.setText(IloMessages.problembrowser_filter_dexpr);
	_dexprFilterAction
		.setImageDescriptor(IloUIPluginImages.DESC_OUTLINE_DEXPRS);
	_dexprFilterAction.setId("problembrowser.dexpr"); //$NON-NLS-1$

	_constraintFilterAction =
		new FilterAction(IloModelOutlineElement.CONSTRAINTROOT);
	_constraintFilterAction
		.setText(IloMessages.problembrowser_filter_constraint);
	_constraintFilterAction
		.setImageDescriptor(IloUIPluginImages.DESC_OUTLINE_CONSTRAINTS);
	_constraintFilterAction.setId("problembrowser.constraint"); //$NON-NLS-1$

	_postFilterAction =
	    new FilterAction(IloModelOutlineElement.POSTDATAROOT);
	_postFilterAction
	    .setText(IloMessages.problembrowser_filter_postdata);
	_postFilterAction
	    .setImageDescriptor(IloUIPluginImages.DESC_OUTLINE_DATA);		
	_postFilterAction.setId("problembrowser.post"); //$NON-NLS-1$
	
	
	
	// Switches between the shared sorter and no comparator, then expands the tree to level 1
	// again, all with redrawing paused.
	_alphaSortAction = new Action(
		null, IAction.AS_CHECK_BOX) {
	    public void run() {
		getElementsViewer().getTree().setRedraw(false);
		if (isChecked()) {
		    getElementsViewer().setComparator(getSorter());
		} else {
		    getElementsViewer().setComparator(null);
		}
		getElementsViewer().expandToLevel(1);
		getElementsViewer().getTree().setRedraw(true);
	    }
	};
	_alphaSortAction.setImageDescriptor(IloUIPluginImages.DESC_OUTLINE_SORT);
	_alphaSortAction.setToolTipText(IloMessages.problembrowser_sort);
	_alphaSortAction.setId("problembrowser.sort"); //$NON-NLS-1$
	_alphaSortAction.setChecked(true);

	getElementsViewer().getTree().setRedraw(false);
	restoreBooleanAction(_alphaSortAction);
	restoreBooleanAction(_dataFilterAction);
	restoreBooleanAction(_dvarFilterAction);
	restoreBooleanAction(_dexprFilterAction);
	restoreBooleanAction(_constraintFilterAction);
	restoreBooleanAction(_postFilterAction);
	// Without a memento, restoreBooleanAction never runs any action, so sorting is run here to
	// match its checked default. The unchecked filters need no run.
	if (_memento == null) {
	    _alphaSortAction.run();
	}
	
	getElementsViewer().getTree().setRedraw(true);
    }

    private void contributeToActionsBars() {
	IToolBarManager mgr =
		getViewSite().getActionBars().getToolBarManager();
	mgr.add(_alphaSortAction);
    }

    private void contributeToMenus() {
	IMenuManager rootMenuManager =
		getViewSite().getActionBars().getMenuManager();
	// With remove-all-when-shown, the menu is emptied before each display and refilled by the
	// listener. The direct fillMenu call populates it before the first display.
	rootMenuManager.setRemoveAllWhenShown(true);
	rootMenuManager.addMenuListener(new IMenuListener() {
	    public void menuAboutToShow(IMenuManager mgr) {
		fillMenu(mgr);
	    }
	});
	fillMenu(rootMenuManager);
    }

    /**
     * Each call builds a new filter submenu holding the same five shared actions, so check states
     * stay consistent across rebuilds.
     */
    protected void fillMenu(IMenuManager rootMenuManager) {
	IMenuManager filterSubmenu = new MenuManager(IloMessages.problembrowser_filters);
	rootMenuManager.add(filterSubmenu);
	filterSubmenu.add(_dataFilterAction);
	filterSubmenu.add(_dvarFilterAction);
	filterSubmenu.add(_dexprFilterAction);
	filterSubmenu.add(_constraintFilterAction);
	filterSubmenu.add(_postFilterAction);
    }

    /**
     * Detaches the solution list only when a content provider is set, resets the tree to an empty
     * model, closes all element editors, removes the hover button and forgets the revision.
     */
    public void clearView() {
	if (_solutionsViewer.getContentProvider() != null) {
	    _solutionsViewer.setInput(null);
	}
	_elementsViewer.setInput(new IloProblemBrowserModel(null));
	closeElementEditors();
	clearEditor();
	_revision = null;
    }

    protected void clearEditor() {
	if (_editor != null) {
	    Control oldEditor = _editor.getEditor();
	    if (oldEditor != null) {
		oldEditor.dispose();
	    }
	}
    }
    
    public void setRevision(IloSolutionRevision revision) {
	_revision = revision;
    }

    public IloSolutionRevision getRevision() {
	return _revision;  
    }
    
    /**
     * Input must be an IModelBridge. The combo list is not forced to change, the tree gets a new
     * model and is expanded two levels, and then a property change is fired.
     */
    public void setInput(Object input) {
	_input = (IModelBridge) input;
	setSolutionInput(_input, false);
	_elementsViewer.setInput(new IloProblemBrowserModel(_input));
	_elementsViewer.expandToLevel(2);
	firePropertyChange(258);
    }

    /**
     * Only a selected ISolutionBridge triggers a request; any other selected object is ignored.
     */
    public void handleSolutionChanged() {
	StructuredSelection selection =
		(StructuredSelection) _solutionsViewer.getSelection();
	Object selectedObject = selection.getFirstElement();
	if (selectedObject instanceof ISolutionBridge) {
	    ISolutionBridge entry = (ISolutionBridge) selectedObject;
	    if (entry != null) {
		int solnpoolindex = entry.getPoolIndex();
		setSolutionPoolIndex(solnpoolindex);
	    }
	}
    }

    public void setSolutionPoolIndex(int index) {
        // Indexes greater than -2 are accepted when a run can be browsed: for example, -1 is sent
        // and -2 is ignored. The combo stays disabled until updateVariables runs.
        if (index > -2 && IloRunSingleton.getInstance().canBrowse()) {
        	_solutionsViewer.getCombo().setEnabled(false);            
            IloRunSingleton.getInstance().getRunController().requestSolutionPool(index);             		
        }
    }

    /**
     * Only the decision variable, decision expression and post-processing roots are refreshed; the
     * input data and constraint roots are left unchanged. Open element editors are then refreshed
     * and the combo is enabled again.
     */
    public void updateVariables() {
	updateRoot(IloModelOutlineElement.DVARROOT);
	updateRoot(IloModelOutlineElement.DEXPRROOT);
	updateRoot(IloModelOutlineElement.POSTDATAROOT);
	firePropertyChange(258);
	refreshDataViews();
	_solutionsViewer.getCombo().setEnabled(true);
    }

    /**
     * Returns null when the tree has no input; the input is expected to be an
     * IloProblemBrowserModel, which is what every setter in this view installs.
     */
    private IloProblemBrowserElement getRoot(int roottype) {
	IloProblemBrowserModel model =
		(IloProblemBrowserModel) _elementsViewer.
			getInput();
	if (model != null) {
	    return model.getRoot(roottype);
	}
	return null;
    }

    /**
     * Passing null properties makes the viewer refresh every label of the root's direct children;
     * deeper descendants are not updated here.
     */
    private void updateRoot(int roottype) {
	IloProblemBrowserElement root = getRoot(roottype);
	if (root != null) {
	    Object[] objects = root.getChildren().toArray();
	    if (objects != null) {
		_elementsViewer.update(objects, null);
	    }
	}
    }

    /**
     * Searches only the direct children of the input data root, in order, and returns the first
     * child whose name equals the argument. It returns null when there is no match or no root.
     */
    public IloProblemBrowserElement getProblemBrowserDataElementByName(
	    String name) {
	IloProblemBrowserElement dataRoot =
		getRoot(IloModelOutlineElement.PREDATAROOT);
	if (dataRoot != null) {
	    ArrayList<IloProblemBrowserElement> children =
		    dataRoot.getChildren();
	    for (int idx = 0; idx < children.size(); idx++) {
		IloProblemBrowserElement element = children.get(idx);
		if (element.getName().equals(name)) {
		    return element;
		}
	    }
	    return null;
	}
	return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
     */
    public void setFocus() {
	_elementsViewer.getControl().setFocus();
    }

    public void notifyRunCreated() {
    }

    public void notifyRunPrepare() {
    }

    public void notifyRunSolve() {
    }

    public void notifyRunDone() {
    }

    public void notifyRunResumed() {
    }

    public void notifyRunStepping() {
    }

    public void notifyRunSuspended(int breakpointId) {
    }

    /**
     * Run notifications may come from a thread other than the UI thread, so clearView runs through
     * syncExec, which blocks until it finishes. Nothing happens once the display is disposed.
     */
    public void notifyRunTerminated() {
    final Display display = PlatformUI.getWorkbench().getDisplay();
    if (!display.isDisposed()) {
        display.syncExec(new Runnable() {
            public void run() {
        	clearView();
            }
        	});
    	}
    }

	public void notifySolutionReady() {
	}
    
    /** the help context. */
	public static String HELP_CONTEXT = "ilog.odms.ide.help.opl_ide_problem_browser"; //$NON-NLS-1$

	/**
	 * Builds its text from the combo at the moment it is shown, so the tooltip always reflects the
	 * current selection. The ToolTip constructor hooks the instance onto the control, so enableFor
	 * need not keep a reference to it.
	 */
	private static class ComboTooltipSupport extends DefaultToolTip {
		private ComboViewer _comboViewer;
		protected ComboTooltipSupport(ComboViewer viewer) {
			super(viewer.getControl(), ToolTip.NO_RECREATE, false);
			_comboViewer = viewer;
		}

		@Override
		protected Composite createToolTipContentArea(Event event,
	            Composite parent) {
			setText(_comboViewer.getCombo().getText());
			return super.createToolTipContentArea(event, parent);
		}
		public static void enableFor(ComboViewer viewer) {
			new ComboTooltipSupport(viewer);			
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getAdapter(Class adapter) {
		// A single help context provider is created on first request and cached. It returns the
		// fixed help context for any target, and its change mask of 0 means that context never
		// varies with the selection.
		if (IContextProvider.class.equals(adapter)) {
			if (_contextProvider == null) {
				_contextProvider = new IContextProvider() {
					public IContext getContext(Object target) {
						return HelpSystem.getContext(HELP_CONTEXT);
					}

					public int getContextChangeMask() {
						return 0;
					}

					public String getSearchExpression(Object target) {
						return null;
					}

				};
			}
			return _contextProvider;
		}
		return super.getAdapter(adapter);
	}

	/**
	 * Created lazily by getAdapter and reused for later requests.
	 */
	private IContextProvider _contextProvider;

}
