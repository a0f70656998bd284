/*
 * Builds and drives the conflicts view, a single-selection table. Its content provider parses a
 * string input into IloConflictsEntry rows, its label provider renders them, and its comparator
 * sorts on whichever header column the table marks as sorted. Callers push data with setInput,
 * optionally with the file path used to resolve locations; each call updates the Element header
 * with the row count and, when rows exist, asks the progress service to flag the view. Selecting a
 * row opens an editor at that entry's location. A copy-to-clipboard action is on the toolbar and,
 * when rows exist, in the context menu.
 */
package ilog.odms.ide.ui.views.conflictsrelaxations;

import ilog.odms.ide.core.util.IloLocation;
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
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;

public class IloConflictsView extends ViewPart {

    public final static String ID_CONFLICTS_VIEW = "ilog.odms.ide.ui.views.ConflictsView";

    public IloConflictsView() {
    }

    /**
     * Returns the table viewer which shows the conflicts.
     */
    public TableViewer getConflictsViewer() {
        return _conflicts;
    }

    /**
     * Asks the site's progress service, if any, to signal that the content of the view has
     * changed.
     */
    public void warnOfContentChange() {
        // The site may not provide this service, hence the null check; without one the call does
        // nothing.
        IWorkbenchSiteProgressService service = getSite().getAdapter(
                IWorkbenchSiteProgressService.class);
        if (service != null) service.warnOfContentChange();
    }

    /*
     * @see IWorkbenchPart#createPartControl(Composite)
     */
    public void createPartControl (Composite parent) {
        parent.setLayout(new FillLayout());
        // The viewer is created here, so every other method that uses _conflicts needs
        // createPartControl to have run first.
        _conflicts = new TableViewer(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
        _conflicts.setContentProvider(new IloConflictsContentProvider());
        _conflicts.setLabelProvider(new IloConflictsLabelProvider());
        _conflicts.setComparator(new IloConflictsComparator());
        // One adaptor instance is shared as the selection listener of all three visible headers.
        IloTableSorterAdaptor sorterAdapt = new IloTableSorterAdaptor(_conflicts);

        Table conflictstable = _conflicts.getTable();

        // Add columns that automatically resize
        AutoResizeTableLayout layout = new AutoResizeTableLayout(conflictstable);

        // Hidden zero-width first column
        TableColumn tc = new TableColumn(conflictstable, SWT.CENTER);
        // The hidden column takes index 0, which is why the comparator and the label provider
        // subtract one from the column index; removing it would shift every column by one.
        tc.setWidth(0);
        layout.addColumnData(new ColumnPixelData(0));

        // Then really add the columns
        TableColumn lineColumn = new TableColumn(conflictstable, SWT.CENTER);
        lineColumn.setText(IloMessages.conflicts_line);
        // The Line and In conflict columns are fixed at 70 and 100 pixels, and the Element column
        // takes the weighted remaining width.
        layout.addColumnData(new ColumnPixelData(70));
        lineColumn.addSelectionListener(sorterAdapt);

        TableColumn inconflictColumn = new TableColumn(conflictstable, SWT.CENTER);
        layout.addColumnData(new ColumnPixelData(100));
        inconflictColumn.setText(IloMessages.conflicts_inconflict);
        inconflictColumn.addSelectionListener(sorterAdapt);

        TableColumn elementColumn = new TableColumn(conflictstable, SWT.LEFT);
        layout.addColumnData(new ColumnWeightData(100));
        elementColumn.setText(IloMessages.conflicts_element);
        elementColumn.addSelectionListener(sorterAdapt);


        conflictstable.setHeaderVisible(true);
        conflictstable.setLinesVisible(true);
        // Rows start sorted by line number, ascending.
        conflictstable.setSortColumn(lineColumn);
        conflictstable.setSortDirection(SWT.UP);
        conflictstable.setLayout(layout);
        conflictstable.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected (SelectionEvent e) {
                Table table = (Table)e.widget;
                // Acts only when exactly one row is selected. The row data is the entry the
                // content provider returned, and its location is opened and highlighted in an
                // editor.
                if (table.getSelectionCount() == 1) {
                    TableItem item = table.getSelection()[0];
                    IloConflictsEntry entry = (IloConflictsEntry)item.getData();
                    IloLocation loc = entry.getLocation();
                    IloTextDocumentUtil.openAndHightlight(loc, true);
                }

            }
        });

