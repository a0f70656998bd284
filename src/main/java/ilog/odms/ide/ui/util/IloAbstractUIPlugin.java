/*
 * Lazily creates and caches one status handler of each kind (log, error dialog, marker), each
 * bound to this plugin, reads boolean debug options of the plugin's bundle, and finds a display
 * for UI work.
 */
package ilog.odms.ide.ui.util;

import ilog.odms.ide.core.util.IloErrorDialogStatusHandler;
import ilog.odms.ide.core.util.IloLogStatusHandler;
import ilog.odms.ide.core.util.IloMarkerStatusHandler;
import ilog.odms.ide.core.util.IloStatusHandler;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class IloAbstractUIPlugin extends AbstractUIPlugin {

	private IloStatusHandler _logStatusHandler;
	private IloStatusHandler _errorDialogStatusHandler;
	private IloStatusHandler _markerStatusHandler;

	public IloStatusHandler getLogStatusHandler() {
		if (_logStatusHandler == null) {
			_logStatusHandler = new IloLogStatusHandler(this);
		}
		return _logStatusHandler;
	}

	public IloStatusHandler getErrorDialogStatusHandler() {
		if (_errorDialogStatusHandler == null) {
			_errorDialogStatusHandler = new IloErrorDialogStatusHandler(this);
		}
		return _errorDialogStatusHandler;
	}

	public IloStatusHandler getMarkerStatusHandler() {
		if (_markerStatusHandler == null) {
			_markerStatusHandler = new IloMarkerStatusHandler(this);
		}
		return _markerStatusHandler;
	}

	public boolean isDebugOption(String option) {
		// The option is appended to the bundle's symbolic name with no separator added;
		// Boolean.valueOf gives false when the option is unset or is not "true" in any letter
		// case.
		String optionValue = Platform.getDebugOption(getBundle()
				.getSymbolicName()
				+ option);
		return Boolean.valueOf(optionValue).booleanValue();
	}

	/**
	 * returns the current standard display
	 * 
	 * @return the standard display
	 */
	public static Display getStandardDisplay() {
		Display display = Display.getCurrent();
		// Display.getCurrent returns null off a UI thread, so the default display is used there.
		if (display == null) {
			display = Display.getDefault();
		}
		return display;
	}

}
