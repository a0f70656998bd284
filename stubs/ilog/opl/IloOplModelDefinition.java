/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

import ilog.concert.IloException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The declarations of a model, read from its text by {@link #read()}: attached outline listeners
 * receive them, syntax problems go to the error handler of the settings.
 */
public class IloOplModelDefinition {

	private final IloOplFactory _factory;
	private final IloOplModelSource _source;
	private final IloOplSettings _settings;
	private final List<IloCustomOplOutlineListener> _listeners = new CopyOnWriteArrayList<IloCustomOplOutlineListener>();

	final Map<String, IloOplElementDefinition> _defs = new LinkedHashMap<String, IloOplElementDefinition>();
	IloOplScanner _scanner;
	/** receives the problems of the last reading */
	IloOplErrorHandler _handler;
	boolean _usingCP;
	private boolean _hasMain;
	private boolean _hasObjective;
	/** number of execute blocks (not main) */
	int _executes;
	private boolean _read;

	IloOplModelDefinition(IloOplFactory factory, IloOplModelSource source, IloOplSettings settings) {
		_factory = factory;
		_source = source;
		_settings = settings;
	}

	/**
	 * Reads the model text.
	 * @throws IloException when the text cannot be read
	 */
	public void read() throws IloException {
		_defs.clear();
		_usingCP = false;
		_hasMain = false;
		_hasObjective = false;
		_executes = 0;
		String text = _source.getText();
		_handler = _settings.getErrorHandler() != null ? _settings.getErrorHandler() : _factory.printingHandler();
		_scanner = new IloOplScanner(text, _source.getName(), _handler);
		_scanner.readModel(this, _settings.isWithWarnings());
		_read = true;
	}

	void readOnce() throws IloException {
		if (!_read) {
			read();
		}
	}

	/** @return whether the model has a main block */
	public boolean hasMain() {
		return _hasMain;
	}

	/** @return whether the model has an objective */
	public boolean hasObjective() {
		return _hasObjective;
	}

	/** @return whether the model says "using CP;" */
	public boolean isUsingCP() {
		return _usingCP;
	}

	/** @return whether the model is for the mathematical programming solver (not "using CP;") */
	public boolean isUsingCplex() {
		return !_usingCP;
	}

	/**
	 * @param name a declared name
	 * @return its definition, or null
	 */
	public IloOplElementDefinition getElementDefinition(String name) {
		return _defs.get(name);
	}

	void addListener(IloCustomOplOutlineListener listener) {
		_listeners.add(listener);
	}

	void removeListener(IloCustomOplOutlineListener listener) {
		_listeners.remove(listener);
	}

	boolean hasDefinition(String name) {
		return _defs.containsKey(name);
	}

	void define(IloOplElementDefinition def) {
		if (_defs.containsKey(def.getName())) {
			reportError("\"" + def.getName() + "\" is already declared", def.getLocation()); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		_defs.put(def.getName(), def);
		for (IloCustomOplOutlineListener l : _listeners) {
			l.customNotifyElementDefinition(def);
		}
	}

	private void reportError(String message, IloOplLocation location) {
		if (!_handler.report(IloOplErrorHandler.ERROR, message, location)) {
			_scanner._stop = true;
		}
	}

	void notifyExecute(String name, IloOplLocation location) {
		if ("main".equals(name)) { //$NON-NLS-1$
			_hasMain = true;
		} else {
			_executes++;
		}
		for (IloCustomOplOutlineListener l : _listeners) {
			l.customNotifyExecute(name, location);
		}
	}

	void notifyAssert(String name, IloOplLocation location) {
		for (IloCustomOplOutlineListener l : _listeners) {
			l.customNotifyAssert(name, location);
		}
	}

	void notifyObjective(boolean simple, boolean minimize, IloOplLocation location, Set<String> names) {
		_hasObjective = true;
		for (String name : names) {
			IloOplElementDefinition def = _defs.get(name);
			if (def != null && def.isDecisionExpression()) {
				def._usedInObjective = true;
			}
		}
		for (IloCustomOplOutlineListener l : _listeners) {
			l.customNotifyObjective(simple, minimize, location);
		}
	}

	void notifyClosePreProcessing() {
		for (IloCustomOplOutlineListener l : _listeners) {
			l.customNotifyClosePreProcessing();
		}
	}

	void notifyPushConstraint(String name, IloOplLocation location) {
		for (IloCustomOplOutlineListener l : _listeners) {
			l.customNotifyPushConstraint(name, location);
		}
	}

	void notifyPopConstraint() {
		for (IloCustomOplOutlineListener l : _listeners) {
			l.customNotifyPopConstraint();
		}
	}
}
