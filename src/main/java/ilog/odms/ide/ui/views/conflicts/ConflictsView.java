package ilog.odms.ide.ui.views.conflicts;

import ilog.odms.ide.opllang.interfaces.IConflictsBridge;
import ilog.odms.ide.opllang.interfaces.ILocationBridge;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.editors.IloTextDocumentUtil;
import ilog.odms.ide.ui.views.AutoResizeTableLayout;
import ilog.odms.ide.ui.views.conflictsrelaxations.IloTableToClipboardAction;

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
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;

/**
 * A class to represent a Conflict View in the GUI 
 */
public class ConflictsView extends ViewPart 
{
  /** The ID of the view */ 
  public static final String ID_CONFLICTS_VIEW = 
    "ilog.odms.ide.ui.views.NewConflictsView";

  /** The table showing the conflicts */
  private Table _conflicts;
  
  /** The action to copy the table to the clipboard */
  private Action _copyToClipboardAction;
  
  /** The bridge object we are rendering */
  private IConflictsBridge _conflictsBridge;
  
  /** The object responsible for making the table sort */
  private ConflictTableSorterAdaptor _adaptor;

  /** The context provider used for context sensitive help */
  private IContextProvider _contextProvider;
  
  /** The context help key for the conflicts view */
  public static final String HELP_CONTEXT = "ilog.odms.ide.help.opl_ide_conflicts";

  
  /** Accesses the conflict table */
  public Table getConflictsTable()
  {
    return _conflicts;
  }

  /**
   * This warns the view that the content will change. This can be used if 
   * the input will be set but not now (for instance if this is done in a 
   * separate thread). The effect is that the view icon will be decorated
   * with an animated icon indicating that more information is about to 
   * come.
   */
  public void warnOfContentChange()
  {    
    // The service may be absent from this site, hence the null check.
    IWorkbenchSiteProgressService service = getSite().getAdapter(IWorkbenchSiteProgressService.class);
    
    if (service != null)
    {
      service.warnOfContentChange();
    }
  }
  
