/*
 * Shows a scrapbook script editor beside the plug-in's shared message console, split by a sash,
 * and runs script text against the active launch. Scrapbook text, the selected text, or text
 * dropped onto the console goes to displayScriptValue. That method runs it in a background job
 * through the run controller and writes results to a new console stream. During each request a
 * RedirectErrorsRunHandler stands in for the controller's handler: it prints errors in red and
 * marks their lines in the scrapbook, then puts the previous handler back. Run-lifecycle
 * notifications refresh action enablement and the title label. Sash weights, pane visibility and
 * scrapbook text are saved through the memento and restored in createPartControl.
 */
package ilog.odms.ide.ui.views.consoles;

import ilog.odms.ide.core.run.IRunController;
import ilog.odms.ide.core.run.IRunHandler;
import ilog.odms.ide.core.run.IRunListener;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.core.util.IloLocation;
import ilog.odms.ide.opllang.run.DataInfo;
import ilog.odms.ide.opllang.run.ErrorInfo;
import ilog.odms.ide.opllang.run.ProgressInfo;
import ilog.odms.ide.opllang.run.SaveSolutionInfo;
import ilog.odms.ide.opllang.run.SolutionInfo;
import ilog.odms.ide.opllang.run.StatusInfo;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.editors.common.IloCommonEditor;
import ilog.odms.ide.ui.editors.common.IloCommonSourceViewerConfiguration;
import ilog.odms.ide.ui.editors.model.IloModelSourceViewerConfig;
import ilog.odms.ide.ui.editors.model.completion.IloScriptingCompletionProcessor;

import java.io.IOException;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DefaultLineTracker;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewerExtension7;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TabsToSpacesConverter;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.ISourceViewerExtension2;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * The Scripting log Console View. View that displays output from the OPL IDE
 */
public class IloScriptLogView extends IloGenericConsoleView implements IRunListener {

	/**
	 * Id for this View. Can be used to retrieve this view in a generic way.
	 */
	public static final String ID_SCRIPTLOG_VIEW = "ilog.odms.ide.ui.views.ScriptLogView"; //$NON-NLS-1$

	/**
	 * content assist enabled source viewer
	 */
	private SourceViewer _sourceViewer;

	/**
	 * configuration for the source viewer
	 */
	private SourceViewerConfiguration _configuration;
	
	/**
	 * Action to execute all script in the content assist source viewer
	 */
	private IAction _executeAllAction;

	/**
	 * Action to execute selected script in the content assist source viewer
	 */
	private IAction _executeSelectionAction;

	/**
	 * Empties the scrapbook document; it appears only in the scrapbook context menu, not on the
	 * toolbar.
	 */
	private IAction _clearScrapAction;

	/**
	 * sash form
	 */
	private SashForm _sashForm;
		
	/**
	 * composite holding the result view
	 */
	private Composite _resultComposite;

	/**
	 * Clickable header over the console pane: its text says whether a script can run now, and its
	 * icon and tooltip show whether the scrapbook pane is shown or hidden.
	 */
	private CLabel _title;

	/**
	 * Memento
	 */
	private IMemento _memento;

	/**
	 * Preference listener that reapplies the viewer configuration on color changes.
	 */
	private IPropertyChangeListener _colorListener;

	/**
	 * Serializes script requests so each one installs and restores its run handler in turn.
	 */
	private final Object _scriptLock= new Object();

	/**
	 * getHelpContext returns the same literal instead of this constant, so both must change
	 * together.
	 */
	public static final String HELP_CONTEXT = "ilog.odms.ide.help.opl_ide_scriptinglog"; //$NON-NLS-1$