        // The actions must exist before the toolbar and context menu are built, because both add
        // _copyToClipboardAction.
        createActions();
        createToolbar();
        createContextMenu();
    }

    public void createActions() {
        // copy to clipboard
        _copyToClipboardAction = new IloTableToClipboardAction(getConflictsViewer().getTable());
    }

    public void createToolbar() {
        // Add "Copy to clipboard" button to tool bar
        IToolBarManager tbm = getViewSite().getActionBars().getToolBarManager();
        tbm.add(_copyToClipboardAction);
    }

    public void createContextMenu() {
        MenuManager menuManager = new MenuManager();
        // The menu is emptied before each showing and refilled by the listener, so it stays empty
        // whenever the table has no rows.
        menuManager.setRemoveAllWhenShown(true);
        menuManager.addMenuListener(new IMenuListener() {
            public void menuAboutToShow (IMenuManager m) {
                if (IloConflictsView.this.hasConflicts()) {
                    IloConflictsView.this.fillContextMenu(m);
                }
            }
        });

        TableViewer viewer = getConflictsViewer();
        Menu menu = menuManager.createContextMenu(viewer.getControl());
        viewer.getControl().setMenu(menu);
        // Registering the menu with the site lets other contributions add items to it.
        getSite().registerContextMenu(menuManager, viewer);
    }

    /**
     * Fills the context menu for the view.
     * 
     * @param manager
     *            the menu manager used by the view
     */
    public void fillContextMenu (IMenuManager manager) {
        manager.add(_copyToClipboardAction);
    }

    /**
     * Clears the view.
     */
    public void clearView() {
        setInput(null);
    }

    public void setInput (Object object, String filename) {
        // A null filename keeps whatever path the provider already holds.
        if (filename != null) {
            IloConflictsContentProvider provider = (IloConflictsContentProvider)_conflicts
                    .getContentProvider();
            // The path must be stored before setInput below, because getElements reads it when it
            // builds each location.
            provider.setLocation(filename);
            _conflicts.setContentProvider(provider);
        }
        setInput(object);
    }

    public void setInput (Object object) {
        // Try to keep track of the current input, even before the set input triggers the getter
        // being valid.
        _currentInput = object;
        // The input is recorded before the viewer receives it. A null input empties the table and
        // never triggers the content-change warning.
        if (object == null) {
            _conflicts.setInput(null);
        }
        else {
            _conflicts.setInput(object);
            // hasConflicts counts the rows the viewer produced, so the warning fires only when
            // parsing yielded at least one entry.
            if (hasConflicts()) {
                warnOfContentChange();
            }
        }
        updateNumberOfConflicts();
    }

    public String getCurrentInput() {
        // Any non-String input, including null, is reported as null.
        return (_currentInput instanceof String) ? (String)_currentInput : null;
    }

    public void updateNumberOfConflicts() {
        Table conflicts = _conflicts.getTable();
        int nbconflicts = conflicts.getItemCount();
        // Example: with 4 rows the header reads the Element message followed by " (4)". With no
        // rows it is reset to the plain message, which clears a stale count.
        String str = IloMessages.conflicts_element;

        if (nbconflicts > 0) {
            StringBuilder sb = new StringBuilder(String.valueOf(str));
            sb.append(" (").append(nbconflicts).append(")");
            str = sb.toString();
        }
        // Index 3 is the Element column, after the hidden column, Line and In conflict.
        conflicts.getColumn(3).setText(str);
    }

    /**
     * Returns true if there are conflicts.
     * 
     * @return true if the view has conflicts; false otherwise.
     */
    public boolean hasConflicts() {
        Table conflicts = _conflicts.getTable();

        if (conflicts.getItemCount() > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    public void setFocus() {
        _conflicts.getControl().setFocus();
    }

    @Override
    public Object getAdapter(Class adaptable) {
        if (IContextProvider.class.equals(adaptable)) {
            // The provider is created on first request and then reused. It always returns the help
            // context named by HELP_CONTEXT, and NONE means it is not asked again when the
            // selection changes.
            if (_contextProvider == null) {
                _contextProvider = new IContextProvider() {

                    public IContext getContext (Object target) {
                        return HelpSystem.getContext(HELP_CONTEXT);
                    }

                    public int getContextChangeMask() {
                        return NONE;
                    }

                    public String getSearchExpression (Object target) {
                        return null;
                    }
                };
            }
            return _contextProvider;
        }

        // otherwise
        return super.getAdapter(adaptable);
    }

    /** -------------------------------------------- Section: Private Data --------------------------------------------- */

    private TableViewer _conflicts;
    /**
     * Created in createActions and shared by the toolbar and the context menu.
     */
    private Action _copyToClipboardAction;
    /**
     * The last value passed to setInput, read back by getCurrentInput.
     */
    private Object _currentInput;
    private IContextProvider _contextProvider;

    public static final String
    // The help context id
    HELP_CONTEXT =
                 "ilog.odms.ide.help.opl_ide_conflicts"; //$NON-NLS-1$

}
