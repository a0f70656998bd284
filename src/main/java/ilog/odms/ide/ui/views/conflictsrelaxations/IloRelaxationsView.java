package ilog.odms.ide.ui.views.conflictsrelaxations;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.editors.IloTextDocumentUtil;
import ilog.odms.ide.ui.views.AutoResizeTableLayout;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;

/**
 * 
 * 
 * A view to display the relaxations found by the engine for an OPL model
 *
 */
public class IloRelaxationsView extends ViewPart {
	public static final String ID_RELAXATIONS_VIEW = "ilog.odms.ide.ui.views.RelaxationsView"; //$NON-NLS-1$
	
	private TableViewer _relaxations;
	private Action _copyToClipboardAction;
	private Object _currentInput;
	private IContextProvider _contextProvider;
	
	/** Help context id **/
	public static final String HELP_CONTEXT = "ilog.odms.ide.help.opl_ide_relaxations"; //$NON-NLS-1$

	public TableViewer getRelaxationsViewer() {
		return _relaxations;
	}

	/**
	 * Warn the view part that the content is about to be changed
	 */
	public void warnOfContentChange() {
		IWorkbenchSiteProgressService service= getSite().getAdapter(IWorkbenchSiteProgressService.class);
		if (service != null) {
			service.warnOfContentChange();
		}
	}

