/*
 * Shows a profile as a tree whose first column describes each entry, followed by time, peak
 * memory, self time, local memory, count and nodes columns. The four percent columns are painted
 * by hand as bars that turn red once they reach a threshold chosen on one of two sliders.
 * createPartControl builds the hidden slider bars, the viewer, columns, actions, toolbar and
 * context menu, then applies the thresholds and memory-detail toggle that init kept from the
 * memento; saveState writes the same three keys back. setInput parses a string into the model,
 * expands it and notifies the workbench, and selecting a row opens that entry's location.
 */
package ilog.odms.ide.ui.views.profiler;

import com.ibm.icu.text.NumberFormat;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.editors.IloTextDocumentUtil;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;

public class IloProfilerView extends ViewPart {

	public static final String ID_PROFILER_VIEW =
		"ilog.odms.ide.ui.views.ProfilerView";

	/**
	 * Created in createPartControl; nearly every method dereferences it, so none of them may run
	 * before the part control exists.
	 */
	private TreeViewer _viewer;

	private Action _copyToClipboardAction;
	private Action _customizeAction;
	private Action _detailAction;
	/**
	 * Both scales are read at paint time by the PaintItem listener and are also handed to the
	 * label provider; the matching colors fill bars that are below the threshold.
	 */
	private Scale _timeScale;
	private Color _timeColor;
	private Scale _memoryScale;
	private Color _memoryColor;
	private Text _timeText;
	private Text _memoryText;
	/**
	 * Kept so updateCustomize can lay out the parent again after showing or hiding the slider
	 * bars.
	 */
	private Composite _parent;
	private Composite _timeComposite;
	private Composite _memoryComposite;

	/**
	 * Null when the view opens with no saved state, in which case each restore method falls back
	 * to its default.
	 */
	private IMemento _memento;

	/**
	 * Called by the column-header sorter after it changes the sort column or direction, to put the
	 * shared comparator back on the viewer.
	 */
	void resetSorter() {
		_viewer.setComparator(_comparator);
	}

	/**
	 * The single comparator used whenever a sorted column is active; clicking the description
	 * header sets the viewer's comparator to null instead.
	 */
	private final IloProfilerComparator _comparator =
		new IloProfilerComparator();

	/**
	 * The widgets do not exist yet at init time, so the memento is only stored here and applied
	 * later by restoreState.
	 */
	public void init(IViewSite site, IMemento memento)
		throws PartInitException {
		init(site);
		_memento = memento;
	}

	/**
	 * Keys must match those read by the restore methods, and the widgets must still exist because
	 * their current values are read.
	 */
	public void saveState(IMemento memento) {
		memento.putInteger("memoryThreshold", _memoryScale.getSelection());
		memento.putInteger("timeThreshold", _timeScale.getSelection());
		memento.putBoolean("detailedMemory", _detailAction.isChecked());
	}

	private void restoreMemoryThreshold() {
		Integer memT = null;
		if (_memento != null) {
			memT = _memento.getInteger("memoryThreshold");
		}
		// Default of 20 when nothing was saved: the scale sits at 20, the text shows "20", and
		// bars at 20% or more are drawn red.
		if (memT == null) {
			memT = 20;
		}
		_memoryScale.setSelection(memT);
		// The text is set here as well because the scale listener only updates it when the user
		// moves the slider.
		_memoryText.setText(memT.toString());
	}

	private void restoreTimeThreshold() {
		Integer timeT = null;
		if (_memento != null) {
			timeT = _memento.getInteger("timeThreshold");
		}
		if (timeT == null) {
			// Same default of 20 as the memory threshold, kept in the scale and its text box
			// together.
			timeT = 20;
		}
		_timeScale.setSelection(timeT);
		_timeText.setText(timeT.toString());
	}

	private void restoreDetailedMemory() {
		Boolean detailed = false;
		if (_memento != null) {
			detailed = _memento.getBoolean("detailedMemory");
		}
		// IMemento.getBoolean returns null for a missing key, so the action keeps its default
		// unchecked state in that case.
		if (detailed != null) {
			_detailAction.setChecked(detailed);
		}
	}

