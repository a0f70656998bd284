/*
 * Shows a MessageConsole supplied by a subclass in a read-only console viewer, with toolbar and
 * context-menu actions to clear it, toggle scroll lock and open a console preference page. The
 * console is obtained once in the constructor, and the view registers itself as the console's
 * property listener and removes itself in dispose. createPartControl builds the viewer first and
 * only then the actions, toolbar and menu, which all depend on it. Property changes restyle the
 * viewer, and subclasses only name the console, a short description used in action labels, and a
 * help context id.
 */
package ilog.odms.ide.ui.views.consoles;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.internal.console.IOConsoleViewer;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;

/**
 * 
 * 
 * Base view displaying the content of a message console
 *
 */
public abstract class IloGenericConsoleView extends ViewPart implements IPropertyChangeListener {
		
	/**
	 * Null until createPartControl runs; propertyChange returns early while it is null, and the
	 * other viewer-based methods assume it exists.
	 */
	private IOConsoleViewer _viewer;
	private final MessageConsole _console;
	private Action _clearConsoleAction;
	private Action _autoScrollAction;
	private Action _preferencesAction;
	private IContextProvider _contextProvider;

	public IloGenericConsoleView() {
		super();
		// createConsole is called during construction, before subclass field initialisers have
		// run, so implementations must not rely on their own instance state; a null console skips
		// listener registration.
		_console = createConsole();
		if (_console != null) {
		    _console.addPropertyChangeListener(this);
		}
	}
	
	abstract protected MessageConsole createConsole();

	protected IOConsoleViewer getConsoleViewer() {
		return _viewer;
	}
	
	/**
	 * gets the console.
	 *
	 * @return the console
	 */
	public MessageConsole getConsole() {
		return _console;
	}

	/** 
	 * Create the UI part
	 */
	@Override
    public void createPartControl(Composite parent) {
		_viewer = new IOConsoleViewer(parent, _console);
		_viewer.setEditable(false);
		_viewer.setAutoScroll(true);
		// The actions must exist before the toolbar and context menu add them, so this order is
		// required.
		makeActions();
		contributeToActionsBars();
		createContextMenu();
	}

	protected abstract String getContentShortDescription ();

	protected void makeActions() {
		_clearConsoleAction = new Action() {
			@Override
            public void run() {
				super.run();
				_console.clearConsole();
			}
		};
		_clearConsoleAction.setText(NLS.bind(IloMessages.console_clear, getContentShortDescription()));
		_clearConsoleAction.setToolTipText(NLS.bind(IloMessages.console_clearsthe, getContentShortDescription()));
		_clearConsoleAction.setImageDescriptor(ConsolePlugin.getImageDescriptor(IConsoleConstants.IMG_LCL_CLEAR));

		_autoScrollAction = new Action("ScrollLock", Action.AS_CHECK_BOX) { //$NON-NLS-1$
			@Override
            public void run() {
				super.run();
				// A checked scroll-lock box means auto-scroll is off, hence the negation.
				setAutoScroll(!isChecked());
			}
		};
		_autoScrollAction.setText(IloMessages.console_scrolllock);
		_autoScrollAction.setToolTipText(IloMessages.console_scrolllock);
		_autoScrollAction.setImageDescriptor(ConsolePlugin.getImageDescriptor("IMG_LCL_LOCK")); //$NON-NLS-1$
		
		_preferencesAction = new Action("PreferencePage") { //$NON-NLS-1$
			@Override
            public void run() {
				final String prefId = "ilog.odms.ide.ui.ConsolePage"; //$NON-NLS-1$
				// The dialog is limited to the single console page id, so only that page is shown.
				PreferenceDialog prefDialog = PreferencesUtil.createPreferenceDialogOn(getSite().getShell(), 
						prefId,
						new String [] {prefId},
						null);
				prefDialog.open();
			}
		};
		_preferencesAction.setText(IloMessages.preferences);
	}

	protected void contributeToActionsBars() {
	    IToolBarManager mgr= getViewSite().getActionBars().getToolBarManager();
	    mgr.add(_clearConsoleAction);
	    mgr.add(_autoScrollAction);
	}	
	
	public void createContextMenu() {
		MenuManager menuMgr = new MenuManager();
	 	// Every show starts from an empty menu, so fillContextMenu re-adds the items each time.
	 	menuMgr.setRemoveAllWhenShown(true);
	 	menuMgr.addMenuListener(new IMenuListener() {
	 		@Override
            public void menuAboutToShow(IMenuManager mgr) {
	 			fillContextMenu(mgr);
		 	}
	 	});
		Menu menu = menuMgr.createContextMenu(_viewer.getControl());
		_viewer.getControl().setMenu(menu);
		getSite().registerContextMenu(menuMgr, _viewer);
	}
	
