package ilog.odms.ide.ui.run;

import ilog.odms.ide.opllang.data.IScriptResultHandler;
import ilog.odms.ide.opllang.data.ScriptResultHandlerAdapter;

import org.eclipse.ui.PlatformUI;

/**
 * A Ui-related handler for script result, calling its delegate in the ui thread.
 * 
 *
 */
public class IloUISyncScriptResultHandlerDelegate extends ScriptResultHandlerAdapter {

	private final IScriptResultHandler _delegate;
	private final boolean _async;
	
	/**
	 * Create a delegate using the non-ui-related delegate.
	 * 
	 * @param delegate
	 *            the handler called in the ui thread
	 * @param ui
	 *            true if the delegate {@link IScriptResultHandler} should be
	 *            called asynchronously in the ui thread, false for a
	 *            synchronous call.
	 * 
	 */
	public IloUISyncScriptResultHandlerDelegate( IScriptResultHandler delegate, boolean ui ) {
		_delegate = delegate;
		_async = ui;
	}

	/**
	 * Create a delegate using the non-ui-related delegate.
	 * 
	 * @param delegate
	 *            the handler called asynchronously in the ui thread
	 */
	public IloUISyncScriptResultHandlerDelegate( IScriptResultHandler delegate ) {
		this( delegate, true );
	}

	@Override
	public boolean handleScriptResult( final String result ) {
		// A one-element array lets the runnable pass the delegate's result back to this method.
		final boolean[] success = new boolean[1];
		Runnable runnable = new Runnable() {
			public void run() {
				boolean innerSuccess = _delegate.handleScriptResult( result );
				success[0] = innerSuccess;
			}
		};
		// In async mode the call returns true at once and the delegate's result is lost. In sync
		// mode it blocks until the UI thread has run the delegate, then returns its result.
		if (this._async) {
			PlatformUI.getWorkbench().getDisplay().asyncExec( runnable );
			return true;
		} else {
			PlatformUI.getWorkbench().getDisplay().syncExec( runnable );
			return success[0];
		}
	}

}