	/** 
	 * Create the UI part
	 */
	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());
		// Create the viewer
		_relaxations = new TableViewer(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
		_relaxations.setContentProvider(new IloRelaxationsContentProvider());
		_relaxations.setLabelProvider(new IloRelaxationsLabelProvider());
		_relaxations.setComparator(new IloRelaxationsComparator());
		IloTableSorterAdaptor sorterAdaptor = new IloTableSorterAdaptor(_relaxations);
		// Build the layout
		Table relaxationstable = _relaxations.getTable();
		AutoResizeTableLayout layout = new AutoResizeTableLayout(relaxationstable);
		// Used to resize correctly the other columns
		TableColumn fakeColumn = new TableColumn(relaxationstable, SWT.CENTER);
		// Column 0 is a zero-width placeholder, so the visible columns start at index 1. The
		// clipboard action and the count label at index 4 both depend on this order.
		fakeColumn.setWidth(0);
		layout.addColumnData(new ColumnPixelData(0));
		
		// Line column
		TableColumn lineColumn = new TableColumn(relaxationstable, SWT.CENTER);
		// Line, Original and Relaxed have fixed pixel widths. The Element column below is the only
		// weighted one, so it takes the remaining width.
		layout.addColumnData(new ColumnPixelData(70));
		lineColumn.setText(IloMessages.relaxations_line);
		lineColumn.addSelectionListener(sorterAdaptor);
		
		// Original column
		TableColumn origColumn = new TableColumn(relaxationstable, SWT.CENTER);
		layout.addColumnData(new ColumnPixelData(100));
		origColumn.setText(IloMessages.relaxations_original);
		origColumn.addSelectionListener(sorterAdaptor);
		
		// Relaxed column
		TableColumn relaxedColumn = new TableColumn(relaxationstable, SWT.CENTER);
		layout.addColumnData(new ColumnPixelData(100));
		relaxedColumn.setText(IloMessages.relaxations_relaxed);
		relaxedColumn.addSelectionListener(sorterAdaptor);
		
		// Element column
		TableColumn elementColumn = new TableColumn(relaxationstable, SWT.LEFT);
		layout.addColumnData(new ColumnWeightData(100));
		elementColumn.setText(IloMessages.relaxations_element);
		elementColumn.addSelectionListener(sorterAdaptor);
		
		relaxationstable.setHeaderVisible(true);
		relaxationstable.setLinesVisible(true);
		// Starts the Line column as the sort column, ascending. IloTableSorterAdaptor toggles the
		// direction starting from this state.
		relaxationstable.setSortColumn(lineColumn);
		relaxationstable.setSortDirection(SWT.UP);
		relaxationstable.setLayout(layout);
		relaxationstable.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent event) {
				Table table = (Table)event.widget;
				// With SWT.SINGLE at most one row can be selected, and this guard skips an empty
				// selection. The cast assumes every row's data is an IloRelaxationsEntry.
				if (table.getSelectionCount() == 1) {
					TableItem item = table.getSelection()[0];
					IloRelaxationsEntry entry = (IloRelaxationsEntry)item.getData();
					IloTextDocumentUtil.openAndHightlight(entry.getLocation(), true);
				}
			}
		});
		
		createActions();
		createToolbar();
		createContextMenu();
	}

	public void createActions() {
		_copyToClipboardAction = new IloTableToClipboardAction(getRelaxationsViewer().getTable());
	}
	
	public void createToolbar() {
	    IToolBarManager mgr= getViewSite().getActionBars().getToolBarManager();
	    mgr.add(_copyToClipboardAction);
	}
	
	/**
	 * Create the contextual menu
	 */
	public void createContextMenu() {
		MenuManager menuMgr = new MenuManager();
	 	menuMgr.setRemoveAllWhenShown(true);
	 	menuMgr.addMenuListener(new IMenuListener() {
	 		@Override
            public void menuAboutToShow(IMenuManager mgr) {
	 			// The menu is emptied before each showing, so it stays empty while the table has
	 			// no rows.
	 			if (hasRelaxations()) {
	 				fillContextMenu(mgr);
	 			}
		 	}
	 	});
	 	
	 	TableViewer viewer = getRelaxationsViewer();
	 	Menu menu = menuMgr.createContextMenu(viewer.getControl());
	 	viewer.getControl().setMenu(menu);
	 	getSite().registerContextMenu(menuMgr, viewer);
	}
	
	/**
	 * Add menu items
	 * @param mgr the menu manager
	 */
	public void fillContextMenu(IMenuManager mgr) {
		mgr.add(_copyToClipboardAction);
	}

	/**
	 * Clear the viewer
	 */
	public void clearView() {
		setInput(null);
	}
	
	/**
	 * Sets the content and document location ("URL") for a set of relaxations for an OPL model file.
	 * @param object content to display.
	 * @param path the location ("URL") of the OPL file.
	 */
	public void setInput(Object object, String path) {
		if (path != null) {
			// A null path keeps the location set earlier. The location is stored before setInput
			// so the rows are built with it.
			IloRelaxationsContentProvider provider = (IloRelaxationsContentProvider)_relaxations.getContentProvider();
			provider.setLocation(path);
			_relaxations.setContentProvider(provider);
		}
		setInput(object);
	}
	
	/**
	 * Sets the raw content to display
	 * @param object content to display.
	 */
	public void setInput(Object object) {
		if (object == null) {
			_relaxations.setInput(null);
		} else {
			_relaxations.setInput(object);
			// Progress and part-input notifications fire only when the new input produces at least
			// one row. An empty input updates the view silently.
			if (hasRelaxations()) {
				// Notify the progress service that the content is changed
				warnOfContentChange();
				// Notify the part manager that the part input has changed
				firePropertyChange(IWorkbenchPartConstants.PROP_INPUT);
			}
		}
		// This is recorded even for null, so getCurrentInput returns null after clearView.
		_currentInput = object;
		updateNumberOfRelaxations();
	}
	
	/**
	 * Returns the last supplied input when it is a string
	 * @return the current input, or null.
	 */
	public String getCurrentInput() {
		// Any input that is not a String reads back as null.
		return (_currentInput instanceof String) ? (String)_currentInput : null;
	}
	
	/**
	 * Update the number of relaxations
	 */
	public void updateNumberOfRelaxations() {
		Table table = _relaxations.getTable();
		int count = table.getItemCount();
		String text = IloMessages.relaxations_element;
		if (count > 0) {
			text = text + " (" + count + ")";  //$NON-NLS-1$//$NON-NLS-2$
		}
		// Index 4 is the Element column because of the placeholder at index 0. With 3 rows the
		// header becomes the element label followed by " (3)". With 0 rows the plain label comes
		// back.
		table.getColumn(4).setText(text);
	}

	public boolean hasRelaxations() {
		if (_relaxations.getTable().getItemCount() > 0)
			return true;
		return false;
	}
	
	/**
	 * Set the focus of the view
	 */
	public void setFocus() {
		_relaxations.getControl().setFocus();
	}
	
	/**
	 * Get the context provider 
	 */
	@Override
	public Object getAdapter(Class adapter) {
		if (IContextProvider.class.equals(adapter)) {
			// Created on first request and reused afterwards.
			if (_contextProvider == null) {
				_contextProvider= new IContextProvider() {
					@Override
                    public IContext getContext(Object target) {
						return HelpSystem.getContext(HELP_CONTEXT);
					}
					@Override
                    public int getContextChangeMask() {
						// NONE means the help context never depends on the current selection.
						return NONE;
					}
						
					@Override
                    public String getSearchExpression(Object target) {
						return null;
					}
				};
			}
			return _contextProvider;
		}
		return super.getAdapter(adapter);
	}
}
