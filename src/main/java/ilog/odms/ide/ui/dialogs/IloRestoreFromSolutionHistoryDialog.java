/*
 * Lets the user pick one saved solution revision among a project's run configurations, then
 * returns it to the caller. select() first calls create() to build the widgets, fills the member
 * table with run configurations whose solution history is not empty, preselects one row, and then
 * calls open(). Selecting a row loads that history's revisions into a tree with one node per local
 * calendar day. Selecting a revision shows it in the compare content pane and enables OK. The
 * fields _currentSolutionHistory and _currentSolutionRevision carry the state shared by these
 * handlers, and the delete actions clear them.
 */
package ilog.odms.ide.ui.dialogs;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.Calendar;

import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.core.IloOplRunConfig;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectElementComparator;
import ilog.odms.ide.core.IloSolutionHistory;
import ilog.odms.ide.core.IloSolutionHistoryManager;
import ilog.odms.ide.core.IloSolutionRevision;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUILabelProvider;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareUI;
import org.eclipse.compare.CompareViewerPane;
import org.eclipse.compare.CompareViewerSwitchingPane;
import org.eclipse.compare.Splitter;
import org.eclipse.compare.internal.ResizableDialog;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public class IloRestoreFromSolutionHistoryDialog extends ResizableDialog {

  /**
   * Base name of the resource bundle handed to the ResizableDialog constructor.
   */
  private static final String BUNDLE_NAME = "ilog.odms.ide.ui.dialogs.IloRestoreFromSolutionHistoryDialog"; //$NON-NLS-1$

  /**
   * OK button; it starts disabled, and feedContent keeps its enabled state equal to whether
   * _currentSolutionRevision is non-null.
   */
  private Button _commitButton;

  /**
   * Both images are created in the constructor and disposed by the vertical splitter's dispose
   * listener. The date image marks day nodes; the time image marks revision nodes and the content
   * pane.
   */
  private final Image _dateImage;
  private final Image _timeImage;

  private CompareViewerPane _memberPane;
  /**
   * The data of each row is the IloSolutionHistory of that run configuration.
   */
  private Table _memberTable; //Holds the run configuration for which we have some
                                         // solutions in the history

  private CompareViewerPane _editionPane;
  /**
   * Top-level items carry a Date as data and their children carry an IloSolutionRevision.
   */
  private Tree _editionTree; //Holds the history items. They are date separated.

  /**
   * Shows the selected revision; the viewer is picked by CompareUI for each new input.
   */
  private CompareViewerSwitchingPane _contentPane;
  private CompareConfiguration _compareConfiguration;

  private final IloUILabelProvider _labelProvider = new IloUILabelProvider();

  /**
   * History behind the selected table row, or null; deletions act on this object rather than on
   * the row's data.
   */
  private IloSolutionHistory _currentSolutionHistory;
  /**
   * Revision currently shown; select() and getSelectedRevision() report it, and null keeps OK
   * disabled.
   */
  private IloSolutionRevision _currentSolutionRevision;

  public IloRestoreFromSolutionHistoryDialog(Shell parent) {
    super(parent, ResourceBundle.getBundle(BUNDLE_NAME));
    _dateImage = IloUIPluginImages.DESC_OBJS_DATES.createImage();
    _timeImage = IloUIPluginImages.DESC_OBJS_TIME.createImage();
  }

  /**
   * @param elt --the element for which we want an history selection
   */
  public boolean select(IloProjectElement elt) throws CoreException {
    // Must run before the panes are touched, because _memberPane and _memberTable are only built
    // by createDialogArea during create().
    create();

    IloProject project = elt.getProjectElement();
    String title = NLS.bind(IloMessages.IloRestoreFromSolutionHistoryDialog_memberPaneTitle, project
        .getElementName());
    _memberPane.setImage(getImage(project));
    _memberPane.setText(title);

    if (project instanceof IloOplProject) {
      List runConfigs = ((IloOplProject) project).getChildrenOfType(IloProjectElement.RUN_CONFIGURATION, true);
      Collections.sort(runConfigs, new IloProjectElementComparator());

      // Populate the member table
      if (_memberTable != null && !_memberTable.isDisposed()) {
        TableItem selectedTableItem = null;
        for (int i = 0; i < runConfigs.size(); i++) {
          IloOplRunConfig rc = (IloOplRunConfig) runConfigs.get(i);
          if (!rc.isSolutionHistoryEmpty()) {
            TableItem ti = new TableItem(_memberTable, SWT.NULL);
            ti.setImage(getImage(rc));
            ti.setText(rc.getElementName());
            ti.setData(IloSolutionHistoryManager.getInstance().getSolutionHistory(rc));
            if (selectedTableItem == null) {
              selectedTableItem = ti;
            }
            if (rc.equals(elt)) {
              selectedTableItem = ti;
            }
          }
        }
        if (selectedTableItem != null) {
          _memberTable.setSelection(selectedTableItem);
          // setSelection sends no selection event, so the tree is filled by calling the handler
          // directly.
          handleMemberSelect(selectedTableItem);
        }
      }
    }

    // The result is true only when the dialog ends with OK and a revision is still current, so
    // Cancel, or a deletion that cleared the revision, yields false.
    open();
    if (getReturnCode() != Window.OK || _currentSolutionRevision == null) {
      return false;
    } else {
      return true;
    }
  }

  public IloSolutionRevision getSelectedRevision() {
    return _currentSolutionRevision;
  }

  private Image getImage(Object element) {
    return _labelProvider.getImage(element);
  }

  /**
   * Builds a vertical splitter whose top is a horizontal splitter holding the member pane and the
   * edition pane, with the content pane below at a 70/30 height split.
   */
  protected Control createDialogArea(Composite area) {
    Composite parent = (Composite) super.createDialogArea(area);
    getShell().setText(IloMessages.IloRestoreFromSolutionHistoryDialog_title);
    Splitter vsplitter = new Splitter(parent, SWT.VERTICAL);
    GridData gridData = new GridData(GridData.FILL_BOTH);
    vsplitter.setLayoutData(gridData);

    // The images belong to this dialog, so they are freed when its widget tree goes away.
    vsplitter.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        if (_dateImage != null) {
          _dateImage.dispose();
        }
        if (_timeImage != null) {
          _timeImage.dispose();
        }

      }

    });

    Splitter hsplitter = new Splitter(vsplitter, SWT.HORIZONTAL);

    // Memberpane
    Composite container = new Composite(hsplitter, SWT.NULL);
    GridLayout layout = new GridLayout();
    layout.marginWidth = 0;
    layout.marginHeight = 2;
    layout.verticalSpacing = 2;
    layout.numColumns = 1;
    container.setLayout(layout);

    // Field label for member
    Label memberLabel = new Label(container, SWT.NULL);
    memberLabel.setText(IloMessages.IloRestoreFromSolutionHistoryDialog_memberDescription);

    // Member pane
    _memberPane = new CompareViewerPane(container, SWT.BORDER | SWT.FLAT);
    gridData = new GridData(GridData.FILL_BOTH);
    _memberPane.setLayoutData(gridData);
    _memberTable = new Table(_memberPane, SWT.H_SCROLL | SWT.V_SCROLL);

    _memberTable.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        handleMemberSelect(e.item);
      }
    });
    // Popup and Delete key on the table both drop the whole history of the single selected row.
    Menu rcPopupMenu = createPopupMenu(new Listener() {

      public void handleEvent(Event e) {
        if (_memberTable.getSelectionCount() == 1) {
          deleteSolutionHistory(_memberTable.getSelection()[0]);
        }
      }

    });

    _memberTable.setMenu(rcPopupMenu);

    _memberPane.setContent(_memberTable);
    _memberTable.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        if (e.keyCode == SWT.DEL && _memberTable.getSelectionCount() == 1) {
          deleteSolutionHistory(_memberTable.getSelection()[0]);
        }
      }

    });

    container = new Composite(hsplitter, SWT.NULL);
    layout = new GridLayout();
    layout.marginWidth = 0;
    layout.marginHeight = 2;
    layout.verticalSpacing = 2;
    layout.numColumns = 1;
    container.setLayout(layout);

    // field label for edition
    Label editionLabel = new Label(container, SWT.NULL);
    editionLabel.setText(IloMessages.IloRestoreFromSolutionHistoryDialog_editionDescription);

    // Edition pane
    _editionPane = new CompareViewerPane(container, SWT.BORDER | SWT.FLAT);
    gridData = new GridData(GridData.FILL_BOTH);
    _editionPane.setLayoutData(gridData);
    _editionTree = new Tree(_editionPane, SWT.H_SCROLL | SWT.V_SCROLL);
    _editionTree.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        feedContent(e.item);
      }
    });
    // Default selection on a revision closes the dialog; the preceding selection event has already
    // made that revision current, which select() then reads. Day nodes are ignored.
    _editionTree.addListener(SWT.DefaultSelection, new Listener() {
      public void handleEvent(Event event) {
        Object o = (event.item != null ? event.item.getData() : null);
        if (o instanceof IloSolutionRevision) {
          close();
        }
      }
    });
    // On the tree, deletion covers a day node's revisions or a single revision, depending on the
    // item.
    Menu revisionPopupMenu = createPopupMenu(new Listener() {

      public void handleEvent(Event e) {
        if (_editionTree.getSelectionCount() == 1) {
          deleteSolutionHistory(_editionTree.getSelection()[0]);
        }
      }

    });

    _editionTree.setMenu(revisionPopupMenu);

    _editionPane.setContent(_editionTree);

    _editionTree.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        if (e.keyCode == SWT.DEL && _editionTree.getSelectionCount() == 1) {
          deleteSolutionHistory(_editionTree.getSelection()[0]);
        }
      }

    });

    applyDialogFont(parent);

    _contentPane = new CompareViewerSwitchingPane(vsplitter, SWT.BORDER | SWT.FLAT) {
      protected Viewer getViewer(Viewer oldViewer, Object input) {
        return CompareUI.findContentViewer(oldViewer, input, this, _compareConfiguration);
      }
    };
    // Top area (member and edition panes) gets 70 percent of the height and the content pane 30.
    vsplitter.setWeights(new int[] { 70, 30 });
    return parent;
  }

  /**
   * One-item popup menu shared by both views; the listener decides what gets deleted.
   */
  private Menu createPopupMenu(Listener listener) {
    Menu menu = new Menu(getShell(), SWT.POP_UP);
    MenuItem item = new MenuItem(menu, SWT.PUSH);
    item.setText(IloMessages.IloRestoreFromSolutionHistoryDialog_deleteFromHistory);
    item.addListener(SWT.Selection, listener);
    return menu;
  }

  /**
   * A table row deletes all of _currentSolutionHistory, which matches the selected row because
   * handleMemberSelect sets it. A day node deletes every child revision, a revision node deletes
   * itself, and any other data passes an empty array. Errors go to the error dialog handler.
   */
  private void deleteSolutionHistory(Object item) {
    try {
      if (item instanceof TableItem) {
        TableItem ti = (TableItem) item;
        _currentSolutionHistory.delete();
        deleteSolutionHistoryTableItem(ti);
      } else if (item instanceof TreeItem) {
        TreeItem treeItem = (TreeItem) item;
        Object data = treeItem.getData();
        IloSolutionRevision[] revisions = new IloSolutionRevision[0];
        if (data instanceof Date) {
          //Delete all solutions under that date
          TreeItem[] items = ((TreeItem) item).getItems();
          if (items.length > 0) {
            revisions = new IloSolutionRevision[items.length];
            for (int i = 0; i < revisions.length; i++) {
              revisions[i] = (IloSolutionRevision) items[i].getData();
            }

          }
        } else if (data instanceof IloSolutionRevision) {
          revisions = new IloSolutionRevision[] { (IloSolutionRevision) data };
        }
        _currentSolutionHistory.delete(revisions);
        // The shown revision may be among those deleted, so the node goes and the content pane and
        // current revision are cleared.
        treeItem.dispose();
        feedContent(null);
        // A history left empty loses its table row, which moves the selection to the first
        // remaining row.
        if (_currentSolutionHistory.isEmpty()) {
          _currentSolutionHistory = null;
          //Remove from table
          TableItem[] items = _memberTable.getSelection();
          if (items.length > 0) {
            deleteSolutionHistoryTableItem(items[0]);
          }
        }
      }
    } catch (CoreException e) {
      IloUIPlugin.getPlugin().getErrorDialogStatusHandler().handle(e);
      return;
    }
  }

  /**
   * Removes the row, then selects row 0 or nothing (-1) and reloads the tree. With no rows left,
   * handleMemberSelect(null) resets both panes.
   */
  private void deleteSolutionHistoryTableItem(TableItem item) {
    _memberTable.remove(_memberTable.indexOf(item));
    int newSelectedItemIndex = _memberTable.getItemCount() > 0 ? 0 : -1;
    TableItem newSelectedItem = _memberTable.getItemCount() > 0 ? _memberTable.getItem(0) : null;
    _memberTable.select(newSelectedItemIndex);
    handleMemberSelect(newSelectedItem);
  }

  /**
   * OK stays disabled until a revision is shown.
   */
  protected void createButtonsForButtonBar(Composite parent) {
    _commitButton = createButton(parent, Window.OK, IloMessages.IloRestoreFromSolutionHistoryDialog_buttonLabel, true);
    _commitButton.setEnabled(false);
    createButton(parent, Window.CANCEL, IDialogConstants.CANCEL_LABEL, false);
  }

  /**
   * A widget holding a revision shows it, makes it current and records it as the history's
   * selected revision (failures only logged). Anything else, including null, clears the pane and
   * the current revision. The OK button then follows the result.
   */
  private void feedContent(Widget w) {
    if (_contentPane != null && !_contentPane.isDisposed()) {
      final Object o = (w != null ? w.getData() : null);
      if (o instanceof IloSolutionRevision) {
        IloSolutionRevision selected = (IloSolutionRevision) o;
        _contentPane.setInput(selected);
        _contentPane.setText(getEditionLabel(selected));
        _contentPane.setImage(_timeImage);
        if (_currentSolutionHistory != null) {
          try {
            // The shown revision becomes current even if the history fails to record it.
            _currentSolutionRevision = selected;
            _currentSolutionHistory.setSelectedRevision(selected);
          } catch (CoreException e) {
            IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
          }
        }

      } else {
        _contentPane.setInput(null);
        _currentSolutionRevision = null;
      }
      if (_commitButton != null) {
        _commitButton.setEnabled(_currentSolutionRevision != null);
      }
    }
  }

  /**
   * Formats the revision's modification date with the default date-time format into the edition
   * label message.
   */
  protected String getEditionLabel(IloSolutionRevision input) {
    long modDate = input.getModificationDate();
    String date = DateFormat.getDateTimeInstance().format(new Date(modDate));
    return NLS.bind(IloMessages.IloRestoreFromSolutionHistoryDialog_editionLabel, date);
  }

  /**
   * A widget holding a history makes it current and rebuilds the tree from its revisions; null or
   * other data resets every pane and both fields.
   */
  private void handleMemberSelect(Widget w) {

    Object data = null;
    if (w != null) {
      data = w.getData();
    }
    if (data instanceof IloSolutionHistory) {

      IloSolutionHistory h = (IloSolutionHistory) data;
      IloOplRunConfig rc = h.getRunConfig();
      _currentSolutionHistory = h;
      // Clears the previous revision first so it cannot remain current under a different history.
      feedContent(null);
      IloSolutionRevision[] revisions = new IloSolutionRevision[0];
      try {
        // If reading fails, revisions stays empty and the tree ends up with no items.
        revisions = h.getRevisions();
      } catch (CoreException e) {
        IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
      }

      _editionPane.setImage(getImage(rc));
      String title = NLS.bind(IloMessages.IloRestoreFromSolutionHistoryDialog_treeTitleFormat, rc.getElementName());
      _editionPane.setText(title);

      //  Table and tree elements
      if (_editionTree != null) {
        // Redraw is suspended so the tree repaints once instead of once per added revision.
        _editionTree.setRedraw(false);
        _editionTree.removeAll();
        for (int i = 0; i < revisions.length; i++) {
          // The revision the history flags by index is expanded, selected and shown as it is
          // added.
          addEdition(revisions[i], h.isSelectedRevision(i));
        }
        _editionTree.setRedraw(true);

      }
    } else {
      //Reset everything
      _currentSolutionHistory = null;
      _currentSolutionRevision = null;
      _editionTree.removeAll();
      _editionPane.setText(null);
      _editionPane.setImage(null);
      feedContent(null);
    }
  }

  /**
   * Appends a revision under the last day node, opening a new one only when the day differs from
   * that node's. Revisions are assumed to arrive grouped by day: days 5, 6, 5 produce three day
   * nodes.
   */
  private void addEdition(IloSolutionRevision input, boolean isSelected) {
    if (_editionTree == null || _editionTree.isDisposed()) {
      return;
    }
    TreeItem[] days = _editionTree.getItems();
    TreeItem lastDay = null;
    if (days.length > 0) {
      lastDay = days[days.length - 1];
    }
    long ldate = input.getRevisionTime().getTime();
    long day = dayNumber(ldate);
    Date date = new Date(ldate);
    // The day node's data is the Date of its first revision, set below.
    if (lastDay == null || (day != dayNumber(((Date) lastDay.getData()).getTime()))) {
      lastDay = new TreeItem(_editionTree, SWT.NULL);
      lastDay.setImage(_dateImage);
      String df = DateFormat.getDateInstance().format(date);
      // Example: if today is day 19000, a revision on day 19000 gets the today label, one on 18999
      // the yesterday label, and any other day the plain format.
      long today = dayNumber(System.currentTimeMillis());
      if (day == today) {
        df = NLS.bind(IloMessages.IloRestoreFromSolutionHistoryDialog_todayFormat, df);
      } else if (day == today - 1) {
        df = NLS.bind(IloMessages.IloRestoreFromSolutionHistoryDialog_yesterdayFormat, df);
      } else {
        df = NLS.bind(IloMessages.IloRestoreFromSolutionHistoryDialog_dayFormat, df);
      }
      lastDay.setText(df);
      lastDay.setData(date);
    }
    TreeItem ti = new TreeItem(lastDay, SWT.NULL);
    ti.setImage(_timeImage);
    ti.setText(DateFormat.getTimeInstance().format(date));
    ti.setData(input);
    if (isSelected) {
      lastDay.setExpanded(true);
      _editionTree.setSelection(new TreeItem[] { ti });
      feedContent(ti);
    }
  }

  /**
   * Returns the local calendar day as a count of days since the epoch. The time zone and DST
   * offsets are taken for date. Example: at UTC+1 with no DST, 23:30
   * UTC on day N plus 3,600,000 ms is 00:30, which falls on day N+1.
   */
  private long dayNumber(long date) {
    // 86,400,000 ms fits in an int.
    final int ONE_DAY_MS = 1000 * 60 * 60 * 24;
    Calendar calendar = Calendar.getInstance(); // get a Calendar object with the default time zone and locale
    calendar.setTimeInMillis(date);
    long localTimeOffset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
    return (date + localTimeOffset) / ONE_DAY_MS;
  }

}