	public void fillContextMenu(IMenuManager mgr) {
		mgr.add(_clearConsoleAction);
		mgr.add(_autoScrollAction);
		// The "additions" group marks where other contributions to the registered menu can insert
		// items, between the scroll-lock action and the preferences action.
		mgr.add(new Separator("additions"));  //$NON-NLS-1$
		mgr.add(_preferencesAction);
	}
	
	/**
	 * Set the focus of the view
	 */
	@Override
    public void setFocus() {
		_viewer.getControl().setFocus();
	}
		
	/**
     * Warn the view part that the content is about to be changed.
     *
     */
	public void warnOfContentChange() {
		// syncExec runs the progress-service call on the UI thread and blocks the caller until it
		// finishes, so this can be called from a non-UI thread.
		Display.getDefault().syncExec(new Runnable() {
			@Override
            public void run() {
				IWorkbenchSiteProgressService service = getSite().getAdapter(IWorkbenchSiteProgressService.class);
				if (service != null) {
					service.warnOfContentChange();
				}
			}
		});
	}

	/**
	 * Sets whether this console should auto-scroll to
	 * the bottom as text is added to its document.
	 *
	 * @param auto whether auto-scroll is on
	 */
	public void setAutoScroll(boolean auto) {
		_viewer.setAutoScroll(auto);
	}
	
	/**
	 * Get the help context
	 * @return a string containing the help context
	 */
	abstract protected String getHelpContext();
	
	/**
	 * Get the context provider 
	 */
	@Override
	public Object getAdapter(Class adapter) {
		// A single help context provider is created lazily and reused; it answers with the
		// subclass's help context id and reports no context changes.
		if (IContextProvider.class.equals(adapter)) {
			if (_contextProvider == null) {
				_contextProvider= new IContextProvider() {

					@Override
                    public IContext getContext(Object target) {
						return HelpSystem.getContext(getHelpContext());
					}
					@Override
                    public int getContextChangeMask() {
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
	
	@Override
	public void dispose() {
		if (_console != null) {
			_console.removePropertyChangeListener(this);
		}
		super.dispose();
	}
	
	// IPropertyChangeListener interface methods
	
	/**
	 * Updates the appearance of the console when a property in the console's preference store is changed
	 * @see IPropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Console property events can arrive before the viewer is created, so they are ignored
		// until then.
		if (_viewer == null) return;
		
		Object source = event.getSource();
		String property = event.getProperty();
		StyledText stext = _viewer.getTextWidget();
		if (_console != null) {
			// A font change from this console is applied and ends handling; other events fall
			// through to the chain below, where only the first matching property is handled.
			if (source.equals(_console)) {
				if (IConsoleConstants.P_FONT.equals(property)) {
					_viewer.setFont(_console.getFont());
					return;
				}
			}
		}
		if (IConsoleConstants.P_FONT_STYLE.equals(property)) {
			if (stext != null) {
				stext.redraw();
			}
		}
		else if (property.equals(IConsoleConstants.P_STREAM_COLOR)) {
			if (stext != null) {
				// for syntax coloring, must do a full refresh
				stext.redraw();
			}
		}
		else if (source.equals(_console) && property.equals(IConsoleConstants.P_TAB_SIZE)) {
			// The event's new value carries the tab size as an Integer.
			Integer tabSize = (Integer)event.getNewValue();
			_viewer.setTabWidth(tabSize.intValue());
		}
		else if (_console != null && source.equals(_console) && property.equals(IConsoleConstants.P_CONSOLE_WIDTH)) {
			_viewer.setConsoleWidth(_console.getConsoleWidth());
		} else if (IConsoleConstants.P_BACKGROUND_COLOR.equals(property) && stext != null&&_console != null) {
			stext.setBackground(_console.getBackground());
	
		}
	}

	/**
	 * gets the contents of this console.
	 *
	 * @return the contents of this console
	 */
	public String getContents() {
		// Reads the console's document directly, so it does not depend on the viewer having been
		// created.
		return getConsole().getDocument().get();
	}

	/**
	 * Replaces the content of the console document.
	 *
	 * @param contents the new content
	 */
	public void setContents(final String contents) {
		IDocument curdoc = getConsole().getDocument(); 
		// With no document there is nothing to replace, so the call does nothing.
		if (curdoc != null) {
			curdoc.set(contents);
		}
	}
}