	/**
	 * Touches the scales, text boxes and _detailAction, so it can only run after those are built
	 * and createActions has run.
	 */
	private void restoreState() {
		restoreMemoryThreshold();
		restoreTimeThreshold();
		restoreDetailedMemory();
	}

	/**
	 * Needs _viewer to exist because the clipboard action is bound to its tree.
	 */
	public void createActions() {
		_copyToClipboardAction = new IloTreeToClipboardAction(getTreeViewer().getTree());
		// Check-box action whose checked state shows or hides the two threshold bars.
		_customizeAction =
			new Action(null, Action.AS_CHECK_BOX) {
				public void run() {
					updateCustomize(isChecked());
				}
			};
		_customizeAction.setToolTipText(IloMessages.profiler_customize);
		_customizeAction.setText(IloMessages.profiler_customize);
		_customizeAction.setImageDescriptor(IloUIPluginImages.DESC_PROFILER_CUSTOMIZE);
		_detailAction = new Action(null, Action.AS_CHECK_BOX) {
			public void run() {
				// A refresh makes the label provider, which holds this action, produce labels
				// again according to its new checked state.
				_viewer.refresh();
			}
		};
		_detailAction.setToolTipText(IloMessages.profiler_memorymode);
		_detailAction.setImageDescriptor(IloUIPluginImages.DESC_PROFILER_MEMORY);
	}

	/**
	 * setVisible alone would leave blank space in the GridLayout; the exclude flag removes the
	 * composites from layout so the tree takes their room, and layout(false) re-lays out without
	 * flushing cached sizes.
	 */
	private void updateCustomize(boolean on) {
		_timeComposite.setVisible(on);
		_memoryComposite.setVisible(on);
		((GridData)_timeComposite.getLayoutData()).exclude = !on;
		((GridData)_memoryComposite.getLayoutData()).exclude = !on;
		_parent.layout(false);
	}

	/**
	 * Must follow createActions, or null actions would be added to the toolbar.
	 */
	public void createToolbar() {
		IToolBarManager mgr =
			getViewSite().getActionBars().getToolBarManager();
		mgr.add(_copyToClipboardAction);
		mgr.add(_detailAction);
		mgr.add(_customizeAction);
	}