  /**
   * Creates the Conflicts view controls, filled with test conflict data.
   * @param parent The parent composite
   */
  @Override
  public void createPartControl(Composite parent)
  {
    parent.setLayout(new FillLayout());
    // VIRTUAL means rows are not filled here; the SetData listener fills each one on demand, and
    // setInput sets how many there are.
    _conflicts = new Table(parent, SWT.SINGLE | SWT.V_SCROLL
      | SWT.VIRTUAL
      | SWT.FULL_SELECTION);
    
    AutoResizeTableLayout layout = new AutoResizeTableLayout(_conflicts);
    _adaptor = new ConflictTableSorterAdaptor(_conflicts);
    
    // Create a zero-width dummy first column
    final TableColumn fakeColumn = new TableColumn(_conflicts, SWT.CENTER);
    // Index 0 is a hidden dummy column, zero width both here and in the layout; the sorter and the
    // cell indices below all count from 1.
    fakeColumn.setWidth(0);
    layout.addColumnData(new ColumnPixelData(0));
    
    final TableColumn lineColumn = new TableColumn(_conflicts, SWT.CENTER);
    lineColumn.setText(IloMessages.conflicts_line);
    layout.addColumnData(new ColumnPixelData(70));
    // Only the three visible columns get the sort listener; the dummy column never changes the
    // sort state.
    lineColumn.addSelectionListener(_adaptor);
    final TableColumn typeColumn = new TableColumn(_conflicts, SWT.CENTER);
    layout.addColumnData(new ColumnPixelData(100));
    typeColumn.setText(IloMessages.conflicts_inconflict);
    typeColumn.addSelectionListener(_adaptor);
    final TableColumn elementColumn = new TableColumn(_conflicts, SWT.LEFT);
    layout.addColumnData(new ColumnWeightData(100));
    elementColumn.setText(IloMessages.conflicts_element);
    elementColumn.addSelectionListener(_adaptor);
    _conflicts.setHeaderVisible(true);
    _conflicts.setLinesVisible(true);

    // The sort column and direction must be set before setInput, because computeSorted reads them.
    _conflicts.setSortColumn(lineColumn);
    _conflicts.setSortDirection(SWT.UP);


    _conflicts.setLayout(layout);
    _conflicts.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        Table table = (Table)e.widget;

        // The table uses SINGLE selection, so at most one row can be selected.
        if (table.getSelectionCount()==1)
        {
          TableItem item = table.getSelection()[0];
          int row = table.indexOf(item);
          // Maps the visible row to the bridge row, so a reversed sort still opens the right
          // location.
          int realIndex = _adaptor.getRealIndex(row);
          IloTextDocumentUtil.openAndHightlight(_conflictsBridge.getLocation(realIndex), true);
        }
      }
    });

    // The purpose of this function is to dynamically reassign the value of a cell.
    // As users scroll through the cell, this renderer is called to assign the 
    // correct value in the table
    _conflicts.addListener(SWT.SetData, new Listener()
    {
      public void handleEvent(Event event)
      {
        // After clearView the bridge is null and removeAll has dropped every item, so there is
        // nothing to fill.
        if (_conflictsBridge!=null)
        {
          TableItem item = (TableItem) event.item;
          int tableIndex = _conflicts.indexOf(item);
          int realIndex = _adaptor.getRealIndex(tableIndex);
          ILocationBridge lb = _conflictsBridge.getLocation(realIndex);
          // Text goes into columns 1 to 3; column 0 is the dummy column and stays empty.
          item.setText(1, Integer.toString(lb.getLine()));
          String typeString = IloMessages.conflicts_unknown;
          IConflictsBridge.Type type = _conflictsBridge.getType(realIndex);

          if (type == IConflictsBridge.Type.POSSIBLEMEMBER)
          {
            typeString = IloMessages.conflicts_maybe;
          }
          else if (type == IConflictsBridge.Type.MEMBER)
          {
            typeString = IloMessages.conflicts_yes;
          }
          item.setText(2, typeString);
          String extractable = _conflictsBridge.getExtractable(realIndex);
          // Both the literal text "null" and an empty string are shown as unnamed.
          if ("null".equals(extractable) || "".equals(extractable))
          {
            // The extractable has no name
            extractable = IloMessages.relaxations_unnamed;
          }
          item.setText(3, extractable);
        }
      }
    });

    // The view starts with 1000 generated test rows until real input is set.
    setInput(new TestConflictsBridge(1000));
    
    // The action must exist before the toolbar and the context menu add it.
    createActions();
    
    createToolbar();
    
    createContextMenu();

  }
  
  
  /**
   * Create a context menu
   */
  public void createContextMenu()
  {
    MenuManager menuMgr = new MenuManager();
    // The menu is rebuilt on every show, so with no conflicts it opens empty.
    menuMgr.setRemoveAllWhenShown(true);
    menuMgr.addMenuListener(new IMenuListener()
    {
      public void menuAboutToShow(IMenuManager mgr)
      {
        if (hasConflicts())
        {
          fillContextMenu(mgr);
        }
      }
    });
    Menu menu = menuMgr.createContextMenu(_conflicts);
    _conflicts.setMenu(menu);
  }
  
  /**
   * Fill the context menu
   */
  public void fillContextMenu(IMenuManager mgr)
  {
    mgr.add(_copyToClipboardAction);
  }
  
  /**
   * Create the view actions
   */
  public void createActions()
  {
    _copyToClipboardAction = new IloTableToClipboardAction(_conflicts);
  }

  /**
   * Create the view's toolbar
   */
  public void createToolbar()
  {
    IToolBarManager mgr = getViewSite().getActionBars().getToolBarManager();
    mgr.add(_copyToClipboardAction);
  }
  
  /**
   * Clears the view.
   */
  public void clearView()
  {
    setInput(null);
  }
  
  /**
   * Sets the source of information for this view.
   * <p>
   * For this view the only supported object type is
   * {@link IConflictsBridge}.
   * @param object The result of the conflict analysis operation.
   */
  public void setInput(Object object)
  {
    if (object instanceof IConflictsBridge) 
    {
      _conflictsBridge = (IConflictsBridge) object;
      // The adaptor gets the bridge before the item count is set, so rows requested after that are
      // mapped against the new data.
      _adaptor.setConflictsBridge(_conflictsBridge);
      _conflicts.setItemCount(_conflictsBridge.getTotalSize());
      // Warn if there are conflicts
      if (hasConflicts())
      {
        warnOfContentChange();
      }
    }
    else
    {
      _conflictsBridge = null;
      _conflicts.removeAll();
    }
    // With no bridge this does nothing, so the header keeps its last count.
    updateNumberOfConflicts();
  }

  /**
   * Sets the column title 
   */
  public void updateNumberOfConflicts()
  {
    if (_conflictsBridge != null)
    {
      int count = _conflictsBridge.getTotalSize();
      String text = IloMessages.conflicts_element;
      if (count > 0)
      {
        // For example, 12 conflicts give the element title followed by " (12)"; zero leaves the
        // plain title.
        text = text +" ("+count+")";
      }
      // Column 3 is the element column; the dummy column shifts it from 2.
      _conflicts.getColumn(3).setText(text);
    }
  }

  /**
   * Returns true if the view contains conflicts, false otherwise.
   * @return boolean
   */
  public boolean hasConflicts()
  {
    if (_conflictsBridge == null)
    {
      return false;
    }
    if (_conflictsBridge.getTotalSize() > 0)
    {
      return true;
    }
    return false;
  }
  
  /*
   * (non-Javadoc)
   * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
   */
  @Override
  public void setFocus()
  {
    _conflicts.setFocus();
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.core.runtime.PlatformObject#getAdapter(java.lang.Class)
   */
  @Override
  public Object getAdapter(Class adapter)
  {
    if (IContextProvider.class.equals(adapter))
    {
      // Created once on the first request and reused afterwards.
      if (_contextProvider == null)
      {
        _contextProvider = new IContextProvider() {
          public IContext getContext(Object target)
          {
            return HelpSystem.getContext(HELP_CONTEXT);
          }

          public int getContextChangeMask()
          {
            // NONE: the help context stays the same whatever the selection.
            return NONE;
          }

          public String getSearchExpression(Object target)
          {
            return null;
          }
        };
      }
      return _contextProvider;
    }

    return super.getAdapter(adapter);
  }
}