	/**
	 * Creates a new Scripting Log View and adds the preference store property 
	 * listener.
	 */
	public IloScriptLogView() {
		super();
		// The listener goes on the plug-in-wide preference store and is removed in dispose;
		// otherwise the store would keep calling into a disposed view.
		final IPreferenceStore store= IloUIPlugin.getPlugin().getPreferenceStore();
		_colorListener= new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				// It reads _sourceViewer and _configuration, so it relies on createSourceControl
				// having already created them.
				if (IloCommonEditor.needsRefreshProperty(event)) {
					final ISourceViewer viewer = _sourceViewer;
					// The cast relies on the configuration built in createSourceControl being an
					// IloCommonSourceViewerConfiguration.
					final IloCommonSourceViewerConfiguration config = (IloCommonSourceViewerConfiguration) _configuration;
					config.handleColorChange(event);
					if (viewer instanceof ISourceViewerExtension2) {
						((ISourceViewerExtension2) viewer).unconfigure();
						viewer.configure(_configuration);
					}
					// The redraw repaints text already on screen with the new colors.
					viewer.getTextWidget().redraw();
				}
			}
		};
		store.addPropertyChangeListener(_colorListener);
	}

	public void dispose() {
		// Removes the preference listener added in the constructor and the run listener added in
		// makeActions, so neither source calls back into this disposed view.
		IloUIPlugin.getPlugin().getPreferenceStore().removePropertyChangeListener(_colorListener);
		IloRunSingleton.getInstance().removeRunListener(this);
		super.dispose();
	}
	
	public void init(IViewSite site, IMemento memento) throws PartInitException {
	    super.init(site, memento);
	    // The memento is kept because the saved state is only applied later, in createPartControl,
	    // after the controls exist.
	    _memento= memento;
	}

	public void saveState(IMemento memento) {
	    super.saveState(memento);
	    // Scrapbook text is saved only when the widget returns non-null text; createPartControl
	    // puts it back into the document.
	    String contents= getScrapContents();
	    if (contents != null)
	        memento.putString("scrapContents", contents); //$NON-NLS-1$
	    // The sash has exactly two children, created in createPartControl as the scrapbook
	    // composite and then the result composite, so indices 0 and 1 cover both weights.
	    int[] sashWeigths= _sashForm.getWeights();
	    memento.putInteger("sashLeft", sashWeigths[0]);
	    memento.putInteger("sashRight", sashWeigths[1]);
	    // Stored as true when a control is maximized, which means the scrapbook is hidden;
	    // createPartControl passes the negation to toggleSash.
	    memento.putBoolean("sashVisible", _sashForm.getMaximizedControl() != null);
	}
	
	/**
	 * Retrieves the Controller for the active launch.
	 * 
	 * @return the controller or null if no active launch.
	 */
	protected IRunController getRunController() {
	    // Null when no launch is active, as the javadoc above states; callers check for that.
	    IloRunSingleton rs= IloRunSingleton.getInstance();
	    return rs.getRunController();
	}
	
	/**
	 * Indicate if the active launch can execute scripts.
	 * 
	 * @return TRUE if executable scripts, else return FALSE.
	 */
	public boolean canCallScript() {
	    // Both conditions are needed: with no active launch, or a launch that refuses script
	    // requests, the actions stay disabled and displayScriptValue prints a notice instead.
	    if (getRunController()!=null && getRunController().canRequestScript())
	        return true;
	    return false;
	}

	/**
	 * Run handler that intercepts errors and prints them to the console.
	 */
	private class RedirectErrorsRunHandler implements IRunHandler {
	    /**
	     * Controller whose handler slot this object occupies from construction until close().
	     */
	    private final IRunController _controller;
	    private MessageConsoleStream _out;
	    /**
	     * The handler that was installed before this one; every callback except handleError and
	     * handleException is forwarded to it, and close() puts it back.
	     */
	    private final IRunHandler _delegate;
		/**
		 * Selection the script came from; its start line shifts error lines reported inside the
		 * selected text onto scrapbook lines. Null when the whole scrapbook or dropped text was
		 * run.
		 */
		private final ITextSelection _selection;

		/**
		 * Construction changes the controller: it saves the current handler, clears the previous
		 * request's annotations and installs this object. Every instance must therefore be closed,
		 * which displayScriptValue does in a finally block.
		 */
		public RedirectErrorsRunHandler(IRunController controller, ITextSelection textSelection) {
	        _controller= controller;
	        _delegate= _controller.getRunHandler();
	        _out= null;
			_selection= textSelection;
			clearAnnotations();
	        _controller.setRunHandler(this);
	    }
	    
	    void close() {
	        _controller.setRunHandler(_delegate);
	    }
	    
	    MessageConsoleStream getOut() {
			// The stream is created on first use, so a request that produces no errors opens no
			// extra stream. The color is set through syncExec because this runs on the job thread
			// and SWT resources must be used on the UI thread.
			if (_out==null) {
				// Errors are printed with the console's red color
				final MessageConsoleStream stream= IloUIPlugin.getPlugin().getConsole().newMessageStream();
		        PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						stream.setColor(IloUIPlugin.getPlugin().getConsoleColorRed());
					}
		        });
		        _out= stream;
			}
			return _out;
	    }
	    
	    /**
	     * With id "ID" and message "msg" this prints "ID: msg" on one line; with a null id only
	     * the message is printed.
	     */
	    private void print(String message, String id) {
	        if (id!=null)
	            getOut().print(id+": "); //$NON-NLS-1$
	        getOut().println(message);	        
	    }
	    
		private void clearAnnotations() {
			// Removes every annotation in the viewer's model, not only those from a single run.
			IAnnotationModel annotationModel= _sourceViewer.getAnnotationModel();
			if (annotationModel != null) {
				Iterator iter= annotationModel.getAnnotationIterator();
				while (iter.hasNext()) {
					Annotation annotation= (Annotation) iter.next();
					annotationModel.removeAnnotation(annotation);
				}
			}
		}

		private void addAnnotation(String type, String message, int line) {
			// The line is a zero-based document line, as getLineOffset expects. The annotation
			// covers one character at the start of that line, and a line beyond the document end
			// raises BadLocationException, so no marker is added.
			IAnnotationModel annotationModel= _sourceViewer.getAnnotationModel();
			if (annotationModel != null) {
				final Annotation annotation= new Annotation(type, false, message);
				try {
					final int offset= _sourceViewer.getDocument().getLineOffset(line);
					final Position position= new Position(offset, /*length:*/ 1);
					annotationModel.addAnnotation(annotation, position);
				}
				catch (BadLocationException ble) {
						// Ignore and fail silently.
				}
			}
		}
		
	    public void handleError(ErrorInfo info) {
			// Messages containing "debugScript" are neither annotated nor printed.
			if (info.getMessage().contains("debugScript")) //$NON-NLS-1$
				// Ignore this 
				return;
			IloLocation location= new IloLocation(info.getLocation());
			if (location.isValid()) {
				int line= (_selection != null? _selection.getStartLine(): 0) + location.getLine();
				// Only ERROR severity gets the error marker type; every other severity gets the
				// warning type.
				String type= info.getSeverity()==ErrorInfo.ERROR?"ilog.odms.ide.ui.editors.error":"ilog.odms.ide.ui.editors.warning"; //$NON-NLS-1$ //$NON-NLS-2$
				addAnnotation(type, info.getMessage(), line);
			}
	        // The message is printed even when the location is invalid and no marker was added.
	        print(info.getMessage(), info.getId());
	    }

	    public void handleException(String message) {
	        print(message, null);
	    }

	    /**
	     * From here on each callback is passed unchanged to the handler that was active before
	     * this redirect.
	     */
	    public IRunController getRunController() {
	        return _delegate.getRunController();
	    }

	    public void setRunController(IRunController controller) {
	        _delegate.setRunController(controller);
	    }

	    public boolean handleCreated() {
	        return _delegate.handleCreated();
	    }

	    public boolean handlePrepareModel() {
	        return _delegate.handlePrepareModel();
	    }

	    public boolean handleSolveModel() {
	        return _delegate.handleSolveModel();
	    }

	    public boolean handleDoneModel(boolean status) {
	        return _delegate.handleDoneModel(status);
	    }

	    public void handleTerminated() {
	        _delegate.handleTerminated();
	    }

	    public void handleSuspended(int breakpointId) {
	        _delegate.handleSuspended(breakpointId);
	    }

	    public void handleResumed() {
	        _delegate.handleResumed();
	    }

	    public void handleProgress(ProgressInfo progress) {
	        _delegate.handleProgress(progress);
	    }

	    public void handleStatus(StatusInfo status) {
	        _delegate.handleStatus(status);
	    }

	    public boolean handlePrepareSolution(SolutionInfo solution) {
	        return _delegate.handlePrepareSolution(solution);
	    }

	    public void handleSolutionReady(SolutionInfo solution) {
	        _delegate.handleSolutionReady(solution);
	    }

	    public void handleData(DataInfo data) {
	        _delegate.handleData(data);
	    }

	    public void handleSaveSolution(SaveSolutionInfo info) {
	        _delegate.handleSaveSolution(info);
	    }
	}

	/**
	 * Displays the result of a scripting request in the console.
	 * @param expression Scripting expression to execute.
	 * @param textSelection Selection the expression comes from, or null.
	 */
	public void displayScriptValue(final String expression, final ITextSelection textSelection) {
		// Only null is rejected; an empty string is still sent to the controller.
		if (expression == null) {
			return;
		}
		final Job job = new Job("displayScript") { //$NON-NLS-1$

			// Runs on a job thread, not the UI thread. The job is a system job with SHORT
			// priority, so it does not show in the progress UI.
			protected IStatus run(IProgressMonitor monitor) {
				try {
					// Each request gets its own console stream, which is passed both as the
					// scripting log and to the result handler.
					final MessageConsoleStream out = getConsole().newMessageStream();
					// The lock keeps each install/close pair of the run handler whole. Suppose job
					// B installed its redirect while job A's was active: B would save A's redirect
					// as its delegate. If A then closed first and B after, B would reinstall A's
					// redirect, which would stay on the controller.
					synchronized (_scriptLock) {
					if (canCallScript()) {
						// The controller is given this request's stream as its scripting log
						// before the script runs.
						getRunController().setScriptingLog(out);
						// The redirect must be installed before the request so errors raised
						// during it reach the console and the scrapbook markers.
						final RedirectErrorsRunHandler redirect= new RedirectErrorsRunHandler(getRunController(), textSelection);
						try {
							// syncRequestScript is called synchronously here, so the redirect is
							// closed only after the request call returns; the result handler gets
							// the same stream.
							getRunController().syncRequestScript(expression, 
												new StringResultHandler(out));
						}
						finally {
							// The previous handler is restored even when the request throws.
							redirect.close();
						}
					} else {
						// Reached when there is no active launch or it cannot take a script; the
						// user gets a message instead of a silent no-op.
						out.write(IloMessages.console_noscript);
					}
					}
				} catch (IOException io) {
					// Ignored
				}
				// The job always reports OK; failures reach the user only through the console.
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.setPriority(Job.SHORT);
		job.schedule();
	}
	
	/**
	 * Execute all text in Scrapbook.
	 */
	public void executeAll() {
		// Sends the whole scrapbook with no selection, so error lines map directly onto document
		// lines.
		displayScriptValue(getScrapContents(), null);
	}
	
	private String getScrapContents() {
		// Reads the text widget, which SWT permits only on the UI thread; the callers shown here
		// run there.
		return _sourceViewer.getTextWidget().getText();
	}

	/**
	 * Gets scrapbook page.
	 * @return Scrapbook page
	 */
	public SourceViewer getScrapBookViewer() {
		return _sourceViewer;
	}
		
	/**
	 * Execute currently selected text in scrapbook
	 */
	public void executeSelection() {
		// Only a text selection is run; its start line is passed on so handleError can offset
		// reported lines.
		ISelection selection= _sourceViewer.getSelection();
		if (selection instanceof ITextSelection) {
			ITextSelection textSelection= (ITextSelection)selection;
			String request= textSelection.getText();
			displayScriptValue(request, textSelection);
		}
	}
	
	/**
	 * Makes the Actions for this view.
	 *
	 */
	protected void makeActions() {
		// Uses _sourceViewer, so createSourceControl must have run before this.
		super.makeActions();
		_executeAllAction = new Action() {
			public void run() {
				executeAll();
			}
		};
		_executeAllAction.setToolTipText(IloMessages.console_executeall);
		_executeAllAction.setText(IloMessages.console_executeall);
		_executeAllAction.setImageDescriptor(IloUIPluginImages.DESC_SCRAPBOOK_EXECUTEALL);
		_executeSelectionAction = new Action() {
			public void run() {
				executeSelection();
			}
		};
		_executeSelectionAction.setToolTipText(IloMessages.console_executeselection);
		_executeSelectionAction.setText(IloMessages.console_executeselection);
		_executeSelectionAction.setImageDescriptor(IloUIPluginImages.DESC_SCRAPBOOK_EXECUTESEL);
		// Starts disabled; the real state is computed later, asynchronously, by
		// setExecuteActionsEnablement.
		_executeSelectionAction.setEnabled(false);
		// Selection changes and text edits both affect whether either execute action can be used,
		// so both trigger a recompute.
		_sourceViewer.getSelectionProvider().addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				setExecuteActionsEnablement();		
			}
		});
		_sourceViewer.getTextWidget().addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setExecuteActionsEnablement();
			}
		});

		// The scrapbook label is bound into the generic clear-text message.
		String cleartext= NLS.bind(IloMessages.console_clear, IloMessages.console_scrapbook);
		_clearScrapAction= new Action(cleartext) {
			public void run() {
				_sourceViewer.getDocument().set(""); //$NON-NLS-1$
			}
		};
		_clearScrapAction.setImageDescriptor(ConsolePlugin.getImageDescriptor("IMG_LCL_CLEAR")); //$NON-NLS-1$
	    // Registers for run-lifecycle notifications, which drive the notify methods below; dispose
	    // removes the registration.
	    IloRunSingleton.getInstance().addRunListener(this);
		setExecuteActionsEnablement();
	}
	
	/**
	 * True only for a TextSelection of positive length; a bare caret counts as no selection.
	 */
	boolean isSelectionAvailable() {
		ISelection selection= _sourceViewer.getSelection();
		if (selection != null && selection instanceof TextSelection) {
			TextSelection tselection= (TextSelection) selection;
			if (tselection.getLength() > 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Callers include run notifications that may come from outside the UI thread, so the update is
	 * posted to the display. The check on the display guards against calls during workbench
	 * shutdown.
	 */
	private void setExecuteActionsEnablement() {
		Display display= PlatformUI.getWorkbench().getDisplay();
		if (!display.isDisposed()) {
			display.asyncExec(new Runnable() {
				public void run() {
					// The posted runnable may run after the view is disposed; the title label is
					// used as the signal for that.
					if (_title.isDisposed())
						return;
					_executeSelectionAction.setEnabled(isSelectionAvailable() && canCallScript());
					String text= getScrapContents().trim();
					// Whitespace-only scrapbook text counts as empty: "  \n" trims to "" and
					// disables Execute All.
					_executeAllAction.setEnabled(!"".equals(text) && canCallScript()); //$NON-NLS-1$
					// The title tells the user whether dropping or running a script will currently
					// work.
					_title.setText(canCallScript()?IloMessages.console_scriptinglogdrop:IloMessages.console_scriptinglog);
				}
			});
		}
	}

	private void toggleSash(boolean value) {
		// true shows both panes (nothing maximized); false maximizes the result composite, hiding
		// the scrapbook. For example, toggleSash(false) leaves only the console visible and shows
		// the expand icon.
		_sashForm.setMaximizedControl(value? null: _resultComposite);
	    _title.setImage(IloUIPlugin.getImage(value?
	        													IloUIPluginImages.DESC_ACTION_COLLAPSE:
	        													IloUIPluginImages.DESC_ACTION_EXPAND ));
	    _title.setToolTipText(value?IloMessages.console_collapse:IloMessages.console_expand);		
	}

	/**
	 * Adds the actions to the Actions Toolbar in the Action Bars.
	 * 
	 */
	protected void contributeToActionsBars() {
		// The execute actions and a separator come before the toolbar items added by the
		// superclass.
		IToolBarManager mgr = getViewSite().getActionBars().getToolBarManager();
		mgr.add(_executeSelectionAction);
		mgr.add(_executeAllAction);
		mgr.add(new Separator());
		super.contributeToActionsBars();		
	}
			
	/**
	 * Creates the console (returns the console that is shared in by this plug-in
	 * @return Console
	 */
	protected MessageConsole createConsole() {
		// Returns the plug-in's shared console instead of creating one, so script output shares it
		// with other writers to that console.
		return IloUIPlugin.getPlugin().getConsole();
	}

	/**
	 * Creates the SourceViewer control for this view.
	 * 
	 * @param parent Parent Composite
	 */
	public void createSourceControl(Composite parent) {
		// A one-column grid with no margins stacks the scrapbook label directly above the editor.
		Composite composite= new Composite(parent, SWT.NONE);
		GridLayout grid= new GridLayout();
		grid.numColumns= 1;
		grid.marginWidth= 0;
		grid.marginHeight= 0;
		grid.marginBottom= 0;
		grid.verticalSpacing= 0;
		composite.setLayout(grid);
		
		IPreferenceStore store= IloUIPlugin.getPlugin().getPreferenceStore();
		CLabel stitle= new CLabel(composite, SWT.NONE);
		stitle.setBottomMargin(0);
		stitle.setTopMargin(0);
		stitle.setText(IloMessages.console_scrapbook);
		
		// Passing null as the vertical ruler means annotation markers get no ruler column.
		_sourceViewer= new SourceViewer(composite, null, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		// The completion setup is overridden so scripting completions serve both the scripting
		// partition and the default content type; the same processor also listens for completion
		// sessions.
		_configuration= new IloModelSourceViewerConfig(null, store) {
			protected void installCompletions(ContentAssistant assistant) {
				final IloScriptingCompletionProcessor scriptProcessor= new IloScriptingCompletionProcessor(null);	
				assistant.setContentAssistProcessor(scriptProcessor, "__model_scripting");  //$NON-NLS-1$
				assistant.setContentAssistProcessor(scriptProcessor, IDocument.DEFAULT_CONTENT_TYPE);
				assistant.addCompletionListener(scriptProcessor);
			}
		};
		// The same width drives the converter, which turns typed tabs into 4 spaces, and the
		// widget's tab display.
		int tabWidth= 4;
		TabsToSpacesConverter tabToSpacesConverter= new TabsToSpacesConverter();
		tabToSpacesConverter.setLineTracker(new DefaultLineTracker());
		tabToSpacesConverter.setNumberOfSpacesPerTab(tabWidth);
		ITextViewerExtension7 extension= (ITextViewerExtension7) _sourceViewer;
		extension.setTabsToSpacesConverter(tabToSpacesConverter);
		_sourceViewer.getTextWidget().setTabs(tabWidth);
		_sourceViewer.configure(_configuration);
		// The partitioner splits text into comment, scripting and string partitions using the
		// script scanner.
		IDocumentPartitioner partitioner = new FastPartitioner(
									new ScriptPartitionScanner(),
									new String[] { "__model_comment", "__model_scripting", "__model_string" });		 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		IDocument document= new Document();
		// The partitioner is connected before the document reaches the viewer, so partitions exist
		// when the viewer starts highlighting.
		partitioner.connect(document);
		_sourceViewer.setDocument(document);
		document.setDocumentPartitioner(partitioner);
		Font font= JFaceResources.getFont(JFaceResources.TEXT_FONT);
		_sourceViewer.getTextWidget().setFont(font);
        _sourceViewer.appendVerifyKeyListener(new VerifyKeyListener() {
			public void verifyKey(VerifyEvent event) {
				// content assist on ctrl+" "
				if ((event.stateMask==SWT.CTRL) && (event.character==' ')) {
				    if (_sourceViewer.canDoOperation(ISourceViewer.CONTENTASSIST_PROPOSALS))
				        _sourceViewer.doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
					event.doit=false;
				}
			}
        });
		// The editor fills all remaining space under the label.
		GridData filldata= new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL);
		_sourceViewer.getControl().setLayoutData(filldata);

		// Support D&D
		final StyledText text= _sourceViewer.getTextWidget();
        // Only plain text is dragged out of the scrapbook, either copied or moved.
        DragSource source= new DragSource(text, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
        source.setTransfer(new Transfer[]{TextTransfer.getInstance()});
        source.addDragListener(new DragSourceAdapter()
        {
        	// x is the selection start and y its exclusive end, saved at drag start and reused
        	// when data is requested and when the drop finishes.
        	Point selection;
        	public void dragStart(DragSourceEvent e) {
        		selection= text.getSelection();
        		// An empty selection (x equal to y) cancels the drag.
        		e.doit=(selection.x != selection.y);
        	}

			public void dragSetData(DragSourceEvent e)
        	{
        		// getText takes an inclusive end, hence y-1: a selection (5, 9) sends characters 5
        		// to 8, four characters.
        		e.data= text.getText(selection.x, selection.y-1);
        	}

        	public void dragFinished(DragSourceEvent e)
        	{
        		// For a move, the dragged range is removed afterwards; for (5, 9) that is 4
        		// characters from offset 5.
        		if (e.detail==DND.DROP_MOVE)
        			text.replaceTextRange(selection.x, selection.y-selection.x, ""); //$NON-NLS-1$
        		selection= null;
        	}
        });
   
        // A default drop becomes a copy, so an unmodified drag into the scrapbook does not delete
        // text at its source.
        DropTarget target= new DropTarget(text, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK | DND.DROP_DEFAULT);
        target.setTransfer(new Transfer[]{TextTransfer.getInstance()});
        target.addDropListener (new DropTargetAdapter() {
			public void dragEnter(DropTargetEvent e) {
				if (e.detail == DND.DROP_DEFAULT) {
					e.detail= DND.DROP_COPY;
				}
			}
        	public void dragOperationChanged(DropTargetEvent e) {
				if (e.detail == DND.DROP_DEFAULT) {
					e.detail= DND.DROP_COPY;
				}
        	}
            public void drop(DropTargetEvent e) {
            	// Inserts the dropped text at the caret, replacing any current selection.
            	text.insert((String) e.data);
            }
        });
		   

		MenuManager menuMgr = new MenuManager();
		// The menu is emptied and refilled by fillScrapContextMenu each time it opens.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				fillScrapContextMenu(mgr);
			}
		});
		Menu menu = menuMgr.createContextMenu(_sourceViewer.getControl());
		_sourceViewer.getTextWidget().setMenu(menu);
	}

	/**
	 * Fills the context menu for the scrap view with the necessary actions.
	 * 
	 * @param mgr Menu manager for pop-up
	 */
	public void fillScrapContextMenu(IMenuManager mgr) {
		// The same action instances used on the toolbar, so enablement matches in both places.
		mgr.add(_executeSelectionAction);
		mgr.add(_executeAllAction);
		mgr.add(_clearScrapAction);
	}
	
	/**
	 * Creates the control for this view.
	 * 
	 * @param parent The parent Composite
	 */
	public void createPartControl(Composite parent) {
		// The scrapbook is created first and the result composite second; this order matches
		// weight indices 0 and 1 in saveState.
		_sashForm = new SashForm(parent, SWT.HORIZONTAL|SWT.SMOOTH);
		_sashForm.setLayout(new FillLayout());

		createSourceControl(_sashForm);
		_resultComposite= new Composite(_sashForm, SWT.NONE);
		GridLayout grid= new GridLayout();
		grid.numColumns= 1;
		grid.marginWidth= 0;
		grid.marginTop= 0;
		grid.marginHeight= 0;
		grid.marginBottom= 0;
		grid.verticalSpacing= 0;
		_resultComposite.setLayout(grid);
		_title= new CLabel(_resultComposite, SWT.NONE);
	    _title.setBottomMargin(0);
	    _title.setTopMargin(0);
	    _title.setText(IloMessages.console_scriptinglog);
	    _title.setImage(IloUIPlugin.getImage(IloUIPluginImages.DESC_ACTION_COLLAPSE));
		
	    GridData titledata= new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL);
	    _title.setLayoutData(titledata);
	    _title.addMouseListener(new MouseListener() {
			public void mouseUp(MouseEvent e) {
				// When a control is maximized (scrapbook hidden) this shows both panes; otherwise
				// it hides the scrapbook.
				toggleSash(_sashForm.getMaximizedControl()!=null);
			}
			public void mouseDown(MouseEvent e) {
				// nothing
			}
			public void mouseDoubleClick(MouseEvent e) {
				//nothing
			}
	    });

		// The superclass puts its console viewer into the result composite below the title label.
		super.createPartControl(_resultComposite);
		GridData filldata= new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL);
		getConsoleViewer().getTextWidget().setLayoutData(filldata);
		
		// Defaults are a 25/75 split with the scrapbook shown. Saved weights replace them only
		// when both keys are present.
		int sashL= 25;
		int sashR= 75;
		boolean sashV= false;
		if (_memento != null) {
		    Integer sashLeft= _memento.getInteger("sashLeft"); //$NON-NLS-1$
		    Integer sashRight= _memento.getInteger("sashRight"); //$NON-NLS-1$
		    if (sashLeft!=null && sashRight != null) {
		        sashL= sashLeft.intValue();
		        sashR= sashRight.intValue();
		    }
		    Boolean sashVisible= _memento.getBoolean("sashVisible"); //$NON-NLS-1$
		    if (sashVisible != null) {
		        sashV= sashVisible.booleanValue();
		    }
		}
		_sashForm.setWeights(new int[]{sashL, sashR});
		// A stored true means the scrapbook was hidden, so toggleSash receives false to maximize
		// the console again.
		toggleSash(!sashV);
        
		// Text dropped on the console is run as a script with no selection, unlike a drop on the
		// scrapbook, which only inserts it.
		DropTarget target= new DropTarget(getConsoleViewer().getTextWidget(), DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK | DND.DROP_DEFAULT);
        target.setTransfer(new Transfer[]{TextTransfer.getInstance()});
        target.addDropListener (new DropTargetAdapter() {
			public void dragEnter(DropTargetEvent e) {
				if (e.detail == DND.DROP_DEFAULT) {
					e.detail= DND.DROP_COPY;
				}
			}
        	public void dragOperationChanged(DropTargetEvent e) {
				if (e.detail == DND.DROP_DEFAULT) {
					e.detail= DND.DROP_COPY;
				}
        	}
            public void drop(DropTargetEvent e) {
                displayScriptValue((String) e.data, null);
            }
        });
        
		// reload editor contents to the view
		if (_memento != null) {
		    // Puts back the scrapbook text that saveState stored.
		    String contents= _memento.getString("scrapContents"); //$NON-NLS-1$
		    _sourceViewer.getDocument().set(contents);
		}
	}

	/**
	 * Text shown as this console view's short description.
	 */
	protected String getContentShortDescription() {
		return IloMessages.shortdesc_scriptinglog;
	}

	/**
	 * Help context for this view; it matches HELP_CONTEXT.
	 */
	protected String getHelpContext() {
		return "ilog.odms.ide.help.opl_ide_scriptinglog"; //$NON-NLS-1$
	}
	
    /**
     * Each run-lifecycle notification changes whether canCallScript holds, so every one of them
     * recomputes action enablement and the title text.
     */
    public void notifyRunCreated() {
        setExecuteActionsEnablement();
    }

    public void notifyRunPrepare() {
        setExecuteActionsEnablement();
    }

    public void notifyRunSolve() {
        setExecuteActionsEnablement();
    }

    /**
     * A suspended run may accept scripts, so the actions are re-evaluated here as well.
     */
    public void notifyRunSuspended(int breakpointId) {
        setExecuteActionsEnablement();
    }

    public void notifyRunResumed() {
        setExecuteActionsEnablement();
    }

    public void notifyRunStepping() {
        setExecuteActionsEnablement();
    }

    public void notifyRunDone() {
        setExecuteActionsEnablement();
    }

    /**
     * After termination there is no usable controller, so the refresh disables both execute
     * actions.
     */
    public void notifyRunTerminated() {
        setExecuteActionsEnablement();
    }

    /**
     * Also refreshes enablement when a solution becomes ready.
     */
    public void notifySolutionReady() {
		setExecuteActionsEnablement();
	}
}