	public TreeViewer getTreeViewer() {
		return _viewer;
	}

	
	/**
	 * The order matters: columns precede the actions, the actions precede the toolbar and
	 * restoreState, and the label provider comes last once the scales and detail action exist.
	 */
	public void createPartControl(Composite parent) {
		_parent = parent;
		_timeColor = IloUIPlugin.getTextColor(new RGB(250, 230, 215));
		_memoryColor = IloUIPlugin.getTextColor(new RGB(220, 220, 250));

		// Two equal columns place the time and memory bars side by side; the tree below spans
		// both.
		GridLayout grid= new GridLayout(2, true);
		grid.verticalSpacing = 0;
		grid.marginWidth = 0;
		grid.marginHeight = 0;
		parent.setLayout(grid);

		// Time customize bar
		_timeComposite = new Composite(parent, SWT.NONE);
		GridLayout timeGrid = new GridLayout();
	    timeGrid.numColumns = 3;
	    timeGrid.makeColumnsEqualWidth = false;
	    _timeComposite.setLayout(timeGrid);
		GridData timeData = new GridData();
		// Starts excluded from layout, which matches the unchecked customize action.
		timeData.exclude = true;
		_timeComposite.setLayoutData(timeData);

	    Label timeLabel = new Label(_timeComposite, SWT.NONE);
	    timeLabel.setText(IloMessages.profiler_time_threshold);

		_timeScale = new Scale(_timeComposite, SWT.NONE);
		// The 0 to 100 range is a percentage; the paint listener divides it by 100 before
		// comparing it with an entry's fraction.
		_timeScale.setMinimum(0);
		_timeScale.setMaximum(100);
		_timeScale.setIncrement(1);

		_timeText = new Text(_timeComposite, SWT.BORDER | SWT.READ_ONLY);
		_timeText.setSize(40, 10);
		_timeText.setBackground(_timeColor);

		_timeScale.addSelectionListener(new SelectionAdapter()
		{
	    	public void widgetSelected(SelectionEvent e)
	    	{
	    		// Only a repaint is needed, since the threshold changes nothing but how the bars
	    		// are painted.
	    		_timeText.setText(_timeScale.getSelection()+"");
	    		_viewer.getTree().redraw();
	    	}
	    });

		// Memory customize bar
		_memoryComposite = new Composite(parent, SWT.NONE);
		GridLayout memoryGrid = new GridLayout();
		memoryGrid.numColumns = 3;
		memoryGrid.makeColumnsEqualWidth = false;
		_memoryComposite.setLayout(memoryGrid);
		GridData memoryData = new GridData();
		memoryData.exclude = true;
		_memoryComposite.setLayoutData(memoryData);

		Label memoryLabel = new Label(_memoryComposite, SWT.NONE);
		memoryLabel.setText(IloMessages.profiler_memory_threshold);

		_memoryScale = new Scale(_memoryComposite, SWT.NONE);
		_memoryScale.setMinimum(0);
		_memoryScale.setMaximum(100);
		_memoryScale.setIncrement(1);

		_memoryText = new Text(_memoryComposite, SWT.BORDER | SWT.READ_ONLY);
		_memoryText.setSize(40, 10);
		_memoryText.setBackground(_memoryColor);

		_memoryScale.addSelectionListener(new SelectionAdapter()
	    {
	    	public void widgetSelected(SelectionEvent e)
	    	{
	    		_memoryText.setText(_memoryScale.getSelection()+"");
	    		_viewer.getTree().redraw();
	    	}
	    });
		
		// FULL_SELECTION selects whole rows, and HIDE_SELECTION keeps the selection from showing
		// while the tree lacks focus.
		_viewer = new TreeViewer(parent,
								 SWT.HIDE_SELECTION | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData data = new GridData();
		// Spanning both grid columns puts the tree across the full width below the two slider
		// bars.
		data.horizontalSpan = 2;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		final Tree tree = _viewer.getTree();
		tree.setLayoutData(data);
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);

		_viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			/*
			 * @see ISelectionChangedListener#selectionChanged
			 */
			public void selectionChanged(SelectionChangedEvent event) {
				ISelection selection = event.getSelection();
				// An empty selection is ignored; otherwise only the first selected element is used
				// for navigation.
				if (!selection.isEmpty()) {
					IStructuredSelection sel =
						(IStructuredSelection) selection;
					itemSelected(sel.getFirstElement());
				}
			}
		});

		_viewer.setContentProvider(new IloProfilerContentProvider());
		createTreeColumns();
		createActions();
		createToolbar();
		createContextMenu();

		// Must come after createActions because it sets the checked state of _detailAction.
		restoreState();

		// Fill for any bar whose percentage has reached its threshold.
		final Color red = IloUIPlugin.getTextColor(new RGB(250, 150, 170));
		
		// Draw percentage bars in the percent columns
		tree.addListener(SWT.PaintItem, new Listener() {
			public void handleEvent(Event event) {
				// Tree column 0 is the description and the percent names sit at odd positions in
				// columnNames, so the percent columns are tree columns 2, 4, 6 and 8.
				if (event.index == 2 || event.index == 4 || event.index == 6 || event.index == 8) {
					GC gc = event.gc;
					IloProfilerEntry element = (IloProfilerEntry)event.item.getData();
					final Display display = event.display;
		      	  	int colIndex = event.index;
	      	  		TreeColumn column = tree.getColumn(colIndex);

	      	  		double percent = 0;
	      	  		switch (colIndex) {
	      	  		case 2:
	      	  			percent = element.getTimePerCent();
	      	  			break;
	      	  		case 4:
	      	  			percent = element.getMemoryPerCent();
	      	  			break;
	      	  		case 6:
	      	  			percent = element.getSelfTimePerCent();
	      	  			break;
	      	  		case 8:
	      	  			percent = element.getLocalMemoryPerCent();
	      	  			break;
	      	  		}

					Color foregrounds= gc.getForeground();
					Color backgrounds= gc.getBackground();

  	  				// The whole cell is first painted with the list background, so only the bar
  	  				// and the centred percent text remain visible.
  	  				gc.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
  	  				gc.fillRectangle(new Rectangle(event.x,event.y,column.getWidth() -1,event.height-1));

      	  			if (percent > 0) {
      	  				Color background = null;
      	  				switch (colIndex) {
      	  					case 2: case 6:
          	  					// Percent is a fraction from 0 to 1. A slider value of 20 gives
          	  					// 0.2: an entry at 0.25 draws red, one at 0.15 draws in
          	  					// _timeColor. Columns 2 and 6 use the time slider and columns 4
          	  					// and 8 the memory slider.
          	  					if (percent >= (float)_timeScale.getSelection() / 100.0f) {
          	  						background = red;
          	  					} else {
          	  						background = _timeColor;
          	  					}
      	  					break;
      	  					case 4: case 8:
          	  					if (percent >= (float)_memoryScale.getSelection() / 100.0f) {
          	  						background = red;
          	  					} else {
          	  						background = _memoryColor;
          	  					}
      	  					break;
      	  				}
    	  				gc.setBackground(background);
      	  				// Example: a 100-pixel column at 0.25 gives (int)(99 × 0.25) = 24, and the
      	  				// bar is drawn 20 pixels wide, inset 2 pixels on every side.
      	  				int width = (int)((column.getWidth() - 1) * percent);
      	  				gc.fillRectangle(event.x+2, event.y+2, width - 4, event.height-4);
      	  			}
      	  			
					// The percent format renders the fraction 0.25 as 25% for the current locale.
					NumberFormat form = NumberFormat.getPercentInstance();
					String text = form.format(percent);
					Point size = event.gc.textExtent(text);
					// Centres the text in the cell, clamping to 0 when the text is wider or taller
					// than the cell.
					int offsetx = Math.max(0, (column.getWidth() - size.x)/2);
					int offsety= Math.max(0, (event.height - size.y)/2);

					gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
					gc.drawText(text, event.x + offsetx, event.y+offsety, true);
					// Restores the GC colors because the same GC goes on to paint the rest of the
					// item.
					gc.setForeground(foregrounds);
					gc.setBackground(backgrounds);
				}
		      }
		     });
		// Receives the scales, colors and detail action so that labels can follow the current
		// thresholds and memory mode.
		_viewer.setLabelProvider(new IloProfilerLabelProvider(_timeScale, _timeColor, _memoryScale, _memoryColor, _detailAction));
	}

	public void createContextMenu() {
		MenuManager menuMgr = new MenuManager();
		// The menu is emptied and rebuilt through fillContextMenu each time it opens.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				fillContextMenu(mgr);
			}
		});
		TreeViewer viewer = getTreeViewer();
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering with the site lets other plug-ins contribute items to this menu.
		getSite().registerContextMenu(menuMgr, viewer);
	}
	
	public void fillContextMenu(IMenuManager mgr) {
		mgr.add(_copyToClipboardAction);
		mgr.add(_customizeAction);
	}

	public void itemSelected(Object obj) {
		// Only profile entries carry a location; any other element is ignored.
		if (obj instanceof IloProfilerEntry) {
			IloProfilerEntry entry = (IloProfilerEntry)obj;
			IloTextDocumentUtil.openAndHightlight(entry.getLocation(), false);
		}
	}

	/**
	 * The position of each name plus one gives its tree column, so the percent names at positions
	 * 1, 3, 5 and 7 land on the tree columns 2, 4, 6 and 8 painted as bars.
	 */
	private static final String[] columnNames =
		{IloMessages.profiler_time, IloMessages.profiler_time_percent,
			IloMessages.profiler_peakmemory, IloMessages.profiler_peakmemory_percent,
			IloMessages.profiler_selftime, IloMessages.profiler_selftime_percent,
			IloMessages.profiler_localmemory, IloMessages.profiler_localmemory_percent,
			IloMessages.profiler_count, IloMessages.profiler_nodes};

	public void createTreeColumns() {
		Tree tree = _viewer.getTree();
		// One adaptor serves every header; it treats the description column at index 0 as the way
		// back to the unsorted order.
		IloTreeSorterAdaptor sorterAdaptor = new IloTreeSorterAdaptor(this);

		TreeColumn descColumn = new TreeColumn(tree, SWT.CENTER);
		descColumn.setWidth(285);
		descColumn.setText(IloMessages.profiler_description);
		descColumn.addSelectionListener(sorterAdaptor);
		
		for (int idx = 0; idx < columnNames.length; idx++) {
			TreeColumn currColumn = new TreeColumn(tree, SWT.CENTER);
			// Positions 8 and 9 are the count and nodes columns, which get a narrower width.
			if (idx >= 8) {
				currColumn.setWidth(60);
			} else {
				currColumn.setWidth(100);
			}
			currColumn.setText(columnNames[idx]);
			currColumn.addSelectionListener(sorterAdaptor);
		}		
	}

	/**
	 * This version of the method lets you specify the path to the source.
	 */
	public void setInput(Object input, String path) {
		// A null input only empties the viewer; no content-change or property-change notice is
		// sent.
		if (input == null) {
			_viewer.setInput(null);
		} else {
			// Drawing is suspended while the model is built and expanded; because both catch
			// clauses swallow the failure, control always reaches the line that turns drawing back
			// on.
			_viewer.getTree().setRedraw(false);
			try {
				// The input is cast to String and parsed by the table model together with the
				// optional source path.
				_viewer.setInput(new IloProfilerTableModel((String)input, path));
			} catch (NumberFormatException e) {
				// This probably means that the profile has overflowed
				_viewer.setInput(null);
				// After a number parse failure the tree shows a single raw error row that holds no
				// entry data.
				TreeItem item = new TreeItem(_viewer.getTree(), SWT.NONE);
				item.setText(IloMessages.profiler_overflow);
				item.setImage(IloUIPlugin.getImage(IloUIPluginImages.DESC_OUTLINE_ERROR));
			} catch (Throwable e) {
				// Any other failure leaves the viewer empty.
				_viewer.setInput(null);
			}
			// After a failure the input is null, so expansion is skipped.
			if (_viewer.getInput() != null) {
				_viewer.expandAll();
			}
			_viewer.getTree().setRedraw(true);
			// Sent for every non-null input, even one that failed to parse.
			warnOfContentChange();
			firePropertyChange(IWorkbenchPartConstants.PROP_INPUT);
		}
	}

	/**
	 * Passes a null path.
	 */
	public void setInput(Object input) {
		setInput(input, null);
	}
	
	public void clearView() {
		setInput(null);
	}

	public static String HELP_CONTEXT = "ilog.odms.ide.help.opl_ide_profiler";
	
	/**
	 * Created on first request and reused afterwards.
	 */
	private IContextProvider _contextProvider;
	public Object getAdapter(Class adapter) {
		if (IContextProvider.class.equals(adapter))  {
			if (_contextProvider == null) {
				_contextProvider = new IContextProvider() {
					public IContext getContext(Object target) {
						return HelpSystem.getContext(HELP_CONTEXT);
					}
					public int getContextChangeMask() {
						// NONE means the help context does not change with the selection.
						return NONE;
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
	 * Fire warnOfContentChanged on the IWorkbenchSiteProgress
	 * service to indicate if there is profiling information available.
	 */
	public void warnOfContentChange() {
		IWorkbenchSiteProgressService service =
			getSite().getAdapter(
						IWorkbenchSiteProgressService.class);
			// The site may not offer a progress service, in which case nothing is signalled.
			if (service != null) {
				service.warnOfContentChange();
			}
	}
	
	/**
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
		_viewer.getControl().setFocus();
	}	

	/**
	 * Counts top-level items, so the error row left by an overflow also makes this return true.
	 */
	public boolean hasProfile() {
		if (_viewer.getTree().getItemCount() > 0) {
			return true;
		} else {
			return false;
		}
	}
}
